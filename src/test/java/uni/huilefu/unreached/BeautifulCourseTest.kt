/*
 * Starts the older offline-course screens directly with the extras they read, after a login
 * through the app, and checks session filtering, unpaid then paid orders, teacher comments and
 * course detail. rows waits for an exact item count and lays the list out so its children exist;
 * row reads a child view's text by layout position. popup and toast wait for asynchronous UI the
 * same way as in the other offline tests. weChatPaid builds WXPayEntryActivity and hands it a
 * successful PayResp carrying the given extData.
 */
package uni.huilefu.unreached

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.dialog.BeautifulCourseSelectDateDialog
import uni.huilefu.dialog.SelectPayBottomPopup
import uni.huilefu.dialog.ShowImageDialog
import uni.huilefu.fragment.BeautifulCourseDetailBirefFragment
import uni.huilefu.fragment.BeautifulCourseDetailCatalogue
import uni.huilefu.ui.*
import uni.huilefu.wxapi.WXPayEntryActivity

/** The older offline-course (美课) screens, started as the system would with the extras they read. */
@RunWith(RobolectricTestRunner::class)
class BeautifulCourseTest : AppTestBase() {
    private fun rows(rv: RecyclerView, n: Int): RecyclerView {
        // Waits for exactly n items, so a list that overshoots fails just as one that stays short
        // does.
        idleUntil("$n rows") { rv.adapter?.itemCount == n }
        // measure(0, 0) passes UNSPECIFIED specs with size 0, and the layout then binds children;
        // without it getChildAt returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return rv
    }

    /**
     * i is a child index, which matches the adapter position only while the first laid-out child
     * is item 0.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int) = text(rv.getChildAt(i).findViewById(id))

    private inline fun <reified T : BasePopupView> popup(a: Activity): T {
        val c = a.findViewById<ViewGroup>(android.R.id.content)
        var p: T? = null
        // Same search as the other offline tests, but through a nullable variable and an as-cast,
        // so the wait ends only when a shown T is found.
        idleUntil("a ${T::class.java.simpleName}") { p = (0 until c.childCount).map { c.getChildAt(it) }.lastOrNull { it is T && it.isShow } as T?; p != null }
        return p!!
    }

    private fun toast(t: String) = idleUntil("toast $t") { ShadowToast.getTextOfLatestToast() == t }

    /** The WeChat app's answer to a payment, as it hands it to WXPayEntryActivity. */
    private fun weChatPaid(extData: String) =
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = 0; this.extData = extData })

    @Test
    fun selectDateAndSession() {
        loginThroughApp()
        val sel = start(BeautifulCourseSelectActivity::class.java, "COURSE_ID" to 201, "COURSE_NAME" to "父母课堂")
        val rv = rows(sel.findViewById(R.id.recyclerView), 2)
        val vm = androidx.lifecycle.ViewModelProviders.of(sel).get(uni.huilefu.viewmodel.BeautifulCourseSelectViewModel::class.java)
        // Course 201 yields three date entries: 全部日期 followed by the two session dates.
        idleUntil("dates of 201") { vm.dateList.size == 3 }
        tap(sel.findViewById(R.id.tvDate))
        val dates = popup<BeautifulCourseSelectDateDialog>(sel).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("全部日期", "2030-01-01", "2030-02-01"), (0 until 3).map { row(rows(dates, 3), it, R.id.tvCourseName) })
        // Child 2 is 2030-02-01, which should narrow the session list to a single row.
        tap(dates.getChildAt(2))
        idleUntil("the 2030-02-01 session") { text(sel.findViewById(R.id.tvDate)) == "2030-02-01" }
        rows(rv, 1)
        assertEquals("线下课2", row(rv, 0, R.id.tvCourseName))
        assertEquals("开始：2030-02-01\n结束：2030-02-03", row(rv, 0, R.id.tvDate))
        tap(rv.getChildAt(0))
        // Tapping the session opens BeautifulCourseDetailActivity3, and follow checks that it was
        // the activity started.
        follow(sel, BeautifulCourseDetailActivity3::class.java)
    }

    @Test
    fun orderStaysUnpaidUntilPaid() {
        loginThroughApp()
        val detail = start(BeautifulCourseDetailActivity::class.java, "COURSE_ID" to 201)
        idleUntil("catalogue 201") { text(detail.findViewById(R.id.tvTitle)) == "父母课堂" }
        val pages = detail.supportFragmentManager.fragments
        assertEquals("线下父母课堂", text(pages.first { it is BeautifulCourseDetailBirefFragment }.requireView().findViewById(R.id.textView)))
        val sessions = rows(pages.first { it is BeautifulCourseDetailCatalogue }.requireView().findViewById(R.id.recyclerView), 2)
        assertEquals(" ◆ 线下课2", row(sessions, 1, R.id.tv_title))
        tap(detail.findViewById(R.id.tvPay))
        tap(popup<SelectPayBottomPopup>(detail).findViewById(R.id.tvWX))
        idleUntil("the order number") { detail.outTradeNo != null }
        // The payment answer arrives while the trade is unpaid, so the app shows 订单未支付 and the
        // order list stays empty.
        weChatPaid("beautiful")
        toast("订单未支付")
        val empty = start(BeautifulCourseOrderActivity::class.java)
        idleUntil("no orders") { (empty.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).hasEmptyView() }
        // Once the trade is marked paid, the same answer gives the success toast and the order
        // shows up.
        server.markPaid(detail.outTradeNo!!)
        weChatPaid("beautiful")
        toast("购买成功，请到订单页面查看二维码～")
        val orders = start(BeautifulCourseOrderActivity::class.java)
        val rv = rows(orders.findViewById(R.id.recyclerView), 1)
        assertEquals("线下课1", row(rv, 0, R.id.tvCourseName))
        // The ¥100.0 shown here matches the price of the 线下课1 session.
        assertEquals("付款金额：¥100.0", row(rv, 0, R.id.tvPayMoney))
        tap(rv.getChildAt(0).findViewById(R.id.ivGoBuy))
        // ivGoBuy shows a ShowImageDialog; popup fails by timeout if none appears.
        popup<ShowImageDialog>(orders)
    }

    @Test
    fun teacherDetailCommentAndCourses() {
        loginThroughApp()
        val t = start(BeautifulTeacherDetailActivity::class.java, "TEACHER_ID" to 1)
        // The teacher starts with no comments, so the wait also requires the tvNoComment marker to
        // be visible.
        idleUntil("teacher 1") { text(t.findViewById(R.id.tvTitle)) == "王老师" && t.findViewById<View>(R.id.tvNoComment).visibility == View.VISIBLE }
        assertEquals("十年家庭教育经验", text(t.findViewById(R.id.tvBrief)))
        tap(t.findViewById(R.id.tvToCommentTeacher))
        val c = follow(t, BeautifulCommentTeacherActivity::class.java)
        // Sending with empty content raises the string_write_txt toast instead of posting.
        tap(c.findViewById(R.id.tvSend))
        toast(RuntimeEnvironment.getApplication().getString(R.string.string_write_txt))
        c.findViewById<EditText>(R.id.etContent).setText("讲得很实用")
        tap(c.findViewById(R.id.tvSend))
        toast("发表成功")
        // The new comment appears as the only row on the teacher screen.
        assertEquals("讲得很实用", row(rows(t.findViewById(R.id.recyclerView), 1), 0, R.id.tvDiscuss))
        // Started with FLAG 1 and COMMENT_ID 1, the comment list shows the same single comment.
        val all = start(BeautifulCommentActivity::class.java, "FLAG" to 1, "COMMENT_ID" to 1)
        assertEquals("讲得很实用", row(rows(all.findViewById(R.id.recyclerView), 1), 0, R.id.tvDiscuss))

        val list = start(BeautifulTeacherToCourseListActivity::class.java, "SPEECH_ID" to 1, "TEACHER_IMG" to "", "TEACHER_NAME" to "王老师")
        val rv = rows(list.findViewById(R.id.recyclerView), 2)
        // Teacher 1's course list holds 线下课1 and 线下课3.
        assertEquals(listOf("线下课1", "线下课3"), (0 until 2).map { row(rv, it, R.id.tvCourseName) })
    }

    @Test
    fun olderCourseDetail2() {
        loginThroughApp()
        val d = start(BeautifulCourseDetailActivity2::class.java, "COURSE_ID" to 201, "BEAUTIFUL_ID" to 1, "TEACHER_ID" to 1,
            "TEACHER_IMG" to "", "TEACHER_NAME" to "王老师", "BIG_COURSE" to false)
        idleUntil("catalogue 201") { text(d.findViewById(R.id.tvTitle)) == "父母课堂" }
        // With BIG_COURSE false, the screen shows course 201's price and the 立即购买 button.
        assertEquals("价格:¥ 100.0", text(d.findViewById(R.id.tvMoney)))
        assertEquals("立即购买", text(d.findViewById(R.id.tvBuy)))
    }
}
