/*
 * Drives the course detail screen, reached through the home list's type-1 rows, for bought course
 * 2 and unbought course 3. Each test opens the screen through detail, then waits for things that
 * arrive later, such as the buy label, playback, toasts and the fragments' lists, before
 * asserting. The comment test posts through the first activity. It then reads the comment back
 * from a second CourseDetailActivity launched with the same intent, so the list comes from the
 * server and not from the first screen's state.
 */
package uni.huilefu.course

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.R
import uni.huilefu.fragment.CourseDetailForCourseCommentFragment
import uni.huilefu.fragment.CourseDetailForCourseListFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseDetailActivity

@RunWith(RobolectricTestRunner::class)
class CourseDetailTest : CourseTestBase() {

    /**
     * Always type 1: openFromHome taps the last home row with that type and couId, then follows it
     * to CourseDetailActivity.
     */
    fun detail(couId: Int) = open(1, couId, CourseDetailActivity::class.java)

    @Test
    fun boughtCoursePlaysLessonAndLikesAndCollects() {
        val a = detail(2)
        idleUntil("purchase status") { text(a.findViewById(R.id.tv_buy)) == "已购买" }
        val video = a.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("video") { video.isPlaying }
        // Only the suffix is compared, so the server's base URL doesn't matter; s4.mp4 is the file
        // this bought course starts on.
        assertTrue(videoUrl(video)!!.endsWith("/files/s4.mp4"))
        val praise = a.findViewById<View>(R.id.tv_praise)
        val before = text(praise).toInt()
        tap(praise)
        // The count is checked straight after the tap, before the test waits for the success
        // toast.
        assertEquals(before + 1, text(praise).toInt())
        idleUntil("praise") { toast() == a.getString(R.string.string_praise_success) }
        tap(a.findViewById(R.id.tv_collect))
        idleUntil("collect") { toast() == a.getString(R.string.string_collect_success) }
        // Reads user 1's collections straight from the API and blocks for the first reply, so the
        // collect tap must already have reached the server.
        val mine = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).myCollection(1).blockingFirst().data
        assertTrue(mine.toString().contains("亲子沟通21讲 第1课"))
    }

    @Test
    fun unboughtCoursePlaysPreviewAndFreeLessonsOnlyAndRefusesComments() {
        val a = detail(3)   // 妈妈成长营
        val video = a.findViewById<VideoView<*>>(R.id.videoView)
        idleUntil("preview") { video.isPlaying }
        assertEquals("购买", text(a.findViewById(R.id.tv_buy)))
        tap(a.findViewById(R.id.ll_send))
        // No wait here: the reminder toast is expected as soon as the send tap returns.
        assertEquals(a.getString(R.string.string_comment_remind), toast())
        val list = a.supportFragmentManager.fragments.first { it is CourseDetailForCourseListFragment }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tapTab(a, 2)   // the lessons' tab
        tapRow(rv, 0)
        assertEquals(a.getString(R.string.string_see_course_to_buy), toast())
        assertTrue(videoUrl(video)!!.endsWith("/files/s7.mp4"))   // its own first lesson as the preview
    }

    @Test
    fun buyerCommentIsReadBack() {
        val a = detail(2)
        idleUntil("purchase status") { text(a.findViewById(R.id.tv_buy)) == "已购买" }
        tapTab(a, 3)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_send).visibility)
        tap(a.findViewById(R.id.ll_send))
        val et = a.findViewById<EditText>(R.id.et_comment)
        tap(a.findViewById(R.id.btn_finish))
        assertEquals("请输入内容～", toast())
        et.setText("孩子听得很认真")
        tap(a.findViewById(R.id.btn_finish))
        // Gives the posted comment half a second to reach the server before the screen is launched
        // again.
        idleFor(500)
        val again = launch(CourseDetailActivity::class.java, a.intent)
        idleUntil("comments") { again.supportFragmentManager.fragments.any { it is CourseDetailForCourseCommentFragment && it.view != null } }
        val comments = again.supportFragmentManager.fragments.first { it is CourseDetailForCourseCommentFragment }
        assertTrue(texts(row(comments.requireView().findViewById<RecyclerView>(R.id.recyclerView), 0)).contains("孩子听得很认真"))
        // et belongs to the first activity, and a successful send leaves its input empty.
        assertTrue(et.text.isEmpty())
    }
}
