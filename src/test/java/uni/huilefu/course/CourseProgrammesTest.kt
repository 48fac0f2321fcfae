/*
 * Runs course programmes from login through the app's own screens. Home banners and the
 * free-course pager lead to a programme catalogue, password-locked parent lessons, a fission
 * course whose trial stops at five minutes, the early-youth training, the mom oil station, live
 * notices and sharing. WeChat requests are caught by the WeChatApp shadow and kept in one static
 * list that no test clears, so each test reads the last request it caused. Tests that need a
 * bought course log in as buyer and call buy before opening the page.
 */
package uni.huilefu.course

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.dueeeke.videoplayer.player.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.AppTestRunner
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.adapter.CourseListDetailForCourseTwoAdapter
import uni.huilefu.bean.HomeNewBanner
import uni.huilefu.fragment.EarlyYouthCourseFragment1
import uni.huilefu.fragment.EarlyYouthCourseFragment2
import uni.huilefu.fragment.HHomeFragmentNew
import uni.huilefu.fragment.HomeFreeCourseDataFragment
import uni.huilefu.ui.*
import uni.huilefu.utils.SharedPreferencesUtil

/** No WeChat app here: what the SDK would hand it (sendReq) is kept as the WeChat app would receive it. */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
class WeChatApp {
    /**
     * Static, so it outlives each test and gathers every request of the run; readers take last().
     */
    companion object { val got = mutableListOf<BaseReq>() }
    /**
     * Adding to a MutableList returns true, so the app is told the send succeeded.
     */
    @Implementation fun sendReq(req: BaseReq): Boolean = got.add(req)
}

/**
 * Course programmes, each run from the start through the app's own screens.
 * Robolectric never takes "sun." packages into its sandbox; the calendar stand-in keeps its library's package sun.bob.mcalendarview. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [WeChatApp::class]) // the app scales its density to a 360 dp wide screen
class CourseProgrammesTest : AppTestBase() {

    /** A user whose purchase the test itself marks paid on the stand-in (user 1 buys nothing). */
    private val buyer = "13800000002"

    /**
     * Same Wi-Fi setup as CourseTestBase.wifi, called by hand here because this class extends
     * AppTestBase directly.
     */
    private fun wifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Taps the home page's long banner whose item carries [type]. */
    @Suppress("UNCHECKED_CAST")
    private fun openLong(main: MainActivity, type: Int) {
        val home = main.supportFragmentManager.fragments.first { it is HHomeFragmentNew }
        // bannerLongList is private to HHomeFragmentNew, so it is read by reflection; the wait
        // below keeps checking this same list object as it fills.
        val list = HHomeFragmentNew::class.java.getDeclaredField("bannerLongList").apply { isAccessible = true }.get(home) as List<HomeNewBanner>
        idleUntil("long banners") { list.isNotEmpty() }
        // The banner position is the first item whose type matches, for example 9 for the
        // programme catalogue and 18 for the parent lessons.
        tapBanner(home.requireView().findViewById(R.id.bannerLong), list.indexOfFirst { it.type == type })
    }

    private fun rows(rv: RecyclerView): RecyclerView {
        // An exact 1080 width and up to 20000 height lay out every row at once, unlike
        // CourseTestBase's 1920-high screen, so no scrolling is needed before
        // findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }
    override fun row(rv: RecyclerView, pos: Int): View = rows(rv).findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Gives 0 while the RecyclerView has no adapter, so waits on a count don't throw.
     */
    private fun count(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    /**
     * The XPopup input dialog's text field, looked up through the activity.
     */
    private fun popupInput(a: Activity) = a.findViewById<EditText>(com.lxj.xpopup.R.id.xpopup_et_input)

    @Test
    fun childEducationProgramme() {
        val main = loginThroughApp()
        openLong(main, 9)
        val page = follow(main, CourseListDetailActivity::class.java)
        val rv = page.findViewById<RecyclerView>(R.id.rvCourse)
        // not bought: the classify-25 entries are taken out after course/purchaseStatus/102
        idleUntil("catalogue without the unbought plan") { page.findViewById<View>(R.id.clParent).visibility == View.VISIBLE && rv.adapter!!.itemCount == 1 }
        // The one remaining row holds a nested list shown by CourseListDetailForCourseTwoAdapter.
        assertTrue(row(rv, 0).findViewById<RecyclerView>(R.id.rv_home).adapter is CourseListDetailForCourseTwoAdapter)
        assertEquals("妈妈加油站", text(page.findViewById(R.id.tvMomAudio)))
        tap(page.findViewById(R.id.tvMomAudio))
        follow(page, AddOilActivity2::class.java)
    }

    @Test
    fun boughtProgrammeKeepsItsPlan() {
        val main = loginThroughApp(buyer)
        // buy(102) runs before the catalogue opens, so the purchase-status reply keeps the plan
        // rows.
        buy(102)
        openLong(main, 9)
        val page = follow(main, CourseListDetailActivity::class.java)
        idleUntil("catalogue") { count(page, R.id.rvCourse) == 2 }
        // A real sleep lets background replies land, then the looper runs them, and the count must
        // still be 2: the plan row is not dropped late.
        Thread.sleep(300); idleFor(100)
        assertEquals(2, count(page, R.id.rvCourse))
    }

    @Test
    fun passwordProtectedParentLessons() {
        wifi()
        val main = loginThroughApp()
        openLong(main, 18)
        val page = follow(main, FineParentsActivity::class.java)
        idleUntil("lessons") { count(page, R.id.recyclerView) == 2 }
        tap(row(page.findViewById(R.id.recyclerView), 0))
        // 6688 is the password this lesson accepts; the confirm tap then starts it in the page's
        // player.
        popupInput(page).setText("6688")
        tap(page.findViewById(com.lxj.xpopup.R.id.xpopup_tv_confirm))
        val video = page.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("lesson playing") { video.isPlaying }
        assertEquals("今日专题:优秀家长 第1课", text(page.findViewById(R.id.tvTitle)))
        // The accepted password is kept in FINE_PARENTS_STORAGE.
        assertEquals("6688,1", SharedPreferencesUtil.getParam("FINE_PARENTS_STORAGE", ""))
    }

    @Test
    fun wrongLessonPasswordKeepsItLocked() {
        val main = loginThroughApp()
        openLong(main, 18)
        val page = follow(main, FineParentsActivity::class.java)
        idleUntil("lessons") { count(page, R.id.recyclerView) == 2 }
        tap(row(page.findViewById(R.id.recyclerView), 1))
        popupInput(page).setText("1234")
        tap(page.findViewById(com.lxj.xpopup.R.id.xpopup_tv_confirm))
        idleUntil("password refused") { toast() == str(R.string.string_password_fail) }
        assertFalse(page.findViewById<VideoView<*>>(R.id.videoView).isPlaying)
        // A refused password leaves FINE_PARENTS_STORAGE at "1,1", so the typed 1234 is not
        // stored.
        assertEquals("1,1", SharedPreferencesUtil.getParam("FINE_PARENTS_STORAGE", ""))
    }

    private fun openFission(main: MainActivity): FssionCourseActivity {
        val home = main.supportFragmentManager.fragments.first { it is HHomeFragmentNew }
        // The free-course list lives in a child fragment of the home fragment, not in the
        // activity's fragment manager.
        val free = home.childFragmentManager.fragments.first { it is HomeFreeCourseDataFragment } as HomeFreeCourseDataFragment
        idleUntil("free courses") { free.mList.isNotEmpty() }
        // Switches the home pager to page 1 by setting currentItem, not by swiping, before the row
        // tap.
        home.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        tap(row(free.requireView().findViewById(R.id.recyclerView), 0))
        val list = follow(main, FssionListCourseActivity::class.java)
        idleUntil("fission list") { count(list, R.id.recyclerView) == 2 }
        // The tap goes to the row's llGroup, not to the row itself.
        tap(row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.llGroup))
        return follow(list, FssionCourseActivity::class.java)
    }

    @Test
    fun fissionCourseTrialStopsAfterFiveMinutes() {
        wifi()
        val main = loginThroughApp()
        val ticks = TestScheduler()   // the trial check's once-a-second clock, run by the test
        // Installed before the page opens, so the trial timer the page starts runs on ticks and
        // fires only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
        val page = openFission(main)
        val rv = page.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("lessons") { rv.adapter!!.itemCount == 3 }
        assertEquals(str(R.string.string_go_to_study), text(page.findViewById(R.id.tvBuy)))
        tap(row(rv, 1))
        val video = page.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("trial playing") { video.isPlaying }
        // Both clocks move 62 s: idleFor moves the main looper and advanceTimeBy moves the trial
        // check, which is still under the five-minute limit.
        idleFor(62_000); ticks.advanceTimeBy(62, TimeUnit.SECONDS)
        assertTrue(video.isPlaying)   // 62 s in, then dragged past 5:00
        // 6 * 60 * 1000 = 360000 ms, past the 300000 ms of five minutes; the next tick lets the
        // check see it.
        video.seekTo(6 * 60 * 1000L)
        ticks.advanceTimeBy(1, TimeUnit.SECONDS); idleFor(100)
        // Reset before the assertions, so a failing one can't leave the test scheduler in place
        // for later tests.
        RxJavaPlugins.reset()
        assertFalse(video.isPlaying)
        assertEquals("本节试看完了，推荐4个朋友注册可以解锁全部课程。", text(page.findViewById(com.lxj.xpopup.R.id.xpopup_tv_content)))
    }

    @Test
    fun buyerHasNoTrialLimit() {
        wifi()
        val main = loginThroughApp(buyer)
        // buy(1) runs before the page opens; the bought page then hides tvBuy.
        buy(1)
        val page = openFission(main)
        idleUntil("lessons") { count(page, R.id.recyclerView) == 3 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvBuy).visibility)
        tap(row(page.findViewById(R.id.recyclerView), 0))
        val video = page.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("playing") { video.isPlaying }
        // 5 * 60 * 1000 + 1 = 300001 ms, one millisecond past five minutes.
        video.seekTo(5 * 60 * 1000L + 1)
        // No TestScheduler here, so the check runs in real time: 1.5 s of sleep gives it more than
        // one of its once-a-second ticks.
        Thread.sleep(1500); idleFor(100)
        assertTrue(video.isPlaying)
    }

    @Test
    fun earlyYouthTrainingCourse() {
        val main = loginThroughApp()
        openLong(main, 14)
        val train = follow(main, YoungerPrimaryTrain::class.java)
        idleUntil("programmes") { train.mList.isNotEmpty() }
        // ivShow opens the dialog activity on top; the list's own row is tapped after that.
        tap(train.findViewById(R.id.ivShow))
        follow(train, YoungerPrimaryTrainDialogActivity::class.java)
        tap(row(train.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvGo))
        // The course screen is started from whichever activity BaseActivity.activity holds at that
        // moment, not from train.
        val page = follow(BaseActivity.activity, EarlyYouthCourseActivity::class.java)
        // Waits for an EarlyYouthCourseFragment2 with 5 items before looking up
        // EarlyYouthCourseFragment1, whose 3 lessons come next.
        idleUntil("lesson tabs") { page.supportFragmentManager.fragments.any { it is EarlyYouthCourseFragment2 && it.mList.size == 5 } }
        val lessons = page.supportFragmentManager.fragments.first { it is EarlyYouthCourseFragment1 } as EarlyYouthCourseFragment1
        idleUntil("lessons") { lessons.mList.size == 3 && text(page.findViewById(R.id.tvBuy)) == str(R.string.string_go_to_study) }
        tap(row(lessons.requireView().findViewById(R.id.recyclerView), 0))
        // An unbought lesson tap gives the no-pay toast; tvBuy then leads to CoursePayActivity.
        assertEquals(str(R.string.string_no_pay), toast())
        tap(page.findViewById(R.id.tvBuy))
        follow(page, CoursePayActivity::class.java)
    }

    private fun openOil(main: MainActivity): AddOilActivity2 {
        openLong(main, 13)
        val oil = follow(main, AddOilActivity2::class.java)
        idleUntil("station") { text(oil.findViewById(R.id.tv_base_title)) == "妈妈加油站" }
        return oil
    }

    @Test
    fun momOilStation() {
        wifi()
        val main = loginThroughApp(buyer)
        buy(109)
        val oil = openOil(main)
        tap(oil.findViewById(R.id.llTeacherWisdom))
        // Peeked before follow takes the intent, so the same intent can start MomOilingActivity
        // again below.
        val intent = shadowOf(oil).peekNextStartedActivity()
        val oiling = follow(oil, MomOilingActivity::class.java)
        // playUrl is private; the wait needs both a sign-in count of "0" and a non-empty audio URL
        // before play is tapped.
        val todays = MomOilingActivity::class.java.getDeclaredField("playUrl").apply { isAccessible = true }
        idleUntil("sign-ins and today's audio") { text(oiling.findViewById(R.id.ivNum)) == "0" && (todays.get(oiling) as String).isNotEmpty() }
        tap(oiling.findViewById(R.id.ivPlay))
        // Real time for the play tap's background request, then the looper; the relaunched screen
        // must count that play as a sign-in.
        Thread.sleep(500); idleFor(100)
        val again = launch(MomOilingActivity::class.java, intent)
        idleUntil("today's sign-in") { text(again.findViewById(R.id.ivNum)) == "1" }
        tap(oil.findViewById(R.id.cvNew))
        // cvNew and cvTeacherLecture are tapped on oil, while the activities they start are
        // followed from BaseActivity.activity.
        val course = follow(BaseActivity.activity, MomOilCourseActivity::class.java)
        val video = course.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("first lesson playing") { video.isPlaying }
        tap(oil.findViewById(R.id.cvTeacherLecture))
        val teachers = follow(BaseActivity.activity, MomTeacherActivity::class.java)
        idleUntil("teacher courses") { count(teachers, R.id.recyclerView) == 1 }
    }

    @Test
    fun unboughtStationClosesWithItsNotice() {
        val oil = openOil(loginThroughApp())
        // ivClose exists only once the purchase notice is shown, so null means not yet.
        idleUntil("purchase notice") { oil.findViewById<View>(R.id.ivClose) != null }
        tap(oil.findViewById(R.id.ivClose))
        assertTrue(oil.isFinishing)
    }

    /**
     * A blank ARGB_8888 bitmap of w by h encoded as PNG, enough for the app to measure.
     */
    private fun png(w: Int, h: Int) = ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    /**
     * Decodes the bytes with BitmapFactory and returns width to height.
     */
    private fun size(jpeg: ByteArray) = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).let { it.width to it.height }

    @Test
    fun liveNoticesAndPoster() {
        server.putFile("live134.png", png(300, 600)); server.putFile("live134_b.png", png(200, 100))   // the notice's two pictures
        val main = loginThroughApp()
        // llButton2 opens the family screen, and that screen's ivButton6 opens the live-notice
        // list.
        tap(main.findViewById(R.id.llButton2))
        val family = follow(main, MainFamilyActivity2::class.java)
        tap(family.findViewById(R.id.ivButton6))
        val list = follow(family, MomLiveListActivity::class.java)
        idleUntil("live notices") { count(list, R.id.recyclerView) == 1 }
        tap(row(list.findViewById(R.id.recyclerView), 0))
        val live = follow(list, MomLiveActiivty::class.java)
        assertEquals("直播预告", text(live.findViewById(R.id.tv_base_title)))
        val top = live.findViewById<ImageView>(R.id.ivTop); val bottom = live.findViewById<ImageView>(R.id.ivBottom)
        // Both pictures load asynchronously, so the heights are checked only after both drawables
        // are set.
        idleUntil("both pictures shown") { top.drawable != null && bottom.drawable != null }
        assertEquals(1992 to 498, top.layoutParams.height to bottom.layoutParams.height)   // 996 px wide: 600 * 996 / 300, 100 * 996 / 200
        tap(live.findViewById(R.id.iv_base_right))
        // The share icon's request, as the WeChatApp shadow caught it.
        val req = WeChatApp.got.last() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        val (w, h) = size((req.message.mediaObject as WXImageObject).imageData)
        assertEquals(live.findViewById<View>(R.id.cvImage).width to 1992 + 498, w to h)   // the card over both pictures' heights
        // The thumbnail is 150 wide, with height 150 * h / w in integer maths, capped at 300; a
        // 300 by 600 image would give 150 by 300.
        assertEquals(150 to minOf(300, 150 * h / w), size(req.message.thumbData))
    }

    @Test
    fun shareCourseAndPoster() {
        // The course screens keep their share icon hidden; 动物帮's 分享 is the one a user sees (course 998).
        openLong(loginThroughApp(), 19)
        val page = opened(AnimalGangsActivity::class.java)
        tap(page.findViewById(R.id.llMyShare))
        // llWx exists only while the share sheet is up, and it is null again after the WeChat tap.
        idleUntil("share sheet") { page.findViewById<View>(R.id.llWx) != null }
        tap(page.findViewById(R.id.llWx))
        val req = WeChatApp.got.last() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("动物帮" to "动物帮测评", req.message.title to req.message.description)
        // Webpage URL = server base URL + "/files/share.html?id=course/998" + the user's
        // generalize code, joined with no separator.
        assertEquals(server.baseUrl() + "/files/share.html?id=course/998" + Globals.USER_GENERALIZE_CODE, (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals(null, page.findViewById<View>(R.id.llWx))
        tap(page.findViewById(R.id.llMyShare))
        tap(page.findViewById(R.id.llPost))
        val poster = follow(page, SharePosterActivity::class.java)
        val qr = poster.findViewById<ImageView>(R.id.ivDefault2Scan)
        idleUntil("poster QR") { qr.drawable is BitmapDrawable }
        val bmp = (qr.drawable as BitmapDrawable).bitmap
        // Copies the QR bitmap's ARGB pixels row by row for ZXing, which decodes them through a
        // luminance source and a hybrid binarizer.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        // The QR carries the same base-plus-code scheme as the share link, but points at
        // /files/wxshare.png.
        assertEquals(server.baseUrl() + "/files/wxshare.png" + Globals.USER_GENERALIZE_CODE, read)
        assertEquals(View.VISIBLE, poster.findViewById<View>(R.id.rlDefault2).visibility)
    }
}
