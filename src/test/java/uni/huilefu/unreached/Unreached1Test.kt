package uni.huilefu.unreached

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.ui.*
import uni.huilefu.viewmodel.CourseTestQuestionViewModel

@RunWith(RobolectricTestRunner::class)
class Unreached1Test : AppTestBase() {
    private fun rows(rv: RecyclerView, n: Int): RecyclerView {
        idleUntil("$n rows") { rv.adapter != null && rv.adapter!!.itemCount == n && rv.childCount == n }
        return rv
    }

    @Test fun courseTestTakeAndMark() {
        loginThroughApp()
        val list = launch(CourseTestActivity::class.java)
        tap(rows(list.findViewById(R.id.recyclerView), 1).getChildAt(0))
        val msg = follow(list, CourseTestMessageActivity::class.java)
        msg.findViewById<EditText>(R.id.et_name).setText("张三")
        msg.findViewById<EditText>(R.id.et_group).setText("一组")
        msg.findViewById<EditText>(R.id.et_number).setText("T1000")
        tap(msg.findViewById(R.id.tv_confirm))
        idleUntil("expired code") { ShadowToast.getTextOfLatestToast() == "问卷编号错误或者时间过期" }
        msg.findViewById<EditText>(R.id.et_number).setText("T1001")
        tap(msg.findViewById(R.id.tv_confirm))
        val explain = follow(msg, CourseTestExplainActivity::class.java)
        tap(explain.findViewById(R.id.start_go_answer))
        val q = follow(explain, CourseTestQuestionActivity::class.java)
        val vm = androidx.lifecycle.ViewModelProviders.of(q).get(CourseTestQuestionViewModel::class.java)
        idleUntil("questions") { vm.list.size == 5 && vm.list.all { it.view != null } }
        listOf(0, 1, 0, 1).forEachIndexed { i, pick ->   // the last pick is the wrong answer
            tap(rows(vm.list[i].requireView().findViewById(R.id.recyclerView), 2).getChildAt(pick))
            tap(q.findViewById(R.id.tv_down))
        }
        vm.list[4].requireView().findViewById<EditText>(R.id.et_my_suggest).setText("学会了先共情再沟通")
        tap(q.findViewById(R.id.tv_confirm_score))
        val mark = follow(q, CourseTestMarkActivity::class.java)
        idleUntil("mark") { text(mark.findViewById(R.id.tv_mark)) == "40分" }
        assertEquals("2023-01-01 - 2099-12-31", text(mark.findViewById(R.id.tv_time)))
    }

    @Test fun oldHomeScreens() {
        loginThroughApp()
        val edu = start(HomeEducationActivity::class.java)
        val vm = androidx.lifecycle.ViewModelProviders.of(edu).get(uni.huilefu.viewmodel.HomePageViewModel::class.java)
        idleUntil("class 2 courses") { vm.theMapList.size == 2 && vm.butList.size == 2 }
        assertEquals(listOf(1, 4), vm.freeCourseList.map { it.id })
        val free = start(FreeExperienceActivity::class.java, "CURRENT_ITEM" to 3)
        val page = free.supportFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.FreeExperienceFragment>().first { it.classId == "2" }
        rows(page.requireView().findViewById(R.id.recyclerView), 2)
        val all = start(AllCategoriesActivity::class.java, "CURRENT_ITEM" to 2, "CATEGORIES_ID" to 2)
        val cls2 = all.supportFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.AllCategoriesFragment>().first { it.arguments?.getString("PARAM") == "2" }
        idleUntil("course tabs of class 2") { cls2.childFragmentManager.fragments.count { it is uni.huilefu.fragment.AllCategoriesDataFragment } == 2 }
        assertEquals(1, cls2.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        val music = start(uni.huilefu.music.ui.MusicListActivity::class.java)
        idleUntil("songs") { music.findViewById<android.widget.ListView>(R.id.myList_activity_display_my_songs).adapter.count > 0 }
    }

    @Test fun olderAndStandAloneScreens() {
        loginThroughApp()
        val bad = mutableListOf<String>()
        fun t(cls: Class<out android.app.Activity>, vararg ex: Pair<String, Any>) =
            try { start(cls, *ex); idleFor(500) } catch (e: Throwable) { bad += "${cls.simpleName}: $e ${e.stackTrace.take(3)}" }
        t(CourseStudyActivity::class.java, "COURSE_ID" to 1, "COURSE_TITLE" to "家庭教育必修课", "COURSE_PRICE" to "99", "COURSE_BUY_ID" to "1", "COVER_PICTURE" to "", "TEACHER_NAME" to "王老师", "HEAD_PICTURE" to "")
        t(CoursePayActivity2::class.java, "PARAM" to 1)
        t(AddOilActivity::class.java, "TITLE" to "妈妈加油站", "id" to 109, "PRICE" to "0", "TEACHER" to "")
        t(MomClassActivity::class.java, "Id" to 3, "POSITION" to 0)
        t(AnimalGangsTestMessageActivity::class.java, "TOPIC_ID" to "1", "TOPIC_TITLE" to "测评", "TOPIC_RANK" to "1")
        t(LoveMyHomeActivity2::class.java, "TITLE" to "百万演说", "IMAGE_URL" to "", "VIDEO_URL" to "", "COURSE_ID" to "1", "IS_BUTTON" to true)
        t(MyExpandActivity2::class.java); t(SharePosterActivity2::class.java); t(AOfficialAccountActivity::class.java)
        t(LongImageActivity::class.java, "TITLE" to "长图", "ID" to "1"); t(AlreadBuyActivity::class.java)
        t(PublicPunchCard21EvaluationActivity::class.java); t(ShortVideoActivity::class.java, "TITLE" to "短视频", "POSITION" to 0)
        t(WeChatPayDemoActivity::class.java)
        t(HKTakePhotoActivity::class.java); t(VideoPlayerActivity::class.java, "TYPE" to "学派介绍"); t(TeacherCoursesBuyActivity::class.java)
        t(LifeEnergyActivity::class.java); t(LoveLifeActivity::class.java)
        assertEquals("", bad.joinToString("\n"))
    }
}
