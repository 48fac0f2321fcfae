package uni.huilefu.offline

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.fragment.BeautifulCourseListFragment
import uni.huilefu.ui.BeautifulCourseActivity
import uni.huilefu.ui.BeautifulListActivity
import uni.huilefu.ui.BeautifulProfitActivity
import uni.huilefu.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class OfflineCourseTest : AppTestBase() {

    /** The session of an earlier test stays in the app's globals; each test starts logged out. */
    @org.junit.Before
    fun loggedOut() { uni.huilefu.Globals.USER_TOKEN = "" }

    private fun myTab(main: MainActivity): View {
        main.findViewById<ViewPager>(R.id.vpNoTouch).currentItem = 3
        idleFor(100)
        return main.findViewById(R.id.llTwoParent)
    }

    @Test
    fun job42_browseAndSearchOfflineCourses() {
        val main = loginThroughApp()
        tap(main.findViewById(R.id.llButton3))
        val home = follow(main, BeautifulCourseActivity::class.java)
        idleUntil("course and teacher counts") { text(home.findViewById(R.id.tvForward2)) == "全部(2)" && text(home.findViewById(R.id.tvForward1)) == "全部(2)" }
        assertEquals(2, home.findViewById<RecyclerView>(R.id.rvCourse).adapter!!.itemCount)
        tap(home.findViewById(R.id.llSearch))
        val search = follow(home, BeautifulListActivity::class.java)
        val courses = search.supportFragmentManager.fragments.filterIsInstance<BeautifulCourseListFragment>().first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        search.findViewById<EditText>(R.id.etCity).setText("父母")
        assertEquals("父母课堂", text(row(courses).findViewById(R.id.tvCourseName)))
    }

    @Test
    fun job46_teacherProfitForTeachersOnly() {
        val main = loginThroughApp()
        val entry = myTab(main)
        idleUntil("teacher entry") { entry.visibility == View.VISIBLE }
        tap(main.findViewById(R.id.llBeautifulProfit))
        val profit = follow(main, BeautifulProfitActivity::class.java)
        idleUntil("profit sum") { text(profit.findViewById(R.id.tvTotalProfit)) == "0" }
    }

    @Test
    fun profitEntryStaysHiddenForANonTeacher() {
        val main = loginThroughApp("13800000002")
        val entry = myTab(main)
        idleFor(2000)
        assertEquals(View.GONE, entry.visibility)
    }
}
