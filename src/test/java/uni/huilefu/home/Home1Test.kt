package uni.huilefu.home

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.*
import org.junit.Test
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
    private fun started(cls: Class<*>): Intent {
        var next: Intent? = null
        idleUntil("${cls.simpleName} to start") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(cls.name, next!!.component!!.className)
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
}
