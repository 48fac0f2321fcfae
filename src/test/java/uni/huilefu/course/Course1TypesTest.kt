package uni.huilefu.course

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.chad.library.adapter.base.BaseQuickAdapter
import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CoursePayActivity
import uni.huilefu.ui.CourseSectionActivity
import uni.huilefu.ui.CourseSectionActivity2
import uni.huilefu.ui.CourseSectionActivity3
import uni.huilefu.ui.CourseStudyActivity2
import uni.huilefu.ui.CourseWeekActivity
import uni.huilefu.ui.FunctionNoOpenActivity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.ui.TimeCourseActivity
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class Course1TypesTest : Course1TestBase() {

    fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    fun video(a: Activity) = a.findViewById<VideoView<*>>(R.id.videoView)
    fun playing(a: Activity, file: String) = idleUntil(file) { video(a).isPlaying && videoUrl(video(a))!!.endsWith("/files/$file") }
    fun popupShows(a: Activity, msg: String) = idleUntil(msg) { texts(a.window.decorView).contains(msg) }
    fun watched(sectionId: Int) = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        .queryCourse("v21/user/course/watch/query/$sectionId").blockingFirst().data!!

    @Test
    fun job27_boughtSingleCoursePlaysFirstLessonThenTheChosenOne() {
        val a = open(5, 2, SimpleCourseActivity::class.java)
        playing(a, "s4.mp4")
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvBuy).visibility)
        tapRow(rv(a), 2)
        playing(a, "s6.mp4")
    }

    @Test
    fun unboughtSingleCourseShowsCoverAndOffersPurchase() {
        val a = open(5, 1, SimpleCourseActivity::class.java)
        idleUntil("lessons") { rv(a).adapter!!.itemCount == 3 }
        assertEquals("购买", text(a.findViewById(R.id.tvBuy)))
        assertFalse(video(a).isPlaying)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlTopImage).visibility)
        tap(a.findViewById(R.id.tvBuy))
        assertEquals("家庭教育必修课", text(follow(a, CoursePayActivity::class.java).findViewById(R.id.tv_course_name)))
    }

    @Test
    fun job28_dateWindowCourseOpensTodaysLessonOnly() {
        val first = open(7, 2, TimeCourseActivity::class.java)
        idleUntil("lessons") { text(first.findViewById(R.id.tvUpdateDec)) == "更新至第5节课 (共5节)" }
        RetrofitFactory.INSTANCE.getService(APIService::class.java).watchCourse("v21/user/course/watch/4").blockingFirst() // lesson 1 seen in an earlier period
        val a = launch(TimeCourseActivity::class.java, first.intent)
        val day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))[Calendar.DAY_OF_MONTH]
        val today = if (day <= 25 && (day - 1) % 10 < 5) (day - 1) % 10 else -1 // lesson i opens on days i+1, i+11 and i+21
        idleUntil("lessons open") { (rv(a).adapter as BaseQuickAdapter<*, *>).data.let { it.size == 5 && (today < 0 || (it[today] as WangLuoCourseData).canPlay) } }
        if (today >= 0) { val id = listOf(4, 5, 6, 28, 29)[today]; tapRow(rv(a), today); playing(a, "s$id.mp4"); idleUntil("watch") { watched(id) } }
        else { tapRow(rv(a), 0); popupShows(a, "当前日期不能学习～"); assertFalse(video(a).isPlaying) }
    }

    @Test
    fun unboughtDateWindowCourseRefusesLessons() {
        val a = open(7, 3, TimeCourseActivity::class.java)
        idleUntil("lessons") { text(a.findViewById(R.id.tvBuy)) == a.getString(R.string.string_go_to_study) }
        tapRow(rv(a), 0)
        assertEquals(a.getString(R.string.string_no_pay), toast())
    }

    @Test
    fun job29_cataloguesOpenTheirCourses() {
        val more = openFromHome(11, 80)
        val sec = follow(more, CourseSectionActivity::class.java)
        idleUntil("catalogue") { rv(sec).adapter!!.itemCount == 2 }
        tapRow(rv(sec), 1, R.id.tvGo)
        val no = follow(sec, FunctionNoOpenActivity::class.java)
        assertEquals(no.getString(R.string.string_not_yet_developed), text(no.findViewById(R.id.tvComment)))
        tapRow(rv(sec), 0, R.id.tvGo)
        assertEquals("每日一课", text(follow(sec, SimpleCourseActivity::class.java).findViewById(R.id.tvTitle)))
        tapRow(rv(more), more.mList.indexOfFirst { it.type == 10 })
        val sec2 = follow(more, CourseSectionActivity2::class.java)
        idleUntil("catalogue 2") { rv(sec2).adapter!!.itemCount == 2 }
        tapRow(rv(sec2), 0)
        follow(sec2, CourseStudyActivity2::class.java)
        tapRow(rv(more), more.mList.indexOfFirst { it.type == 16 })
        val sec3 = follow(more, CourseSectionActivity3::class.java)
        idleUntil("catalogue 3") { rv(sec3).adapter!!.itemCount == 2 }
        tapRow(rv(sec3), 0, R.id.tvGo)
        val week = follow(sec3, CourseWeekActivity::class.java)
        idleUntil("weekly lessons") { rv(week).adapter!!.itemCount == 2 && text(week.findViewById(R.id.tvTitle)) == "每日一课" }
    }

    @Test
    fun job30_dailyCoursePlaysUnlockedLessonsAndRecordsThem() {
        val a = open(8, 801, CourseStudyActivity2::class.java)
        playing(a, "s801.mp4")
        idleUntil("watch recorded") { watched(801) }
        tapRow(rv(a), 1)
        popupShows(a, "当前日期不能学习，请详细了解学习说明～")
        assertTrue(videoUrl(video(a))!!.endsWith("s801.mp4"))
    }

    @Test
    fun job31_unboughtWeeklyCourseLocksLessonsAndLeadsToPurchase() {
        val a = open(15, 5, CourseWeekActivity::class.java)
        idleUntil("lessons") { rv(a).adapter!!.itemCount == 3 && text(a.findViewById(R.id.tvBuy)) == a.getString(R.string.string_go_to_study) }
        tapRow(rv(a), 1)
        assertEquals(a.getString(R.string.string_no_pay), toast())
        tap(a.findViewById(R.id.tvBuy))
        assertEquals("幼小衔接训练", text(follow(a, CoursePayActivity::class.java).findViewById<TextView>(R.id.tv_course_name)))
    }
}
