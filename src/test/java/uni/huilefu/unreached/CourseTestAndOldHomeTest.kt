/*
 * Walks the course questionnaire from the test list through the details form, the explanation
 * screen and five question pages to the mark screen. It then opens the older home screens and
 * checks where their lists lead, and finally three screens that are checked only for a title or
 * for layout sizes. The rows helper waits until a RecyclerView reports n items and also has n
 * attached children, so later getChildAt taps find a view. Screens are either reached from a tap
 * through follow or opened directly with start and extras.
 */
package uni.huilefu.unreached

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.ui.*
import uni.huilefu.viewmodel.CourseTestQuestionViewModel

@RunWith(RobolectricTestRunner::class)
class CourseTestAndOldHomeTest : AppTestBase() {
    /**
     * Checking childCount as well as itemCount matters: the adapter can report n items before the
     * views are laid out, and getChildAt would then return null.
     */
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
        // The first number, T1000, must be refused with exactly this toast text. Only then is the
        // second number, T1001, entered, and it leads on to the explanation screen.
        idleUntil("expired code") { ShadowToast.getTextOfLatestToast() == "问卷编号错误或者时间过期" }
        msg.findViewById<EditText>(R.id.et_number).setText("T1001")
        tap(msg.findViewById(R.id.tv_confirm))
        val explain = follow(msg, CourseTestExplainActivity::class.java)
        tap(explain.findViewById(R.id.start_go_answer))
        val q = follow(explain, CourseTestQuestionActivity::class.java)
        // The question pages are read from the activity's CourseTestQuestionViewModel, whose list
        // holds the page fragments. All five need views before their answer rows can be tapped.
        val vm = androidx.lifecycle.ViewModelProviders.of(q).get(CourseTestQuestionViewModel::class.java)
        idleUntil("questions") { vm.list.size == 5 && vm.list.all { it.view != null } }
        // Pages 0 to 3 each get one pick from a two-row list, and tv_down moves on to the next
        // page. Page 4 holds the free-text suggestion instead.
        listOf(0, 1, 0, 1).forEachIndexed { i, pick ->   // the last pick is the wrong answer
            tap(rows(vm.list[i].requireView().findViewById(R.id.recyclerView), 2).getChildAt(pick))
            tap(q.findViewById(R.id.tv_down))
        }
        vm.list[4].requireView().findViewById<EditText>(R.id.et_my_suggest).setText("学会了先共情再沟通")
        tap(q.findViewById(R.id.tv_confirm_score))
        val mark = follow(q, CourseTestMarkActivity::class.java)
        // The expected mark and the validity period are the values the server returns for these
        // answers, checked as shown text.
        idleUntil("mark") { text(mark.findViewById(R.id.tv_mark)) == "40分" }
        assertEquals("2023-01-01 - 2099-12-31", text(mark.findViewById(R.id.tv_time)))
    }

    @Test fun oldHomeScreens() {
        loginThroughApp()
        val edu = start(HomeEducationActivity::class.java)
        val vm = androidx.lifecycle.ViewModelProviders.of(edu).get(uni.huilefu.viewmodel.HomePageViewModel::class.java)
        // Waits on the HomePageViewModel lists for class 2 before checking that the free courses
        // loaded are ids 1 and 4.
        idleUntil("class 2 courses") { vm.theMapList.size == 2 && vm.butList.size == 2 }
        assertEquals(listOf(1, 4), vm.freeCourseList.map { it.id })
        assertTrue(onScreen(row(edu.findViewById(R.id.rv_map))))   // below the banner's picture
        // Each pair is a list and the activity its first row should start. nextStartedActivity is
        // consumed on each read, so each tap is checked right after it happens.
        for ((rv, cls) in listOf(R.id.rv_but to AllCategoriesActivity::class.java, R.id.rv_experience to CourseDetailActivity::class.java)) {
            tap(row(edu.findViewById(rv)))
            assertEquals(cls.name, shadowOf(edu).nextStartedActivity.component!!.className)
        }
        tap(edu.findViewById(R.id.tv_free_forward))
        // The free-course link passes CURRENT_ITEM 3, and the same value is then used to start
        // FreeExperienceActivity directly.
        assertEquals(3, shadowOf(edu).nextStartedActivity.getIntExtra("CURRENT_ITEM", 0))
        val free = start(FreeExperienceActivity::class.java, "CURRENT_ITEM" to 3)
        val page = free.supportFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.FreeExperienceFragment>().first { it.classId == "2" }
        rows(page.requireView().findViewById(R.id.recyclerView), 2)
        val all = start(AllCategoriesActivity::class.java, "CURRENT_ITEM" to 2, "CATEGORIES_ID" to 2)
        // The page for class 2 is picked out by its PARAM argument, the String "2", among the
        // AllCategoriesFragment instances.
        val cls2 = all.supportFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.AllCategoriesFragment>().first { it.arguments?.getString("PARAM") == "2" }
        idleUntil("course tabs of class 2") { cls2.childFragmentManager.fragments.count { it is uni.huilefu.fragment.AllCategoriesDataFragment } == 2 }
        val shown = cls2.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem
        // With CURRENT_ITEM 2 and CATEGORIES_ID 2 the inner pager is expected on its second tab,
        // index 1. That index also selects the data fragment whose lessons are tapped.
        assertEquals(1, shown)
        val lessons = cls2.childFragmentManager.fragments.filterIsInstance<uni.huilefu.fragment.AllCategoriesDataFragment>()[shown].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the course's lessons") { (lessons.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isNotEmpty() }
        tap(row(lessons))
        assertEquals(CourseDetailActivity::class.java.name, shadowOf(all).nextStartedActivity.component!!.className)
        val music = start(uni.huilefu.music.ui.MusicListActivity::class.java)
        idleUntil("songs") { music.findViewById<android.widget.ListView>(R.id.myList_activity_display_my_songs).adapter.count > 0 }
    }

    /** Screens no other test opens: two of a layout and a title only, and the poster whose sizes follow the 1080 px screen. */
    @Test fun olderAndStandAloneScreens() {
        assertEquals("我的推广(代理)", text(start(MyExpandActivity2::class.java).findViewById(R.id.tv_base_title)))
        assertEquals("示例公众号", text(start(AOfficialAccountActivity::class.java).findViewById(R.id.tv_base_title)))
        // The cover, head and scan views are read through their layoutParams, so the numbers
        // compared are the pixel sizes the activity set, not measured sizes.
        val poster = start(SharePosterActivity2::class.java)
        val lp = { id: Int -> poster.findViewById<android.view.View>(id).layoutParams }
        assertEquals(listOf(750, 450, 185, 200), listOf(lp(R.id.cvCover).width, lp(R.id.cvCover).height, lp(R.id.ivHead).width, lp(R.id.ivScan).width))   // cover: 1080 px less 110 dp, at 750:450
    }
}
