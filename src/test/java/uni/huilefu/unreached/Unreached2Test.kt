package uni.huilefu.unreached

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.MyFamilyGroupCourseListFragment
import uni.huilefu.fragment.MyFamilyGroupNumberListFragment
import uni.huilefu.ui.*
import uni.huilefu.utils.SharedPreferencesUtil
import java.io.File

/** Screens nothing in the program opens, started as the system would with the extras they read. */
@RunWith(RobolectricTestRunner::class)
class Unreached2Test : AppTestBase() {

    private fun rows(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    private fun fragView(a: FragmentActivity, cls: Class<*>): View {
        idleUntil("${cls.simpleName}") { a.supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return a.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    private fun texts(rv: RecyclerView, id: Int) = (0 until rows(rv)).map { text(row(rv, it).findViewById(id)) }

    private fun relogin(mobile: String) { SharedPreferencesUtil.removeLoginState(); loginThroughApp(mobile) }

    @Test
    fun familyGroups_madeMembersAddedAndRemoved_coursesAdded() {
        loginThroughApp()
        val groups = start(MyFamilyGroupActivity::class.java)
        tap(groups.findViewById(R.id.tv_base_right))
        val content = groups.findViewById<ViewGroup>(android.R.id.content)
        idleUntil("the create dialog") { content.findViewById<View>(R.id.et_family_name) != null }
        tap(content.findViewById(R.id.iv_head_img))
        val pic = File.createTempFile("head", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        groups.takeSuccess(TResult.of(arrayListOf(TImage.of(pic.path, TImage.FromType.OTHER))))
        content.findViewById<EditText>(R.id.et_family_name).setText("周末亲子班")
        tap(content.findViewById(R.id.tv_confirm))
        val list = groups.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the new group") { rows(list) == 1 }

        val detail = start(MyFamilyGroupDetailActivity::class.java, "FAMILY_GROUP_ID" to 1, "FAMILY_GROUP_NAME" to "周末亲子班")
        val members = fragView(detail, MyFamilyGroupNumberListFragment::class.java)
        tap(members.findViewById(R.id.tvAdd))
        val add = opened(MyFamilyGroupAddNumberActivity::class.java)
        val direct = add.findViewById<RecyclerView>(R.id.recyclerView)
        tap(row(direct))
        tap(add.findViewById(R.id.tvConfirmAdd))
        idleUntil("the new member") { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        val memberList = members.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("member list") { rows(memberList) == 1 }
        assertEquals(listOf("李四"), texts(memberList, R.id.tvName))

        tap(members.findViewById(R.id.tvRemove))
        val remove = opened(MyFamilyGroupRemoveNumberActivity::class.java)
        tap(row(remove.findViewById(R.id.recyclerView)))
        tap(remove.findViewById(R.id.tvConfirmRemove))
        idleUntil("member removed") { remove.isFinishing && rows(memberList) == 0 }

        tap(detail.findViewById(R.id.tv_base_right))
        val courses = opened(MyFamilyGroupAddCourseActivity::class.java)
        tap(row(courses.findViewById(R.id.recyclerView), 1))
        tap(courses.findViewById(R.id.tvConfirmAdd))
        val courseList = fragView(detail, MyFamilyGroupCourseListFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("course added") { courses.isFinishing && rows(courseList) > 1 && text(row(courseList, 1).findViewById(R.id.tvStatus)) == "已添加" }
        assertEquals("未添加", text(row(courseList, 0).findViewById(R.id.tvStatus)))
    }

    @Test
    fun consultantQuestions_askedAnsweredReadBack_rewardStaysUnpaid() {
        loginThroughApp("13800000002")
        val free = start(FamilyFreeConsultantActivity::class.java)
        tap(free.findViewById(R.id.tvSubmit))
        assertEquals("请填写您的问题", ShadowToast.getTextOfLatestToast())
        free.findViewById<EditText>(R.id.etContent).setText("孩子不爱读书怎么办？")
        tap(free.findViewById(R.id.tvSubmit))
        tap(start(FamilyConsultantActivity::class.java).findViewById(R.id.llMoneyConsultant))
        val money = opened(FamilyMoneyConsultantActivity::class.java)
        money.findViewById<EditText>(R.id.etContent).setText("青春期叛逆怎么沟通？")
        idleUntil("consultants") { money.mList.isNotEmpty() }
        tap(money.findViewById(R.id.rbYes))
        tap(money.findViewById(R.id.tvSelect))
        tap(money.findViewById<ViewGroup>(R.id.xpopup_list).getChildAt(0))
        tap(money.findViewById(R.id.rb100))
        assertEquals(listOf(false, true), listOf(R.id.rbNo, R.id.rbYes).map { money.findViewById<RadioButton>(it).isChecked })
        tap(money.findViewById(R.id.tvSubmit))
        idleUntil("the reward's payment handed to WeChat") { ShadowToast.getTextOfLatestToast() == "微信没有安装" }
        val mine = start(FamilyConsultantMyProblemActivity::class.java)
        val myList = mine.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("my two questions") { rows(myList) == 2 }
        val asked = mine.mList[0]   // to the chosen consultant, 100 offered, still unpaid
        assertEquals(listOf<Any>("青春期叛逆怎么沟通？", "张三", 100.0, "0"), listOf(asked.questionContent, asked.zxsUserName, asked.amount, asked.status))

        relogin("13800000001")
        val home = start(FamilyConsultantActivity::class.java)
        tap(row(home.findViewById(R.id.rvProblem)))
        val answer = opened(FamilyConsultantAskQuestionActivity::class.java)
        assertEquals("孩子不爱读书怎么办？", text(answer.findViewById(R.id.tvContent)))
        answer.findViewById<EditText>(R.id.etContent).setText("每天陪读二十分钟。")
        tap(answer.findViewById(R.id.tvSolve))
        val received = start(FamilyConsultantMyReceivedActivity::class.java, "CONSULTANT_USER_ID" to "1")
        idleFor(1500)
        assertEquals(0, rows(received.findViewById(R.id.recyclerView)))

        relogin("13800000002")
        val mine2 = start(FamilyConsultantMyProblemActivity::class.java)
        tap(row(mine2.findViewById(R.id.recyclerView), 1))
        val replies = opened(FamilyConsultantReceivedQuestionActivity::class.java)
        assertEquals("孩子不爱读书怎么办？", text(replies.findViewById(R.id.tvContent)))
        idleUntil("the reply") { replies.mList.map { it.reply_content } == listOf("每天陪读二十分钟。") }
    }

    @Test
    fun consultantMembersAndFamilyPages_listWhatTheServerComputes() {
        loginThroughApp()
        val vip = start(MyVipListActivity::class.java)
        idleUntil("direct members") { rows(fragView(vip, uni.huilefu.fragment.DirectVIPFragment::class.java).findViewById(R.id.recyclerView)) == 1 }
        val consulters = start(MyFamilyConsultActivity::class.java)
        tap(row(consulters.findViewById(R.id.recyclerView)).findViewById(R.id.tv_detail))
        opened(MyFamilyConsultDetailActivity::class.java)
        start(HomeDetailActivity::class.java, "ID" to 2)
        val export = start(FamilyConsultantExportActivity::class.java)
        idleUntil("consultants") { rows(export.findViewById(R.id.recyclerView)) == 1 }
        listOf(MainFamilyActivity::class.java, FamilyConsultActivity::class.java, MyFamilyActivity::class.java, FamilyConsultantApplyActivity::class.java).forEach { start(it) }
        idleFor(1000)
    }
}
