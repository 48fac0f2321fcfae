package uni.huilefu.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.app.AlertDialog
import com.dueeeke.videoplayer.player.VideoView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import uni.huilefu.Globals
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
class Home1Test : AppTestBase() {

    /** The app's login fields are statics that outlive a test; each test starts logged out. */
    @Before
    fun loggedOut() = SharedPreferencesUtil.removeLoginState()

    private fun home(): HHomeFragmentNew {
        val main = loginThroughApp()
        val f = main.supportFragmentManager.fragments.first { it is HHomeFragmentNew } as HHomeFragmentNew
        idleUntil("home data") { f.mCourseList.isNotEmpty() }
        return f
    }

    /** Lays out [rv] and taps the row at [pos] as a user would. */
    private fun tapItem(rv: RecyclerView, pos: Int) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        tap(rv.findViewHolderForAdapterPosition(pos)!!.itemView)
    }

    /** The next screen the app starts, without creating it. */
    private fun started(what: Any): Intent {
        var next: Intent? = null
        idleUntil("$what to start") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(if (what is Class<*>) what.name else what, next!!.component?.className ?: next!!.action)
        return next!!
    }

    @Test
    fun job12BrowseHomeAndOpenContent() {
        val f = home()
        val v = f.requireView()
        assertEquals("每日正能量", text(v.findViewById(R.id.tvTitle6)))
        assertEquals(2, f.mCourseList.size)
        val courses = f.childFragmentManager.fragments.first { it is HomeCourseDataFragment } as HomeCourseDataFragment
        idleUntil("recommended courses") { courses.mList.size == 5 }
        tapItem(courses.requireView().findViewById(R.id.recyclerView), 1)
        assertEquals(2, started(CourseDetailActivity::class.java).getIntExtra(CourseDetailActivity.COURSE_ID, -1))
        tap(v.findViewById(R.id.tvForward))
        val more = follow(f.requireActivity(), MoreCourseActivity::class.java)
        idleUntil("more courses") { more.mList.size == 5 }
        v.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val free = f.childFragmentManager.fragments.first { it is HomeFreeCourseDataFragment } as HomeFreeCourseDataFragment
        idleUntil("free courses") { free.mList.isNotEmpty() }
        tapItem(free.requireView().findViewById(R.id.recyclerView), 0)
        val list = follow(f.requireActivity(), FssionListCourseActivity::class.java)
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** Binds the banner page showing item [real] through the banner's own adapter and taps it. */
    private fun tapBanner(b: Banner<*, *>, real: Int) {
        @Suppress("UNCHECKED_CAST") val a = b.adapter as BannerAdapter<Any, RecyclerView.ViewHolder>
        val p = (0 until a.itemCount).first { a.getRealPosition(it) == real }
        val h = a.onCreateViewHolder(b.viewPager2.getChildAt(0) as RecyclerView, a.getItemViewType(p))
        a.onBindViewHolder(h, p)
        tap(h.itemView)
    }

    @Test
    fun job13HeadlinesAndH5Pages() {
        val f = home()
        tap(f.requireView().findViewById(R.id.tvHeadMore))
        val heads = follow(f.requireActivity(), HeadsListActivity::class.java)
        val rv = heads.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, rv.adapter!!.itemCount)
        tapItem(rv, 1)
        val page = follow(heads, WebViewNoTitleActivity2::class.java)
        assertEquals("爱能头条", text(page.findViewById(R.id.tv_base_title)))
        assertEquals(server.baseUrl() + "/files/news2.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        tapBanner(f.requireView().findViewById(R.id.bannerTop), 1)
        val web = follow(f.requireActivity(), WebViewActivity::class.java)
        assertEquals(server.baseUrl() + "/files/page2.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun job14DownloadStudyMaterials() {
        val f = home()
        ShadowEnvironment.addExternalDir(Globals.HUILEFU_SAVE_PATH)
        tap(f.requireView().findViewById(R.id.homeSpecialButton1))
        val dl = follow(f.requireActivity(), DownLoadActivity::class.java)
        assertFalse(dl.mList[1].isExists)
        tapItem(dl.findViewById(R.id.recyclerView), 1)
        tap(dl.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("download") { dl.mList[1].isExists }
        val file = java.io.File(Globals.HUILEFU_SAVE_PATH, "junior.7z")
        assertEquals(255078L, file.length())
        assertFalse(dl.mAdapter!!.isDownloading)
        tapItem(dl.findViewById(R.id.recyclerView), 1)
        val open = started(Intent.ACTION_CHOOSER)
        assertTrue(open.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString().endsWith("junior.7z"))
    }

    @Test
    fun job15FeaturePageAndShare() {
        val f = home()
        tapBanner(f.requireView().findViewById(R.id.bannerTop), 4)
        val page = follow(f.requireActivity(), LoveMyHomeActivity::class.java)
        assertEquals("专题6", text(page.findViewById(R.id.tv_base_title)))
        val video = page.findViewById<VideoView<*>>(R.id.videoView)
        assertEquals(View.VISIBLE, video.visibility)
        assertNotEquals(VideoView.STATE_IDLE, video.currentPlayState)
        tap(page.findViewById(R.id.tvSignUp))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(dialog.isShowing)
    }
}
