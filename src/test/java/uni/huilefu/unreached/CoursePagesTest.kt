/*
 * Drives the online course list, the online and offline course detail screens and an older offline
 * detail screen by tapping through them. Each test signs in first through loginThroughApp, then
 * checks that a screen reaches the payment screen or shows the title, tabs and prices the server
 * returns. Screens that are started directly get an explicit intent with their extras from the
 * intent helper.
 */
package uni.huilefu.unreached

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.ui.BeautifulCourseDetailActivity
import uni.huilefu.ui.CoursePayActivity2
import uni.huilefu.ui.WangLuoCourseActivity
import uni.huilefu.ui.WangLuoCourseDetailActivity
import uni.huilefu.ui.XianXiaCourseDetailActivity

/** Screens nothing in the program opens, started as the system would with the extras they read. */
@RunWith(RobolectricTestRunner::class)
class CoursePagesTest : AppTestBase() {
    /**
     * Builds an explicit intent for cls. Int extras stay ints and every other value is put as its
     * toString, so a Long or a Double would reach the activity as a String extra.
     */
    private fun intent(cls: Class<*>, vararg extras: Pair<String, Any>) = Intent(RuntimeEnvironment.getApplication(), cls).apply {
        for ((k, v) in extras) when (v) { is Int -> putExtra(k, v); else -> putExtra(k, v.toString()) }
    }

    @Test
    fun onlineAndOfflineCoursePages() {
        loginThroughApp()
        val list = launch(WangLuoCourseActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("online courses") { rv.adapter!!.itemCount == 2 }
        // The list is measured and laid out by hand at 1080 by 4000 px so that
        // findViewHolderForAdapterPosition(1) has a bound holder to tap. Without a layout pass it
        // gives null and the !! throws.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        tap(rv.findViewHolderForAdapterPosition(1)!!.itemView)
        val detail = follow(list, WangLuoCourseDetailActivity::class.java)
        val pager = detail.findViewById<ViewPager>(R.id.viewPager)
        idleUntil("sections as tabs") { pager.adapter?.count == 3 }
        // The first fragment in the detail screen's manager is taken as the page that holds the
        // buy button.
        tap(detail.supportFragmentManager.fragments[0].requireView().findViewById(R.id.tv_buy))
        val pay = follow(detail, CoursePayActivity2::class.java)
        idleUntil("price of course 1") { pay.findViewById<TextView>(R.id.tv_pay_price).text == "¥99.0" }

        // Course 111 goes in under XianXiaCourseDetailActivity.PARAM as an Int extra through the
        // intent helper.
        val offline = launch(XianXiaCourseDetailActivity::class.java, intent(XianXiaCourseDetailActivity::class.java, XianXiaCourseDetailActivity.PARAM to 111))
        val vp = offline.findViewById<ViewPager>(R.id.viewPager)
        idleUntil("offline course tabs") { vp.adapter?.count == 1 }
        assertEquals("线下父母课堂", vp.adapter!!.getPageTitle(0))
        tap(offline.supportFragmentManager.fragments[0].requireView().findViewById(R.id.tv_buy))
        val pay2 = follow(offline, CoursePayActivity2::class.java)
        idleUntil("price of course 111") { pay2.findViewById<TextView>(R.id.tv_pay_price).text == "¥680.0" }
    }

    @Test
    fun olderOfflineCourseScreens() {
        loginThroughApp()
        // COURSE_ID 201 is put as an Int extra. The title and the price label are then compared
        // with what the server returns for that course.
        val detail = launch(BeautifulCourseDetailActivity::class.java, intent(BeautifulCourseDetailActivity::class.java, "COURSE_ID" to 201))
        idleUntil("offline catalogue 201") { detail.findViewById<TextView>(R.id.tvTitle).text == "父母课堂" }
        assertEquals("价格：100.0", detail.findViewById<TextView>(R.id.tvMoney).text.toString())
    }
}
