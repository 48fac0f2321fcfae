package uni.huilefu.offline

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.BeautifulTeacherCommentFragment
import uni.huilefu.ui.*

@RunWith(RobolectricTestRunner::class)
class OfflineCourse2Test : AppTestBase() {

    /** The n-th row of a list once the reply has filled it, laid out so that it can be tapped. */
    private fun row(rv: RecyclerView, n: Int = 0): View {
        idleUntil("row $n") { (rv.adapter?.itemCount ?: 0) > n }
        rv.scrollToPosition(n)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(n)!!.itemView
    }

    /** The screen the app starts next from whichever screen is in front (getInstance starts from BaseActivity.activity). */
    private fun <T : Activity> opened(cls: Class<T>): T {
        var next: Intent? = null
        idleUntil("${cls.simpleName} to start") { next = shadowOf(BaseActivity.activity).nextStartedActivity; next != null }
        assertEquals(cls.name, next!!.component!!.className)
        return launch(cls, next)
    }

    private fun offlineHome(): BeautifulCourseActivity {
        val main = loginThroughApp()
        tap(main.findViewById(R.id.llButton3))
        return follow(main, BeautifulCourseActivity::class.java)
    }

    @Test
    fun job43_courseAndTeacherDetailAndCommentOnATeacher() {
        val home = offlineHome()
        tap(row(home.findViewById(R.id.rvCourse), 1))
        val course = opened(BeautifulCourseDetailActivity3::class.java)
        idleUntil("course detail") { text(course.findViewById(R.id.tvTitle)) == "亲子营" }
        assertEquals(3, course.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.count)
        course.finish()
        tap(row(home.findViewById(R.id.rvTeacher), 0))
        val teacher = opened(BeautifulTeacherDetailActivity2::class.java)
        idleUntil("teacher tabs") { teacher.supportFragmentManager.fragments.any { it is BeautifulTeacherCommentFragment && it.view != null } }
        val comments = teacher.supportFragmentManager.fragments.first { it is BeautifulTeacherCommentFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(teacher.findViewById(R.id.tvToCommentTeacher))
        val write = opened(BeautifulCommentTeacherActivity::class.java)
        write.findViewById<EditText>(R.id.etContent).setText("讲得很好")
        tap(write.findViewById(R.id.tvSend))
        idleUntil("comment read back") { comments.adapter!!.itemCount == 1 }
        tap(teacher.findViewById(R.id.tvSeeCourse))
        val big = opened(BeautifulTeacherToBigCourseListActivity::class.java)
        idleUntil("teacher's courses") { big.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 2 }
    }
}
