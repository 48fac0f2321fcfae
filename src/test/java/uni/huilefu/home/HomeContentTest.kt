/*
 * Robolectric tests of the home tab and the screens it leads to: course lists, headlines and
 * banner web pages, study material downloads, a feature page, daily posters and the animal gang
 * quiz. home logs in, finds HHomeFragmentNew and waits for its course data. tapItem lays a list
 * out so the wanted row exists, and started reads the next launched intent without creating that
 * screen. Before each test the saved login is removed, the download path is set from the current
 * external storage, and FileProvider's static root cache is emptied.
 */
package uni.huilefu.home

import android.content.Intent
import android.app.Activity
import android.os.Environment
import androidx.core.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.app.AlertDialog
import com.dueeeke.videoplayer.player.VideoView
import com.youth.banner.Banner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import uni.huilefu.Globals
import uni.huilefu.base.BaseActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import uni.huilefu.utils.SharedPreferencesUtil
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.fragment.HHomeFragmentNew
import uni.huilefu.fragment.HomeCourseDataFragment
import uni.huilefu.fragment.HomeFreeCourseDataFragment
import uni.huilefu.ui.*

@RunWith(RobolectricTestRunner::class)
class HomeContentTest : AppTestBase() {

    /** The app's login fields are statics that outlive a test; each test starts logged out. */
    @Before
    fun loggedOut() {
        // Clears the stored login so no test picks up the session of the one before.
        SharedPreferencesUtil.removeLoginState()
        // Set again each test so downloads go under the external storage of the current run.
        Globals.HUILEFU_SAVE_PATH = Environment.getExternalStorageDirectory().path + "/huiDownload"
        // FileProvider keeps the roots of the first test's storage in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun home(): HHomeFragmentNew {
        val main = loginThroughApp()
        val f = main.supportFragmentManager.fragments.first { it is HHomeFragmentNew } as HHomeFragmentNew
        // A filled mCourseList is the sign that the home request has returned.
        idleUntil("home data") { f.mCourseList.isNotEmpty() }
        return f
    }

    /** Lays out [rv] and taps the row at [pos] as a user would. */
    private fun tapItem(rv: RecyclerView, pos: Int) {
        // An exact 1080 width with up to 20000 height lets many rows lay out.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, and the
        // !! would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        tap(rv.findViewHolderForAdapterPosition(pos)!!.itemView)
    }

    /** The next screen the app starts, without creating it. */
    private fun started(what: Any): Intent {
        var next: Intent? = null
        // Intents are taken in launch order from the application's queue, so an earlier start that
        // was never read would be returned first.
        idleUntil("$what to start") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        // A class is compared by name with the intent's component, and anything else with its
        // action. So started(Intent.ACTION_CHOOSER) checks for a chooser launch.
        assertEquals(if (what is Class<*>) what.name else what, next!!.component?.className ?: next!!.action)
        return next!!
    }

    @Test
    fun browseHomeAndOpenContent() {
        val f = home()
        val v = f.requireView()
        assertEquals("每日正能量", text(v.findViewById(R.id.tvTitle6)))
        assertEquals(2, f.mCourseList.size)
        val courses = f.childFragmentManager.fragments.first { it is HomeCourseDataFragment } as HomeCourseDataFragment
        idleUntil("recommended courses") { courses.mList.size == 8 }
        tapItem(courses.requireView().findViewById(R.id.recyclerView), 1)
        // Row 1 of the recommended list opens course id 2. The check reads the intent without
        // opening CourseDetailActivity.
        assertEquals(2, started(CourseDetailActivity::class.java).getIntExtra(CourseDetailActivity.COURSE_ID, -1))
        // the kind lists: 青少年's first card, once its picture has come
        val kinds = f.mCourseAdapter!!.recyclerView
        // Polls three nested levels: kind row 1, its inner rv_home list, then that list's first
        // card. Each level exists only after data and layout arrive.
        idleUntil("青少年's courses") { kinds.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.rv_home)?.findViewHolderForAdapterPosition(0) != null }
        val card = kinds.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rv_home).findViewHolderForAdapterPosition(0)!!.itemView
        picture(card.findViewById(R.id.iv_home_course_one))
        tap(card.findViewById(R.id.cv_home_course_two))
        // The second course on that card carries id 4.
        assertEquals(4, started(CourseDetailActivity::class.java).getIntExtra(CourseDetailActivity.COURSE_ID, -1))
        tap(v.findViewById(R.id.tvForward))
        val more = follow(f.requireActivity(), MoreCourseActivity::class.java)
        idleUntil("more courses") { more.mList.size == 15 }
        // Page 1 of the pager brings up the free course fragment looked up next.
        v.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val free = f.childFragmentManager.fragments.first { it is HomeFreeCourseDataFragment } as HomeFreeCourseDataFragment
        idleUntil("free courses") { free.mList.isNotEmpty() }
        tapItem(free.requireView().findViewById(R.id.recyclerView), 0)
        val list = follow(f.requireActivity(), FssionListCourseActivity::class.java)
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun homeAfterTurningThePhone() {
        loginThroughApp()
        // The lists are read from the MainActivity that launchTurned returns, not the first one,
        // and row 1 must still open course 2.
        val f = launchTurned(MainActivity::class.java).supportFragmentManager.fragments.first { it is HHomeFragmentNew } as HHomeFragmentNew
        val courses = f.childFragmentManager.fragments.first { it is HomeCourseDataFragment } as HomeCourseDataFragment
        idleUntil("recommended courses") { courses.mList.size == 8 }
        tapItem(courses.requireView().findViewById(R.id.recyclerView), 1)
        assertEquals(2, started(CourseDetailActivity::class.java).getIntExtra(CourseDetailActivity.COURSE_ID, -1))
    }

    @Test
    fun headlinesAndH5Pages() {
        val f = home()
        tap(f.requireView().findViewById(R.id.tvHeadMore))
        val heads = follow(f.requireActivity(), HeadsListActivity::class.java)
        val rv = heads.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, rv.adapter!!.itemCount)
        tapItem(rv, 1)
        val page = follow(heads, WebViewNoTitleActivity2::class.java)
        assertEquals("爱能头条", text(page.findViewById(R.id.tv_base_title)))
        // Headline 2 opens its HTML page from the test server's /files/ path in the no-title web
        // screen.
        assertEquals(server.baseUrl() + "/files/news2.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Banner item 1 opens the titled web screen with a URL of its own.
        tapBanner(f.requireView().findViewById(R.id.bannerTop), 1)
        val web = follow(f.requireActivity(), WebViewActivity::class.java)
        assertEquals(server.baseUrl() + "/files/page2.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun downloadStudyMaterials() {
        val f = home()
        // Adds the save path as an external directory so the download can be written there.
        ShadowEnvironment.addExternalDir(Globals.HUILEFU_SAVE_PATH)
        tap(f.requireView().findViewById(R.id.homeSpecialButton1))
        val dl = follow(f.requireActivity(), DownLoadActivity::class.java)
        // Item 1 is not on disk before the download.
        assertFalse(dl.mList[1].isExists)
        tapItem(dl.findViewById(R.id.recyclerView), 1)
        // The XPopup confirm starts the download.
        tap(dl.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("download") { dl.mList[1].isExists }
        val file = java.io.File(Globals.HUILEFU_SAVE_PATH, "junior.7z")
        // The exact byte size shows the whole file arrived. isDownloading must be false once it
        // has.
        assertEquals(255078L, file.length())
        assertFalse(dl.mAdapter!!.isDownloading)
        // Tapping an item that is already downloaded opens it instead: a chooser wrapping an
        // intent whose data ends with the file name.
        tapItem(dl.findViewById(R.id.recyclerView), 1)
        val open = started(Intent.ACTION_CHOOSER)
        assertTrue(open.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString().endsWith("junior.7z"))
    }

    @Test
    fun featurePageAndShare() {
        val f = home()
        // Banner item 4 leads to the feature page titled 专题6, whose video must be visible and out
        // of the idle state.
        tapBanner(f.requireView().findViewById(R.id.bannerTop), 4)
        val page = follow(f.requireActivity(), LoveMyHomeActivity::class.java)
        assertEquals("专题6", text(page.findViewById(R.id.tv_base_title)))
        val video = page.findViewById<VideoView<*>>(R.id.videoView)
        assertEquals(View.VISIBLE, video.visibility)
        assertNotEquals(VideoView.STATE_IDLE, video.currentPlayState)
        tap(page.findViewById(R.id.tvSignUp))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The sign-up dialog closes when its positive button is tapped.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dailyPosters() {
        val f = home()
        tap(f.requireView().findViewById(R.id.llButton6))
        val posters = follow(f.requireActivity(), PostFriendActivity::class.java)
        assertEquals("每日正能量", text(posters.findViewById(R.id.tv_base_title)))
        val top = posters.findViewById<RecyclerView>(R.id.rvTop)
        val right = posters.findViewById<RecyclerView>(R.id.rvRight)
        // The right list fills after its category loads: 3 posters at first, and 2 after top item
        // 1 is picked, which also hides llLeft.
        idleUntil("posters of 早安") { right.adapter!!.itemCount == 3 }
        assertEquals(2, top.adapter!!.itemCount)
        assertEquals(1, posters.findViewById<RecyclerView>(R.id.rvLeft).adapter!!.itemCount)
        tapItem(top, 1)
        idleUntil("festival posters") { right.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, posters.findViewById<View>(R.id.llLeft).visibility)
        tapItem(right, 1)
        // The poster's detail screen receives the full image URL as IMAGE_URL.
        assertEquals(server.baseUrl() + "/files/poster4.png", started(PostFriendDetailActivity::class.java).getStringExtra("IMAGE_URL"))
    }

    // Set by quiz so later steps of the same test can reach the gang screen, such as its history
    // button.
    private lateinit var gangs: AnimalGangsActivity

    /** The popup shown last over [a]. */
    private fun popup(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }

    private fun quiz(f: HHomeFragmentNew): AnimalGangsTestActivity {
        // Item 11 of the long banner leads to the animal gang screen.
        tapBanner(f.requireView().findViewById(R.id.bannerLong), 11)
        gangs = follow(f.requireActivity(), AnimalGangsActivity::class.java)
        tap(gangs.findViewById(R.id.cvStartTest))
        val test = follow(gangs, AnimalGangsTestActivity::class.java)
        idleUntil("courses") { test.mList.size == 2 }
        return test
    }

    /** Opens course [course] and answers both questions with option [pick]; returns the result dialog's screen. */
    private fun answerCourse(test: AnimalGangsTestActivity, pick: Int, course: Int = 0): AnimalGangsTestMessageActivity2 {
        tapItem(test.findViewById(R.id.recyclerView), course)
        val q = follow(test, AnimalGangsTestMessageActivity2::class.java)
        // Each course has two questions. The position label must show the next question before its
        // list is tapped, since the list is reloaded for each one.
        for (n in 1..2) {
            idleUntil("question $n") { text(q.findViewById(R.id.tvPosition)) == "第${n}题" }
            tapItem(q.findViewById(R.id.recyclerView), pick)
            tap(q.findViewById(R.id.tvSubmit))
        }
        // btnRank exists only once the result popup has been added, so its presence marks the
        // result.
        idleUntil("result") { q.findViewById<View>(R.id.btnRank) != null }
        return q
    }

    @Test
    fun animalGangQuiz() {
        val f = home()
        val test = quiz(f)
        assertEquals("认识动物", test.mList[0].theme)
        val q = answerCourse(test, 0)
        assertEquals("恭喜闯关成功", text(popup(q).findViewById(R.id.tvTitle)))
        // Answering option 0 to both questions passes the course with 20 points.
        assertEquals("20 分", text(popup(q).findViewById(R.id.tvScore)))
        tap(q.findViewById(R.id.btnRank))
        assertTrue(q.isFinishing)
        // On return the course list reloads, with course 0 marked as passed.
        idleUntil("course passed") { test.mList.size == 2 && test.mList[0].is_success == 1 }
        tap(gangs.findViewById(R.id.tv_base_right2))
        val history = follow(gangs, AnimalGangsHistoryActivity::class.java)
        idleUntil("history") { history.mList.isNotEmpty() }   // newest first; the class's other quiz test may have left failed tries
        assertEquals(1, history.mList[0].is_success)
    }

    @Test
    fun wrongAnswersUseUpTheTriesAndAskForAShare() {
        val test = quiz(home())
        // num is the tries left on course 1, and each wrong round in the loop uses one.
        var left = test.mList[1].num
        while (left > 0) {
            val q = answerCourse(test, 1, 1)
            val result = popup(q)
            assertEquals("错题序号：1,2\n正确答案：鲸鱼,鲸鱼", text(result.findViewById(R.id.tvFailWain)))
            // While tries remain the button offers a retry; on the last try it asks for a share
            // instead, because left is lowered before the compare.
            assertEquals(if (--left > 0) "重新答题" else "分享获机会", text(result.findViewById(R.id.btnRank)))
            tap(result.findViewById(R.id.btnRank))
            // The list reloads with the count one lower, and the next round starts from that
            // value.
            idleUntil("$left tries left") { test.mList.size == 2 && test.mList[1].num == left }
        }
        tapItem(test.findViewById(R.id.recyclerView), 1)
        // With no tries left, opening the course shows a popup over the current activity starting
        // with this message, in place of the questions.
        assertTrue(text(popup(BaseActivity.activity).findViewById(R.id.xpopup_tv_content)).startsWith("对不起，您的挑战次数已用完"))
    }
}
