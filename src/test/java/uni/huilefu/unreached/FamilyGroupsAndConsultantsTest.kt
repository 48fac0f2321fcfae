/*
 * Covers family groups and the family consultant screens. For groups it creates one with a picked
 * head image, adds a direct and an indirect member, removes one member and adds a course. For
 * consultants it covers free and paid questions, an answer and the reply read back, and the member
 * and course listings a consultant sees. Tests switch users with relogin, so server state made by
 * one user is read by another within a single test. The small helpers wait for a fragment's view,
 * count adapter rows and collect one text per row.
 */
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
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.DirectVIPAddNumberFragment
import uni.huilefu.fragment.GradualVIPAddNumberFragment
import uni.huilefu.fragment.MyFamilyGroupCourseListFragment
import uni.huilefu.fragment.MyFamilyGroupNumberListFragment
import uni.huilefu.ui.*
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.requestBody
import java.io.File

/** Screens nothing in the program opens, started as the system would with the extras they read. */
@RunWith(RobolectricTestRunner::class)
class FamilyGroupsAndConsultantsTest : AppTestBase() {

    /**
     * Returns the adapter size, or 0 while the RecyclerView has no adapter yet, so waits can poll
     * it before the screen has loaded.
     */
    private fun rows(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    /**
     * Waits until a fragment of cls is attached with a view, then returns that view. The first
     * matching fragment is taken, so if there are two instances of one class only the first is
     * seen.
     */
    private fun fragView(a: FragmentActivity, cls: Class<*>): View {
        idleUntil("${cls.simpleName}") { a.supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return a.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    /**
     * Returns one text per adapter row, in adapter order, each read through row(rv, index).
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rows(rv)).map { text(row(rv, it).findViewById(id)) }


    /**
     * Clears the stored login state first, so loginThroughApp signs in fresh with the given mobile
     * number instead of keeping the current user.
     */
    private fun relogin(mobile: String) { SharedPreferencesUtil.removeLoginState(); loginThroughApp(mobile) }

    @Test
    fun familyGroups_madeMembersAddedAndRemoved_coursesAdded() {
        loginThroughApp()
        val groups = start(MyFamilyGroupActivity::class.java)
        tap(groups.findViewById(R.id.tv_base_right))
        val content = groups.findViewById<ViewGroup>(android.R.id.content)
        idleUntil("the create dialog") { content.findViewById<View>(R.id.et_family_name) != null }
        tap(content.findViewById(R.id.iv_head_img))
        // A three-byte temp file is handed to takeSuccess as the picked image. Only its path
        // reaches the activity, through TImage.
        val pic = File.createTempFile("head", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        groups.takeSuccess(TResult.of(arrayListOf(TImage.of(pic.path, TImage.FromType.OTHER))))
        content.findViewById<EditText>(R.id.et_family_name).setText("周末亲子班")
        tap(content.findViewById(R.id.tv_confirm))
        val list = groups.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the new group") { rows(list) == 1 }

        // The detail screen is started directly for group id 1, which is the group just created
        // since the list had exactly one row. The group's name goes in as a second extra.
        val detail = start(MyFamilyGroupDetailActivity::class.java, "FAMILY_GROUP_ID" to 1, "FAMILY_GROUP_NAME" to "周末亲子班")
        val members = fragView(detail, MyFamilyGroupNumberListFragment::class.java)
        tapTab(detail, 1)   // 成员列表
        val memberList = members.findViewById<RecyclerView>(R.id.recyclerView)
        // Each pass opens the add screen, switches to tab page, takes the first row and confirms.
        // The wait needs the add screen finishing and the member list grown to page + 1 rows.
        for (page in 0..1) {   // 李四 from the direct members, 吴九 from the indirect ones
            tap(members.findViewById(R.id.tvAdd))
            val add = opened(MyFamilyGroupAddNumberActivity::class.java)
            tapTab(add, page)
            val list = fragView(add, if (page == 0) DirectVIPAddNumberFragment::class.java else GradualVIPAddNumberFragment::class.java)
            tap(row(list.findViewById(R.id.recyclerView)))
            tap(list.findViewById(R.id.tvConfirmAdd))
            idleUntil("the new member") { add.isFinishing && rows(memberList) == page + 1 }
        }
        assertEquals(listOf("李四", "吴九"), texts(memberList, R.id.tvName))

        tap(members.findViewById(R.id.tvRemove))
        val remove = opened(MyFamilyGroupRemoveNumberActivity::class.java)
        // Row 1 is the second member added above, so after the removal only the first member
        // stays.
        tap(row(remove.findViewById(R.id.recyclerView), 1))
        tap(remove.findViewById(R.id.tvConfirmRemove))
        idleUntil("member removed") { remove.isFinishing && (memberList.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals(listOf("李四"), texts(memberList, R.id.tvName))

        tap(detail.findViewById(R.id.tv_base_right))
        val courses = opened(MyFamilyGroupAddCourseActivity::class.java)
        tap(row(courses.findViewById(R.id.recyclerView), 1))
        tap(courses.findViewById(R.id.tvConfirmAdd))
        val courseList = fragView(detail, MyFamilyGroupCourseListFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // After the add, row 1's status must read 已添加, while row 0, which was not picked, keeps
        // 未添加.
        idleUntil("course added") { courses.isFinishing && rows(courseList) > 1 && text(row(courseList, 1).findViewById(R.id.tvStatus)) == "已添加" }
        assertEquals("未添加", text(row(courseList, 0).findViewById(R.id.tvStatus)))
    }

    @Test
    fun consultantQuestions_askedAnsweredReadBack_rewardStaysUnpaid() {
        // The asker signs in as 13800000002. Later the test signs in as 13800000001 to answer, and
        // then switches back to read the reply.
        loginThroughApp("13800000002")
        val free = start(FamilyFreeConsultantActivity::class.java)
        tap(free.findViewById(R.id.tvSubmit))
        // Submitting an empty question only shows this toast. The question is typed and sent
        // afterwards.
        assertEquals("请填写您的问题", ShadowToast.getTextOfLatestToast())
        free.findViewById<EditText>(R.id.etContent).setText("孩子不爱读书怎么办？")
        tap(free.findViewById(R.id.tvSubmit))
        tap(start(FamilyConsultantActivity::class.java).findViewById(R.id.llMoneyConsultant))
        val money = opened(FamilyMoneyConsultantActivity::class.java)
        money.findViewById<EditText>(R.id.etContent).setText("青春期叛逆怎么沟通？")
        idleUntil("consultants") { money.mList.isNotEmpty() }
        tap(money.findViewById(R.id.rbYes))
        tap(money.findViewById(R.id.tvSelect))
        // tvSelect opens a popup list, and its first child is the consultant picked. rb100 sets
        // the reward, which reads back as 100.0 in the record below.
        tap(money.findViewById<ViewGroup>(R.id.xpopup_list).getChildAt(0))
        tap(money.findViewById(R.id.rb100))
        assertEquals(listOf(false, true), listOf(R.id.rbNo, R.id.rbYes).map { money.findViewById<RadioButton>(it).isChecked })
        tap(money.findViewById(R.id.tvSubmit))
        // The wait ends on the toast the app shows when WeChat is not installed, which this test
        // takes as the order having reached the payment step.
        idleUntil("the reward's payment handed to WeChat") { ShadowToast.getTextOfLatestToast() == "微信没有安装" }
        val mine = start(FamilyConsultantMyProblemActivity::class.java)
        val myList = mine.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("my two questions") { rows(myList) == 2 }
        val asked = mine.mList[0]   // to the chosen consultant, 100 offered, still unpaid
        // The amount of 100.0 and the status string "0" show that the offered reward is recorded
        // but never paid.
        assertEquals(listOf<Any>("青春期叛逆怎么沟通？", "张三", 100.0, "0"), listOf(asked.questionContent, asked.zxsUserName, asked.amount, asked.status))

        relogin("13800000001")
        val home = start(FamilyConsultantActivity::class.java)
        // The consultant's home lists the free question, and its first row opens the answer screen
        // showing that question's text.
        tap(row(home.findViewById(R.id.rvProblem)))
        val answer = opened(FamilyConsultantAskQuestionActivity::class.java)
        assertEquals("孩子不爱读书怎么办？", text(answer.findViewById(R.id.tvContent)))
        answer.findViewById<EditText>(R.id.etContent).setText("每天陪读二十分钟。")
        tap(answer.findViewById(R.id.tvSolve))
        tap(home.findViewById(R.id.tvReceived))
        val received = opened(FamilyConsultantMyReceivedActivity::class.java)
        // After a fixed wait the received list is still empty. The pull-to-refresh below is
        // checked only for its spinner stopping.
        idleFor(1500)
        assertEquals(0, rows(received.findViewById(R.id.recyclerView)))
        pull(received.findViewById(R.id.recyclerView), 600f)   // pulled down: read again, and the spinner stops once answered
        idleUntil("the refresh") { !received.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefresh).isRefreshing }

        relogin("13800000002")
        val mine2 = start(FamilyConsultantMyProblemActivity::class.java)
        // Row 1 of the asker's list is the free question, the one just answered, as the tvContent
        // check confirms.
        tap(row(mine2.findViewById(R.id.recyclerView), 1))
        val replies = opened(FamilyConsultantReceivedQuestionActivity::class.java)
        assertEquals("孩子不爱读书怎么办？", text(replies.findViewById(R.id.tvContent)))
        idleUntil("the reply") { replies.mList.map { it.reply_content } == listOf("每天陪读二十分钟。") }
        val card = row(replies.findViewById(R.id.recyclerView))
        assertEquals("张三" to "每天陪读二十分钟。", text(card.findViewById(R.id.tvName)) to text(card.findViewById(R.id.tvReply)))
    }

    /** 吴九 (李四's member) has bought two courses; consultant 张三 follows 我的会商师 down to 吴九's home page. */
    @Test
    fun consultantMembersAndFamilyPages_listWhatTheServerComputes() {
        // The user with mobile 13800000007 buys lessons 3 and 4 through the API with payType 3.
        // markPaid then settles each order, so the server counts both courses as bought.
        loginThroughApp("13800000007")
        val api = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        for (c in listOf(3, 4)) server.markPaid(api.buyLesson(mapOf<String, Any>("lessonId" to c, "payType" to 3).requestBody()).blockingFirst().data.outTradeNo)
        relogin("13800000001")
        val consult = start(FamilyConsultActivity::class.java)
        // Waits until the identity text equals the string_love_home_teacher resource, which marks
        // the consultant page as loaded for this user.
        idleUntil("the consultant's page") { text(consult.findViewById(R.id.tvIdentity)) == AppUtils.getString(R.string.string_love_home_teacher) }
        tap(consult.findViewById(R.id.llMyConsulter))
        val mine = opened(MyFamilyConsultActivity::class.java)
        val li = row(mine.findViewById(R.id.recyclerView))
        assertEquals("李四" to "13800000002", text(li.findViewById(R.id.tv_name)) to text(li.findViewById(R.id.tv_order)))
        tap(li.findViewById(R.id.tv_detail))
        val detail = opened(MyFamilyConsultDetailActivity::class.java)
        val members = detail.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("李四's members") { text(detail.findViewById(R.id.tvTotal)) == "家庭会员人数 1" && rows(members) == 1 }
        // et_phone filters the member list as it is typed, with no wait before the checks: 139
        // matches nobody, while 0007 matches the one member.
        detail.findViewById<EditText>(R.id.et_phone).setText("139")
        assertEquals(0, rows(members))
        detail.findViewById<EditText>(R.id.et_phone).setText("0007")
        assertEquals("吴九", text(row(members).findViewById(R.id.tv_name)))
        tap(row(members).findViewById(R.id.tv_detail))
        val home = opened(HomeDetailActivity::class.java)
        // The course text lists the bought courses numbered from 1, one per line.
        idleUntil("吴九's courses") { text(home.findViewById(R.id.tvCourse)) == "1、妈妈成长营\n2、青少年领导力" }

        val consultant = start(FamilyConsultantActivity::class.java)
        tap(consultant.findViewById(R.id.llExport))
        val experts = opened(FamilyConsultantExportActivity::class.java)
        val zhang = row(experts.findViewById(R.id.recyclerView))
        assertEquals("张三", text(zhang.findViewById(R.id.tvName)))
        tap(zhang)
        // Tapping a consultant in the list opens the paid question screen with that consultant
        // already filled into tvSelect.
        assertEquals("咨询师：张三", text(opened(FamilyMoneyConsultantActivity::class.java).findViewById(R.id.tvSelect)))
        tap(consultant.findViewById(R.id.llApply))
        assertEquals("申请家庭咨询师", text(follow(consultant, FamilyConsultantApplyActivity::class.java).findViewById(R.id.tv_base_title)))

        relogin("13800000002")   // a member sees each consultant's own picture, not the member's
        val asMember = start(FamilyConsultantActivity::class.java)
        // requested gives the image URL asked for by a view. Both the home list and the consultant
        // list must ask for the consultant's avatar1 file.
        assertEquals(server.baseUrl() + "/files/avatar1.png", requested(row(asMember.findViewById(R.id.rvConsultant)).findViewById(R.id.coverImg)))
        tap(asMember.findViewById(R.id.llExport))
        assertEquals(server.baseUrl() + "/files/avatar1.png", requested(row(opened(FamilyConsultantExportActivity::class.java).findViewById(R.id.recyclerView)).findViewById(R.id.ivHead)))
    }
}
