/*
 * Robolectric tests that start screens directly with an explicit Intent carrying the extras each
 * screen reads, then check what they load from the local test `server`. Each test logs in through
 * the app first, waits with idleUntil for asynchronous loads, and then inspects views, view
 * models, toasts or the next Activity the screen started. popup finds a shown XPopup attached to
 * the content root. api calls the server directly with Globals.USER_TOKEN to set up state the UI
 * cannot reach, such as an order that server.markPaid then settles before the screen is started
 * again.
 */
package uni.huilefu.unreached

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.BasePopupView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.EventBusBean
import uni.huilefu.dialog.GoodHabitAddTargetPopup
import uni.huilefu.dialog.ImageTetDialog
import uni.huilefu.dialog.MillionSpeechDialog2
import uni.huilefu.dialog.SelectPayBottomPopup
import uni.huilefu.ui.*
import uni.huilefu.viewmodel.GoodHabitAddTargetDetailViewModel

/** Screens nothing opens, started as the system would with an explicit Intent. */
@RunWith(RobolectricTestRunner::class)
class StandaloneScreensTest : AppTestBase() {
    /**
     * Scans only the direct children of android.R.id.content and keeps those of type T (reified so
     * filterIsInstance can test it). It returns the last one whose isShow is true, so a dismissed
     * popup still attached is skipped and, of several shown, the latest added wins; null when none
     * is shown.
     */
    private inline fun <reified T : BasePopupView> popup(a: Activity): T? {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<T>().lastOrNull { it.isShow }
    }

    /**
     * Builds baseUrl + "/api/" + path. With json null the request stays a GET; otherwise it
     * becomes a POST with a JSON body. It runs synchronously on the test thread with a fresh
     * client, and the status is not read, so whatever body comes back is returned as text.
     */
    private fun api(path: String, json: String? = null) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/" + path)
        .header("token", Globals.USER_TOKEN).apply { json?.let { post(it.toRequestBody("application/json".toMediaType())) } }.build()).execute().body!!.string()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test fun posterDetailShowsPosterAndQrCode() {
        loginThroughApp()
        val a = start(PostFriendDetailActivity::class.java, "IMAGE_URL" to server.baseUrl() + "/files/poster4.png")
        val scan = a.findViewById<ImageView>(R.id.ivScan)
        // The wait ends only once the drawable is a BitmapDrawable; a drawable of any other type
        // keeps it waiting.
        idleUntil("QR code") { scan.drawable is BitmapDrawable }
        assertEquals(120, (scan.drawable as BitmapDrawable).bitmap.width)   // 40 dp at the app's density 3 (1080 px / 360)
        assertEquals(Globals.USER_NAME, text(a.findViewById(R.id.tvName)))
        assertEquals(1440, a.findViewById<View>(R.id.rlImage).layoutParams.height)
    }

    @Test fun signUpDialogOnLoveMyHome2() {
        loginThroughApp()
        val a = start(LoveMyHomeActivity2::class.java, "TITLE" to "百万演说", "IMAGE_URL" to "", "VIDEO_URL" to "", "COURSE_ID" to "1", "IS_BUTTON" to true)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvSignUp).visibility)
        tap(a.findViewById(R.id.tvSignUp))
        val d = popup<MillionSpeechDialog2>(a)!!
        // Five fields get "x" but etWhyStudy stays empty, so the first confirm must be refused
        // with the incomplete-form toast.
        listOf(R.id.etName, R.id.etPhone, R.id.etAddress, R.id.etWork, R.id.etSex).forEach { d.findViewById<EditText>(it).setText("x") }
        tap(d.findViewById(R.id.tvConfirm))   // the reason for study left blank
        assertEquals("请填写完整信息", toast())
        d.findViewById<EditText>(R.id.etWhyStudy).setText("想学")
        tap(d.findViewById(R.id.tvConfirm))
        // The expected text comes from the string resource, so it matches whatever the resource
        // holds.
        idleUntil("the sign-up sent") { toast() == a.getString(R.string.string_sing_success) }
        assertFalse(d.isShow)
    }

    @Test fun habitIconPopupAddsAnEntry() {
        loginThroughApp()
        val plan = start(GoodHabitPlanTargetActivity::class.java, "PLAN_ID" to "1")
        val vm = ViewModelProviders.of(plan).get(GoodHabitAddTargetDetailViewModel::class.java)
        idleUntil("habits") { vm.mList.isNotEmpty() }
        // The size is taken after the load, so the later n + 1 proves exactly one entry was added.
        val n = vm.mList.size
        tap(vm.getAdapter()!!.footerLayout!!.findViewById(R.id.rlFooter))
        var p: GoodHabitAddTargetPopup? = null
        idleUntil("icon popup") { p = popup(plan); p != null }
        val icons = p!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Four icons is what the test server lists; the icon at index 1 is tapped below.
        idleUntil("icons") { icons.childCount == 4 }
        p!!.findViewById<EditText>(R.id.etName).setText("早睡")
        tap(p!!.findViewById(R.id.tvConfirm))
        // A name without an icon is refused.
        assertEquals("请选择图标～", toast())
        tap(icons.getChildAt(1))
        tap(p!!.findViewById(R.id.tvConfirm))
        // This is checked at once, with no wait, so the entry must be added within the confirm tap
        // itself.
        assertEquals(n + 1, vm.mList.size)
        assertEquals("早睡", vm.mList.last().title)
        // Picking the row at index 1 must yield the server's second icon file, hi2.png.
        assertEquals(server.baseUrl() + "/files/hi2.png", vm.mList.last().image)
    }

    @Test fun addOilIsGatedByPurchaseThenOpensClasses() {
        loginThroughApp()
        var a = start(AddOilActivity::class.java, "TITLE" to "妈妈加油站", "id" to 109, "PRICE" to "99", "TEACHER" to "")
        idleUntil("purchase popup") { popup<ImageTetDialog>(a) != null }
        idleUntil("page data") { text(a.findViewById(R.id.tvRecycleTitle)) == "妈妈加油站" && a.mList.isNotEmpty() }
        tap(a.findViewById(R.id.tvTag1))
        // While the course is unpaid, tvTag1 starts nothing.
        assertNull(shadowOf(a).nextStartedActivity)
        // Counts every shown ImageTetDialog, unlike popup, which returns only one, so stacked
        // dialogs can be told apart.
        fun popups() = a.findViewById<ViewGroup>(android.R.id.content).let { r -> (0 until r.childCount).count { (r.getChildAt(it) as? ImageTetDialog)?.isShow == true } }
        for (tag in listOf(R.id.tvTag3, R.id.tvTag4)) {
            val n = popups()
            tap(a.findViewById(tag))
            // Each gated tap adds exactly one more shown dialog on top of those already open.
            assertEquals("one purchase popup per tap", n + 1, popups())
        }
        // Creates an order through the API and pulls outTradeNo from the raw JSON. \w+ matches
        // letters, digits and underscores; !! fails the test when the field is absent.
        val no = Regex("\"outTradeNo\":\"(\\w+)\"").find(api("order/buyLesson", """{"lessonId":"109","payType":"3"}"""))!!.groupValues[1]
        server.markPaid(no)
        // The screen is started anew so it reads the now-paid state; the earlier instance is left
        // as it was.
        a = start(AddOilActivity::class.java, "TITLE" to "妈妈加油站", "id" to 109, "PRICE" to "99", "TEACHER" to "")
        idleUntil("paid") { a.isPay }
        assertNull(popup<ImageTetDialog>(a))
        tap(a.findViewById(R.id.tvTag3))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(MomClassActivity::class.java.name, i.component!!.className)
        // Both extras are compared as one pair, so a failure shows both values: class 32, position
        // 2.
        assertEquals(32 to 2, i.getIntExtra("Id", 0) to i.getIntExtra("POSITION", 0))
        val classes = launch(MomClassActivity::class.java, i)
        // The course tab must hold one page, and its fragment's list must have 3 sections.
        idleUntil("a page per class-32 course, listing its sections") {
            classes.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter?.count == 1 &&
                classes.supportFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.MomClassFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 3
        }
        val bought = start(AlreadBuyActivity::class.java)
        idleUntil("bought courses") { bought.mList.any { it.courseName == "妈妈加油站" } }
    }

    @Test fun weChatPayDemoLeavesTheOrderUnpaid() {
        loginThroughApp()
        val a = start(WeChatPayDemoActivity::class.java)
        // A read that throws counts as "not loaded yet"; the first read that succeeds ends the
        // wait.
        idleUntil("order") { runCatching { a.outTradeNo }.isSuccess }
        // The test server derives the prepay id as "prepay_" followed by the trade number.
        assertEquals("prepay_" + a.outTradeNo, a.prepayId)
        tap(a.findViewById(R.id.but_pay))
        // WeChat is absent under Robolectric, so paying stops at this toast.
        assertEquals("微信没有安装", toast())
        // WeChat's answer is delivered with errCode 0, meaning success. The order still has to be
        // reported unpaid, because the server never marked it paid.
        launch(uni.huilefu.wxapi.WXPayEntryActivity::class.java).onResp(com.tencent.mm.opensdk.modelpay.PayResp().apply { errCode = 0; extData = "course" })
        // showedToast matches any toast shown so far, not just the latest.
        idleUntil("the order's state") { ShadowToast.showedToast("订单未支付") }
    }

    @Test fun teacherCoursesBuyOpensPaymentForTheCheckedCourse() {
        loginThroughApp()
        val a = start(TeacherCoursesBuyActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // More than one row is needed because the row at index 1 is tapped.
        idleUntil("courses") { rv.childCount > 1 }
        val vm = ViewModelProviders.of(a).get(uni.huilefu.viewmodel.TeacherCoursesBuyViewModel::class.java)
        tap(rv.getChildAt(1).findViewById<CheckBox>(R.id.checkbox))
        // Lets the checkbox change settle before tv_buy reads the selection.
        idleFor(100)
        tap(a.findViewById(R.id.tv_buy))
        var next: Intent? = null
        idleUntil("pay screen") { next = shadowOf(a).nextStartedActivity; next != null }
        assertEquals(CoursePayActivity::class.java.name, next!!.component!!.className)
        // Row child 1 is assumed to be mList[1], which holds only while the rows and the list
        // share positions.
        assertEquals(vm.mList[1].courseName, next!!.getStringExtra("COURSE_NAME"))
    }

    @Test fun courseStudyUnpaidShowsSectionsAndOffersPayment() {
        loginThroughApp()
        val a = start(CourseStudyActivity::class.java, "COURSE_ID" to 1, "COURSE_TITLE" to "家庭教育必修课", "COURSE_PRICE" to "99", "COURSE_BUY_ID" to "1", "COVER_PICTURE" to "", "TEACHER_NAME" to "王老师", "HEAD_PICTURE" to "")
        idleUntil("sections") { text(a.findViewById(R.id.tvUpdateDec)).startsWith("更新至") }
        // Three of three sections are listed, and the button reads 去学习, yet for this unpaid course
        // the tap still leads to payment.
        assertEquals("更新至第3节课 (共3节)" to "去学习", text(a.findViewById(R.id.tvUpdateDec)) to text(a.findViewById(R.id.tvBuy)))
        tap(a.findViewById(R.id.tvBuy))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(CoursePayActivity::class.java.name, i.component!!.className)
        assertEquals(1, i.getIntExtra("COURSE_ID", 0))
    }

    @Test fun animalQuizOneQuestionAtATime() {
        loginThroughApp()
        val a = start(AnimalGangsTestMessageActivity::class.java, "TOPIC_ID" to "1", "TOPIC_TITLE" to "测评", "TOPIC_RANK" to "0")
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows mean question 1 has two options.
        idleUntil("question 1") { text(a.findViewById(R.id.tvPosition)) == "第1题" && rv.childCount == 2 }
        // Option 1 is wrong, so tvWain must show the right answer instead of moving on.
        tap(rv.getChildAt(1)); tap(a.findViewById(R.id.tvSubmit))   // a wrong option
        idleUntil("the right answer") { a.findViewById<View>(R.id.tvWain).visibility == View.VISIBLE }
        assertTrue(text(a.findViewById(R.id.tvWain)).endsWith("正确答案是:鲸鱼"))
        // Option 0 is right, which moves to question 2.
        tap(rv.getChildAt(0)); tap(a.findViewById(R.id.tvSubmit))
        idleUntil("question 2") { text(a.findViewById(R.id.tvPosition)) == "第2题" }
        tap(rv.getChildAt(0)); tap(a.findViewById(R.id.tvSubmit))
        // Question 2 is the last one in the server's data, so answering it right ends the quiz.
        idleUntil("passed") { text(a.findViewById(R.id.tvWain)).endsWith("恭喜闯关成功") }
    }

    @Test fun longImageAndOldHomeClassScreensWithVideo() {
        loginThroughApp()
        val a = start(LongImageActivity::class.java, "TITLE" to "长图", "ID" to "1")
        idleUntil("long image sized") { a.findViewById<View>(R.id.ivImage).layoutParams.height == 664 }   // 996 px wide, a 240x160 picture
        val ev = start(PublicPunchCard21EvaluationActivity::class.java)
        idleUntil("evaluation sentences") { ev.mList.size == 3 }
        val life = start(LifeEnergyActivity::class.java)
        // Each Activity gets its own HomePageViewModel, so vm and vm2 load separately.
        val vm = ViewModelProviders.of(life).get(uni.huilefu.viewmodel.HomePageViewModel::class.java)
        val love = start(LoveLifeActivity::class.java)
        val vm2 = ViewModelProviders.of(love).get(uni.huilefu.viewmodel.HomePageViewModel::class.java)
        idleUntil("class 9 and class 5 courses") { vm.theMapList.isNotEmpty() && vm2.theMapList.isNotEmpty() }
        // All four sizes are compared in one list, so one failure shows every count.
        assertEquals(listOf(1, 1, 1, 1), listOf(vm.theMapList.size, vm.familyEduSlideLV.size, vm2.theMapList.size, vm2.freeCourseList.size))
        tap(love.findViewById(R.id.ll_but_4))
        assertEquals(TeacherCoursesBuyActivity::class.java.name, shadowOf(love).nextStartedActivity.component!!.className)
        tap(love.findViewById(R.id.ll_but_1))
        // follow opens the VideoPlayerActivity the button just started, so each button's own
        // extras are checked.
        val v = follow(love, VideoPlayerActivity::class.java)
        idleUntil("the love-life video") { text(v.findViewById(R.id.tv_html)) == "爱能人生学派介绍" }
        assertEquals("学派介绍", text(v.findViewById(R.id.tv_title)))
        tap(love.findViewById(R.id.ll_but_2))
        val v2 = follow(love, VideoPlayerActivity::class.java)
        idleUntil("its own video") { text(v2.findViewById(R.id.tv_html)) == "爱能人生学说介绍" }
        tap(love.findViewById(R.id.ll_but_3))   // 导师介绍: the server has no video of that kind
        val v3 = follow(love, VideoPlayerActivity::class.java)
        // The expected empty text holds from the start, so there is nothing to wait on. A fixed
        // pause gives any late load a chance to fill the views before they are checked.
        Thread.sleep(1500); idleFor(100)
        assertEquals("" to "", text(v3.findViewById(R.id.tv_html)) to text(v3.findViewById(R.id.tv_title)))
    }

    @Test fun coursePay2OrdersAndConfirmsOnlyOncePaid() {
        loginThroughApp()
        val a = start(CoursePayActivity2::class.java, "PARAM" to 4)
        idleUntil("course") { text(a.findViewById(R.id.tv_course_name)) == "青少年领导力" && a.lessonId != null }
        tap(a.findViewById(R.id.tv_buy))
        // Choosing WeChat in the pay popup creates the order.
        tap(popup<SelectPayBottomPopup>(a)!!.findViewById(R.id.tvWX))
        idleUntil("order") { a.outTradeNo != null }
        EventBus.getDefault().post(EventBusBean(9))   // what WXPayEntryActivity posts when WeChat answers
        idleUntil("still unpaid") { toast() == "订单未支付" }
        // The same order is settled on the server, and then the same event is posted again.
        server.markPaid(a.outTradeNo!!)
        EventBus.getDefault().post(EventBusBean(9))
        idleUntil("paid") { toast() == "购买成功" }
    }

    @Test fun shortVideoShowsTheChosenSection() {
        loginThroughApp()
        // The sections come from the server, so the Parcelable list matches what the screen would
        // be given, and list[1] supplies the expected title.
        val list: ArrayList<CourseDetailContentX> = Gson().fromJson(JsonParser.parseString(api("course/sectionList/1")).asJsonObject["data"], object : TypeToken<ArrayList<CourseDetailContentX>>() {}.type)
        val a = launch(ShortVideoActivity::class.java, Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShortVideoActivity::class.java)
            .putExtra("TITLE", "短视频").putExtra("POSITION", 1).putParcelableArrayListExtra("LIST", list))
        val rv = a.findViewById<RecyclerView>(R.id.recy)
        // With POSITION 1, the first row shown must be the second section, not the first.
        idleUntil("the chosen section") { rv.childCount > 0 && text(rv.getChildAt(0).findViewById(R.id.username_tv)) == list[1].title }
        // When there is no current player, the safe-call chain gives null and toString makes it
        // "null", so the wait continues instead of throwing.
        idleUntil("its video playing") { cn.jzvd.Jzvd.CURRENT_JZVD?.jzDataSource?.currentUrl.toString().endsWith("s2.mp4") }
    }

    @Test fun takePhotoUploadsThePickedPicture() {
        loginThroughApp()
        val a = launch(HKTakePhotoActivity::class.java)
        tap(a.findViewById(R.id.but_select_photo))
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Takes every queued for-result Intent until none is left and keeps the first gallery
        // request; any others are drained and lost.
        idleUntil("the gallery") { pick = generateSequence { shadowOf(a).nextStartedActivityForResult }.firstOrNull { it.intent.action == Intent.ACTION_GET_CONTENT }; pick != null }
        // Writes a 30 x 30 PNG into the cache folder to stand for the picture the gallery returns.
        val img = java.io.File(a.cacheDir, "pick.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        val answers = java.util.concurrent.CopyOnWriteArrayList<Any>()   // what the server answers, as the app's calls receive it
        // Globally wraps each Observer subscribed from here on. The wrapper records every onNext
        // value before passing it on, and the `by d` delegation forwards all other callbacks
        // unchanged.
        io.reactivex.plugins.RxJavaPlugins.setOnObservableSubscribe { _, o ->
            @Suppress("UNCHECKED_CAST") (o as io.reactivex.Observer<Any>).let { d -> object : io.reactivex.Observer<Any> by d { override fun onNext(t: Any) { answers += t; d.onNext(t) } } }
        }
        // The finally block resets RxJavaPlugins so the hook does not stay active in later tests.
        try {
            // Answers the gallery request with the file's Uri, as a picker would.
            shadowOf(a).receiveResult(pick!!.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(img)))
            var url: String? = null
            // The upload's answer is the BaseResp whose data is a String ending in .jpeg.
            idleUntil("the uploaded picture's address") { url = answers.mapNotNull { (it as? uni.huilefu.base.BaseResp<*>)?.data as? String }.firstOrNull { it.endsWith(".jpeg") }; url != null }
            assertTrue(url!!.startsWith(server.baseUrl() + "/files/"))
            val jpeg = OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().body!!.bytes()
            val up = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            assertEquals(800 to 800, up.width to up.height)   // the 30 px picture's centre, cropped to the screen's 800 x 800
        } finally { io.reactivex.plugins.RxJavaPlugins.reset() }
    }
}
