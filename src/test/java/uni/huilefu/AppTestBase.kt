package uni.huilefu

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.LoginWithAccountPasswordFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.LoginActivity
import uni.huilefu.ui.MainActivity
import uni.huilefu.ui.SplashActivity
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.requestBody
import java.time.Duration

/**
 * Starts the stand-in server (stubs/server) on a free port of 127.0.0.1 and points the app's
 * RetrofitFactory at it, so that no run or test reaches an address that the code names; and drives
 * the app's screens as a user would.
 */
abstract class AppTestBase {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("huilefu.api.override", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    /** Each test starts as a new process would: no signed-in user in memory (the app keeps it in statics). */
    @Before
    fun forgetSession() = SharedPreferencesUtil.removeLoginState()

    /** Runs the main looper, its clock going with real time, until [done] holds (replies come back on other threads), or fails. */
    fun idleUntil(what: String = "condition", timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})")
            Thread.sleep(20)
        }
    }

    /** Lets the main looper run for [ms] of simulated time. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Whether the screen, as its frames leave it, shows some part of [v], of more than 0 px, once
     * scrolled to it as far as its page scrolls. Robolectric draws no frames, so the scrolls of a
     * page change are stepped on here until they rest, and the screen is laid out by its own
     * layout, undoing any layout a test forced. Pictures that arrive meanwhile move the page, so
     * it scrolls again, as a user would, up to three times.
     */
    fun onScreen(v: View): Boolean {
        for (i in 1..15) { idleFor(40); if (!scrolled(v.rootView)) break }
        relayout(v.rootView)
        return (1..3).any {
            if (it > 1) Thread.sleep(200)
            v.rootView.requestLayout()
            idleFor(20)
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            idleFor(20)
            v.isShown && v.width > 0 && v.height > 0 && v.getGlobalVisibleRect(Rect())
        }
    }

    /** Whether [views] show together on the screen that scrolls to the first of them. */
    fun onOneScreen(vararg views: View) = onScreen(views[0]) && views.all { it.isShown && it.getGlobalVisibleRect(Rect()) }

    /** [iv] once the picture that the app loads into it has arrived. */
    fun picture(iv: ImageView): ImageView {
        idleUntil("the picture in ${iv.resources.getResourceEntryName(iv.id)}") { iv.drawable != null }
        return iv
    }

    /** Pulls [v] down by [dy] px with a finger, as a user refreshes a list. */
    fun pull(v: View, dy: Float) {
        if (!onScreen(v)) fail("${v.javaClass.simpleName} is not on the screen")
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f; val y = at[1] + v.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEachIndexed { i, (a, d) ->
            MotionEvent.obtain(t, t + i * 20L, a, x, y + d, 0).also { v.rootView.dispatchTouchEvent(it) }.recycle()
        }
    }

    /** A tap as a user makes it: on a view [onScreen], else the test fails; the app's click guard refuses taps less than 400 ms apart. */
    fun tap(v: View) {
        Thread.sleep(410)
        if (!onScreen(v))
            fail("${if (v.id == View.NO_ID) v.javaClass.simpleName else v.resources.getResourceEntryName(v.id)} is not on the screen (${v.width}x${v.height} px, shown: ${v.isShown})")
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** One frame's computeScroll through the tree; true if some view moved. */
    private fun scrolled(v: View): Boolean {
        val at = v.scrollX to v.scrollY
        v.computeScroll()
        var moved = at != (v.scrollX to v.scrollY)
        if (v is ViewGroup) (0 until v.childCount).forEach { if (scrolled(v.getChildAt(it))) moved = true }
        return moved
    }

    private fun relayout(v: View) {
        v.forceLayout()
        if (v is ViewGroup) (0 until v.childCount).forEach { relayout(v.getChildAt(it)) }
    }

    /** Taps tab [i] of [a]'s tab row (XTabLayout). */
    fun tapTab(a: Activity, i: Int) = tap((a.findViewById<ViewGroup>(R.id.xTabLayout).getChildAt(0) as ViewGroup).getChildAt(i))

    /** Swipes [b] to the page that shows item [real], as a user would, and taps that page. */
    fun tapBanner(b: Banner<*, *>, real: Int) {
        val p = (b.adapter as BannerAdapter<*, *>).let { a -> (0 until a.itemCount).first { a.getRealPosition(it) == real } }
        b.viewPager2.setCurrentItem(p, false)
        idleFor(20)
        tap((b.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(p)!!.itemView)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    /** Starts [cls] as [launch] does, then turns the phone: the system builds the screen again and keeps its view model store. */
    fun <T : Activity> launchTurned(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().recreate().get()

    /** The address that the app last asked Glide to load into [iv]. */
    fun requested(iv: ImageView): Any? = iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { r ->
        r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r)
    }

    /** Waits for [from] to start an activity, then creates that activity as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        idleUntil("${cls.simpleName} to start") { next = shadowOf(from).nextStartedActivity; next != null }
        check(next!!.component!!.className == cls.name) { "expected ${cls.name}, started ${next!!.component}" }
        return launch(cls, next)
    }

    fun text(v: View) = (v as TextView).text.toString()

    /** The screen the app starts next from the screen in front (getInstance starts from BaseActivity.activity). */
    fun <T : Activity> opened(cls: Class<T>): T = follow(BaseActivity.activity, cls)

    /** Starts [cls] as the system would, with the extras it reads. */
    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any>): T = launch(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply {
        extras.forEach { (k, v) -> when (v) { is Int -> putExtra(k, v); is Boolean -> putExtra(k, v); else -> putExtra(k, v.toString()) } }
    })

    /** Row [n] of [rv] once the list has it, laid out on a 1080 px page. */
    open fun row(rv: RecyclerView, n: Int = 0): View {
        idleUntil("row $n") { (rv.adapter?.itemCount ?: 0) > n }
        rv.scrollToPosition(n)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(n)!!.itemView
    }

    /** Orders [courseId] through the app's own API and marks it paid as the payment provider would. */
    fun buy(courseId: Int) {
        val api = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        if (api.courseDetailPurchaseStatus("course/purchaseStatus/$courseId").blockingFirst().data.isPurchased) return
        val pay = api.buyLesson(mutableMapOf<String, Any>("lessonId" to courseId, "payType" to 3).requestBody()).blockingFirst()
        server.markPaid(pay.data.outTradeNo)
    }

    /** From the start with no stored login: splash, privacy consent, the password tab; ends on MainActivity. */
    fun loginThroughApp(mobile: String = "13800000001", password: String = "123456"): MainActivity {
        val splash = launch(SplashActivity::class.java)
        val login = follow(splash, LoginActivity::class.java)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_ok)?.let { tap(it) }
        val page = login.supportFragmentManager.fragments.first { it is LoginWithAccountPasswordFragment }.requireView()
        page.findViewById<EditText>(R.id.et_phone).setText(mobile)
        page.findViewById<EditText>(R.id.et_password).setText(password)
        page.findViewById<CheckBox>(R.id.checkbox).let { if (!it.isChecked) tap(it) }
        tap(page.findViewById(R.id.tv_login))
        return follow(login, MainActivity::class.java)
    }
}
