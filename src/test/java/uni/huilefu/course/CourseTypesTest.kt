/*
 * Covers the course types the home list opens: single courses, date-window courses, catalogues,
 * and daily and weekly courses. TodayRunner lets a test set the day of the month that
 * TimeCourseActivity sees through a system property, and today changes it between visits. Tests
 * open a page through CourseTestBase's home walk and wait for lessons, playback or popup texts.
 * Watch records are checked through the API. The date test keeps the more-courses screen and
 * reopens the course from it as the day moves.
 */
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
import uni.huilefu.R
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
import org.robolectric.annotation.Config
import org.robolectric.internal.bytecode.Interceptor
import org.robolectric.internal.bytecode.MethodRef
import org.robolectric.internal.bytecode.MethodSignature
import org.robolectric.util.Function
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/** Robolectric's runner; in the instrumented TimeCourseActivity the day of the month it asks AppUtils for is the test's ("huilefu.day"). */
class TodayRunner(k: Class<*>) : RobolectricTestRunner(k) {
    /**
     * Keeps Robolectric's own interceptors and adds Today.
     */
    override fun findInterceptors() = super.findInterceptors() + Today()

    /**
     * Intercepts currentDayP on AppUtils' companion and answers with day().
     */
    class Today : Interceptor(MethodRef("uni.huilefu.utils.AppUtils\$Companion", "currentDayP")) {
        // Reads huilefu.day on every call, with a default of 1, so a change made mid-test takes
        // effect at the next call.
        companion object { @JvmStatic fun day(): Int = Integer.getInteger("huilefu.day", 1) }
        override fun handle(s: MethodSignature) = Function<Any?, Any?> { _, _, _ -> day() }
        // dropArguments discards all of the call's parameters, receiver included, so the
        // no-argument static day() fits any call site's type.
        override fun getMethodHandle(name: String, type: MethodType): MethodHandle =
            MethodHandles.dropArguments(MethodHandles.lookup().findStatic(Today::class.java, "day", MethodType.methodType(Int::class.java)), 0, type.parameterList())
    }
}

@Config(instrumentedPackages = ["uni.huilefu.ui.TimeCourseActivity"])
@RunWith(TodayRunner::class)
class CourseTypesTest : CourseTestBase() {
    /**
     * Stored as a system property that Today.day reads, so the next currentDayP call in
     * TimeCourseActivity returns it.
     */
    private fun today(day: Int) = System.setProperty("huilefu.day", "$day")
    /** Waits for lesson [i] to show today's "可看" mark. */
    private fun open(a: Activity, i: Int) = idleUntil("lesson ${i + 1} open today") { rv(a).adapter!!.itemCount == 5 && row(rv(a), i).findViewById<View>(R.id.tvYouKan).visibility == View.VISIBLE }

    fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    fun video(a: Activity) = a.findViewById<VideoView<*>>(R.id.videoView)
    /**
     * Requires both playback and the file suffix, so a lesson that was playing before doesn't
     * satisfy the wait.
     */
    fun playing(a: Activity, file: String) = idleUntil(file) { video(a).isPlaying && videoUrl(video(a))!!.endsWith("/files/$file") }
    /** A text the page shows (the lesson rows carry a tvTitle of their own, laid out before the page's). */
    fun shows(a: Activity, s: String) = texts(a.window.decorView).split("|").contains(s)
    fun popupShows(a: Activity, msg: String) = idleUntil(msg) { texts(a.window.decorView).contains(msg) }
    /**
     * Asks the server whether section sectionId has a watch record and blocks for the first reply;
     * the data is asserted non-null.
     */
    fun watched(sectionId: Int) = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        .queryCourse("v21/user/course/watch/query/$sectionId").blockingFirst().data!!

    @Test
    fun boughtSingleCoursePlaysFirstLessonThenTheChosenOne() {
        val a = open(5, 2, SimpleCourseActivity::class.java)
        playing(a, "s4.mp4")
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvBuy).visibility)
        // Row 2 is the third lesson, which plays s6.mp4.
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
    fun dateWindowCourseOpensTheDaysLessonInOrder() {
        today(12)   // lesson 2's day, but lesson 1 is not yet watched
        val more = openFromHome(7, 2)
        var a = follow(more, TimeCourseActivity::class.java)
        // Lesson index 1 shows as open on day 12, yet both taps below are refused with popups.
        open(a, 1)
        tapRow(rv(a), 1)
        popupShows(a, "请在下期进行学习～")
        tapRow(rv(a), 0)
        popupShows(a, "当前日期不能学习～")
        assertFalse(video(a).isPlaying)
        // For day 21 the course is opened afresh from the list screen held in more, which stays
        // alive under the old page.
        today(21)
        tapRow(rv(more), more.mList.indexOfLast { it.type == 7 && it.couId == 2 })
        a = follow(more, TimeCourseActivity::class.java)
        open(a, 0)
        tapRow(rv(a), 0)
        playing(a, "s4.mp4")
        // The watch record for section 4 must exist before the move to day 22, when lesson 2 then
        // plays.
        idleUntil("watch") { watched(4) }
        today(22)
        tapRow(rv(more), more.mList.indexOfLast { it.type == 7 && it.couId == 2 })
        a = follow(more, TimeCourseActivity::class.java)
        open(a, 1)
        tapRow(rv(a), 1)
        playing(a, "s5.mp4")
    }

    @Test
    fun unboughtDateWindowCourseRefusesLessons() {
        val a = open(7, 3, TimeCourseActivity::class.java)
        idleUntil("lessons") { text(a.findViewById(R.id.tvBuy)) == a.getString(R.string.string_go_to_study) }
        tapRow(rv(a), 0)
        assertEquals(a.getString(R.string.string_no_pay), toast())
    }

    @Test
    fun cataloguesOpenTheirCourses() {
        val more = openFromHome(11, 80)
        val sec = follow(more, CourseSectionActivity::class.java)
        idleUntil("catalogue") { rv(sec).adapter!!.itemCount == 2 }
        // Row 1's tvGo leads to the not-developed screen, and row 0's leads to a single course.
        tapRow(rv(sec), 1, R.id.tvGo)
        val no = follow(sec, FunctionNoOpenActivity::class.java)
        assertEquals(no.getString(R.string.string_not_yet_developed), text(no.findViewById(R.id.tvComment)))
        tapRow(rv(sec), 0, R.id.tvGo)
        assertTrue(shows(follow(sec, SimpleCourseActivity::class.java), "每日一课"))
        // indexOfFirst takes the first row of type 10, and later of type 16, whatever its couId.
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
        // shows needs "每日一课" as a whole text somewhere on the week page.
        idleUntil("weekly lessons") { rv(week).adapter!!.itemCount == 2 && shows(week, "每日一课") }
    }

    @Test
    fun dailyCoursePlaysUnlockedLessonsAndRecordsThem() {
        val a = open(8, 801, CourseStudyActivity2::class.java)
        playing(a, "s801.mp4")
        // Playing the first lesson records a watch for section 801.
        idleUntil("watch recorded") { watched(801) }
        tapRow(rv(a), 1)
        popupShows(a, "当前日期不能学习，请详细了解学习说明～")
        // The refused lesson leaves the player on s801.mp4.
        assertTrue(videoUrl(video(a))!!.endsWith("s801.mp4"))
    }

    @Test
    fun unboughtWeeklyCourseLocksLessonsAndLeadsToPurchase() {
        val a = open(15, 5, CourseWeekActivity::class.java)
        idleUntil("lessons") { rv(a).adapter!!.itemCount == 3 && text(a.findViewById(R.id.tvBuy)) == a.getString(R.string.string_go_to_study) }
        tapRow(rv(a), 1)
        assertEquals(a.getString(R.string.string_no_pay), toast())
        tap(a.findViewById(R.id.tvBuy))
        assertEquals("幼小衔接训练", text(follow(a, CoursePayActivity::class.java).findViewById<TextView>(R.id.tv_course_name)))
    }
}
