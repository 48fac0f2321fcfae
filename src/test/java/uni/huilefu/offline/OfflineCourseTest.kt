/*
 * Checks the offline home counts and search, and the teacher profit screen, after a login through
 * the app. One test buys a ¥100 session as a second account, marks it paid, then logs back in as
 * the default account to read its 30 profit. Another checks that the second account never sees the
 * profit entry. myTab reaches the "my" page through the bottom navigation and returns its
 * teacher-only block.
 */
package uni.huilefu.offline

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.fragment.BeautifulCourseListFragment
import uni.huilefu.ui.BeautifulCourseActivity
import uni.huilefu.ui.BeautifulCourseBuyActivity
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.ui.BeautifulCourseSelectNewActivity
import uni.huilefu.ui.BeautifulListActivity
import uni.huilefu.ui.BeautifulProfitActivity
import uni.huilefu.ui.MainActivity
import uni.huilefu.utils.SharedPreferencesUtil

@RunWith(RobolectricTestRunner::class)
class OfflineCourseTest : AppTestBase() {

    private fun myTab(main: MainActivity): View {
        // Taps the fourth item inside the navigation's first child.
        tap((main.findViewById<ViewGroup>(R.id.pageNavigation).getChildAt(0) as ViewGroup).getChildAt(3))
        return main.findViewById(R.id.llTwoParent)
    }

    @Test
    fun browseAndSearchOfflineCourses() {
        val main = loginThroughApp()
        tap(main.findViewById(R.id.llButton3))
        val home = follow(main, BeautifulCourseActivity::class.java)
        // With no city chosen, both the course and the teacher counters read 全部(2).
        idleUntil("course and teacher counts") { text(home.findViewById(R.id.tvForward2)) == "全部(2)" && text(home.findViewById(R.id.tvForward1)) == "全部(2)" }
        assertEquals(2, home.findViewById<RecyclerView>(R.id.rvCourse).adapter!!.itemCount)
        tap(home.findViewById(R.id.llSearch))
        val search = follow(home, BeautifulListActivity::class.java)
        val courses = search.supportFragmentManager.fragments.filterIsInstance<BeautifulCourseListFragment>().first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        search.findViewById<EditText>(R.id.etCity).setText("父母")
        // Typing 父母 into etCity filters the list so that its first row is 父母课堂.
        assertEquals("父母课堂", text(row(courses).findViewById(R.id.tvCourseName)))
    }

    @Test
    fun teacherProfitForTeachersOnly() {
        var main = loginThroughApp("13800000002")   // 李四 books 王老师's 父母课堂 session (¥100) and pays for it
        tap(main.findViewById(R.id.llButton3))
        val home = follow(main, BeautifulCourseActivity::class.java)
        tap(row(home.findViewById(R.id.rvCourse), 0))
        val course = opened(BeautifulCourseDetailActivity3::class.java)
        idleUntil("course detail") { text(course.findViewById(R.id.tvTitle)) == "父母课堂" }
        tap(course.findViewById(R.id.tvBuy))
        val sessions = opened(BeautifulCourseSelectNewActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("sessions") { sessions.adapter!!.itemCount == 2 }
        // Finds which of the two session rows belongs to 王老师 rather than assuming their order,
        // then taps that row's buy button.
        tap(row(sessions, (0..1).first { text(row(sessions, it).findViewById(R.id.tvName)) == "王老师" }).findViewById(R.id.tvBuy))
        val buy = opened(BeautifulCourseBuyActivity::class.java)
        assertEquals("¥100.0", text(buy.findViewById(R.id.tvPrice)))
        tap(buy.findViewById(R.id.tvBuy))
        // Here the payment choices are found through the activity's own view lookup rather than by
        // locating the popup.
        idleUntil("payment choices") { buy.findViewById<View>(R.id.tvWX) != null }
        tap(buy.findViewById(R.id.tvWX))
        idleUntil("order placed") { buy.outTradeNo != null }
        server.markPaid(buy.outTradeNo)
        // Clears the stored login so the next loginThroughApp signs in as the default account,
        // which is expected to see the teacher entry.
        SharedPreferencesUtil.removeLoginState()
        main = loginThroughApp()
        val entry = myTab(main)
        idleUntil("teacher entry") { entry.visibility == View.VISIBLE }
        tap(main.findViewById(R.id.llBeautifulProfit))
        val profit = follow(main, BeautifulProfitActivity::class.java)
        idleUntil("profit sum") { text(profit.findViewById(R.id.tvTotalProfit)) == "30" }   // 30 percent of ¥100
        val r = row(profit.findViewById(R.id.recyclerView))
        assertEquals("30.0" to "线下课1(李四)", text(r.findViewById(R.id.tvProfit)) to text(r.findViewById(R.id.tvCourseName)))
    }

    @Test
    fun profitEntryStaysHiddenForANonTeacher() {
        val main = loginThroughApp("13800000002")
        val entry = myTab(main)
        // Two seconds gives any late reply time to reveal the entry before asserting it stayed
        // GONE.
        idleFor(2000)
        assertEquals(View.GONE, entry.visibility)
    }
}
