/*
 * Drives the offline-course screens under Robolectric, starting from a real login and the offline
 * home screen, through course and teacher detail, session picking, WeChat payment, order
 * confirmation, reviews and city choice. Replies from the test server arrive asynchronously, so
 * every step that touches a list, popup or fragment first waits on idleUntil until the expected
 * content is present. The helpers row, popup and list locate those views once they exist.
 * paidOrder skips the buy screens: it calls the payment endpoint directly and marks the trade
 * paid, so a test can begin with orders already placed. Most tests enter through offlineHome; the
 * empty-comment test only logs in and launches its screen directly.
 */
package uni.huilefu.offline

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import uni.huilefu.Globals
import uni.huilefu.bean.BeautifulCourseOrderData
import uni.huilefu.dialog.BeautifulCourseSelectNewDateDialog
import uni.huilefu.dialog.BeautifulCourseSelectTeacherDialog
import uni.huilefu.dialog.SelectPayBottomPopup
import uni.huilefu.fragment.BeautifulCourseCommentFragment
import uni.huilefu.fragment.BeautifulCourseHaveOrderFragment
import uni.huilefu.fragment.BeautifulCourseMyOrderFragment
import uni.huilefu.wxapi.WXPayEntryActivity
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
class OfflineCourseBookingTest : AppTestBase() {

    /** The n-th row of a list once the reply has filled it, laid out so that it can be tapped. */
    override fun row(rv: RecyclerView, n: Int): View {
        // Waits until the adapter holds more than n items; a missing adapter counts as 0 and keeps
        // waiting. For example, n = 2 needs at least three items.
        idleUntil("row $n") { (rv.adapter?.itemCount ?: 0) > n }
        rv.scrollToPosition(n)
        // Measures and lays out at a fixed 1080 by 4000 so the scroll takes effect and holders are
        // bound; without a layout pass findViewHolderForAdapterPosition returns null and the !!
        // below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(n)!!.itemView
    }

    // Returns the shown popup of type T attached under the activity's content root, waiting until
    // one appears; p is assigned inside the predicate, so it is set once idleUntil returns.
    private inline fun <reified T : BasePopupView> popup(a: Activity): T {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        lateinit var p: T
        // lastOrNull picks the most recently added match, and the isShow check skips an earlier
        // popup of the same type that is still attached but no longer showing.
        idleUntil("${T::class.java.simpleName}") { (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<T>().lastOrNull { it.isShow }?.also { p = it } != null }
        return p
    }

    // Waits for the first fragment of type T to have a view, then returns that view's
    // R.id.recyclerView; a fragment whose view is not yet created keeps the wait going.
    private inline fun <reified T : androidx.fragment.app.Fragment> list(a: androidx.fragment.app.FragmentActivity): RecyclerView {
        lateinit var rv: RecyclerView
        idleUntil("${T::class.java.simpleName}") { a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view?.also { rv = it.findViewById(R.id.recyclerView) } != null }
        return rv
    }


    // Casts the adapter to BaseQuickAdapter to read its backing data list; any other adapter type
    // throws ClassCastException.
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** WeChat's answer to the app, as WXPayEntryActivity receives it once the payment screen closes. */
    private fun weChatPaid() = launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = 0; extData = "beautiful_new_one" })

    /** An order placed for session [id] the way the buy screen places it, paid at the provider. */
    private fun paidOrder(id: Int) {
        // Places the order as the user identified by Globals.USER_TOKEN, using payType=3, and
        // reads the whole reply body as a string.
        val reply = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/beautiful-pay/payRequest?courseId=$id&payType=3")
            .header("token", Globals.USER_TOKEN).build()).execute().body!!.string()
        // Takes the outTradeNo value out of the raw JSON with a regex; if the reply has none, the
        // !! throws and the test fails here rather than later.
        server.markPaid(Regex("\"outTradeNo\":\"([^\"]+)").find(reply)!!.groupValues[1])
    }

    private fun offlineHome(): BeautifulCourseActivity {
        // The offline section is reached from the main screen's R.id.llButton3, and follow returns
        // the BeautifulCourseActivity that main started.
        val main = loginThroughApp()
        tap(main.findViewById(R.id.llButton3))
        return follow(main, BeautifulCourseActivity::class.java)
    }

    @Test
    fun courseAndTeacherDetailAndCommentOnATeacher() {
        val home = offlineHome()
        // Row 1 of the course list is expected to be 亲子营; row 0 is 父母课堂 in the other tests.
        tap(row(home.findViewById(R.id.rvCourse), 1))
        val course = opened(BeautifulCourseDetailActivity3::class.java)
        idleUntil("course detail") { text(course.findViewById(R.id.tvTitle)) == "亲子营" }
        assertEquals(3, course.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.count)
        val brief = course.supportFragmentManager.fragments.first { it is uni.huilefu.fragment.BeautifulCourseBrifeFragment }.requireView().findViewById<android.widget.ImageView>(R.id.ivBrief)
        // The picture is awaited before the on-screen check because until it has a drawable the
        // view has nothing to show.
        idleUntil("简介's picture") { brief.drawable != null }
        assertTrue(onScreen(brief))
        tapTab(course, 1); tapTab(course, 2)   // 评论 and 目录 below the loaded picture
        course.finish()
        tap(row(home.findViewById(R.id.rvTeacher), 0))
        val teacher = opened(BeautifulTeacherDetailActivity2::class.java)
        // The teacher's tab fragments are created after the activity opens, so the comment
        // fragment is awaited before its list is taken.
        idleUntil("teacher tabs") { teacher.supportFragmentManager.fragments.any { it is BeautifulTeacherCommentFragment && it.view != null } }
        val comments = teacher.supportFragmentManager.fragments.first { it is BeautifulTeacherCommentFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(teacher.findViewById(R.id.tvToCommentTeacher))
        val write = opened(BeautifulCommentTeacherActivity::class.java)
        write.findViewById<EditText>(R.id.etContent).setText("讲得很好")
        write.findViewById<android.widget.RatingBar>(R.id.ratingBar).rating = 3.5f
        tap(write.findViewById(R.id.tvSend))
        // A rating of 3.5 stars is expected to come back as a score of 7.0, twice the star value,
        // and as the only comment.
        idleUntil("comment read back") { data(comments).map { (it as uni.huilefu.bean.BeautifulCommentData).score } == listOf(7.0) }
        tapTab(teacher, 1)
        assertTrue(onScreen(row(comments, 0)))
        tap(teacher.findViewById(R.id.tvSeeCourse))
        val big = opened(BeautifulTeacherToBigCourseListActivity::class.java)
        // The teacher's course list is expected to hold two courses.
        idleUntil("teacher's courses") { big.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 2 }
    }

    @Test
    fun bookAndPayForAnOfflineCourse() {
        val home = offlineHome()
        tap(row(home.findViewById(R.id.rvCourse), 0))
        val course = opened(BeautifulCourseDetailActivity3::class.java)
        idleUntil("course detail") { text(course.findViewById(R.id.tvTitle)) == "父母课堂" }
        tap(course.findViewById(R.id.tvBuy))
        val select = opened(BeautifulCourseSelectNewActivity::class.java)
        val sessions = select.findViewById<RecyclerView>(R.id.recyclerView)
        // Before any filter, the course has two sessions.
        idleUntil("sessions") { data(sessions).size == 2 }
        tap(select.findViewById(R.id.tvTeacher))
        // Row 2 of the teacher dialog is 刘老师; picking it narrows the sessions to one.
        tap(row(popup<BeautifulCourseSelectTeacherDialog>(select).findViewById(R.id.recyclerView), 2))
        idleUntil("刘老师's sessions") { text(select.findViewById(R.id.tvTeacher)) == "刘老师" && data(sessions).size == 1 }
        tap(select.findViewById(R.id.tvDate))
        // Row 2 of the date dialog is 2030-02; the single session remains after this filter too.
        tap(row(popup<BeautifulCourseSelectNewDateDialog>(select).findViewById(R.id.recyclerView), 2))
        idleUntil("February sessions") { text(select.findViewById(R.id.tvDate)) == "2030-02" && data(sessions).size == 1 }
        tap(row(sessions, 0).findViewById(R.id.tvBuy))
        val buy = opened(BeautifulCourseBuyActivity::class.java)
        // The picked session's price, ¥200.0, differs from the ¥100.0 session used elsewhere, so
        // this confirms the right one was chosen.
        assertEquals("¥200.0", text(buy.findViewById(R.id.tvPrice)))
        tap(buy.findViewById(R.id.tvBuy))
        tap(popup<SelectPayBottomPopup>(buy).findViewById(R.id.tvWX))
        // outTradeNo is set only once the order request has returned, so paying before this point
        // would have no trade to check.
        idleUntil("order placed") { buy.outTradeNo != null }
        weChatPaid()
        // The first WeChat answer arrives while the trade is still unpaid, so the app reports
        // 订单未支付 and, as the next assertion checks, starts no activity.
        idleUntil("unpaid answer") { ShadowToast.getTextOfLatestToast() == "订单未支付" }
        assertNull(shadowOf(buy).nextStartedActivity)
        server.markPaid(buy.outTradeNo)
        // After the trade is marked paid, the same answer opens the order list.
        weChatPaid()
        val orders = opened(BeautifulCourseOrderActivity2::class.java)
        val mine = list<BeautifulCourseMyOrderFragment>(orders)
        idleUntil("order listed") { (data(mine).firstOrNull() as? BeautifulCourseOrderData)?.course_name == "线下课2" }
    }

    @Test
    fun confirmRefundAndReviewOrders() {
        val home = offlineHome()
        // Two paid orders for sessions 1 and 2 are placed through the endpoint, leaving both
        // waiting for confirmation.
        paidOrder(1); paidOrder(2)
        tap(home.findViewById(R.id.tvOrder))
        var orders = opened(BeautifulCourseOrderActivity2::class.java)
        val pending = list<BeautifulCourseHaveOrderFragment>(orders)
        idleUntil("two orders to confirm") { data(pending).size == 2 }
        tapTab(orders, 1)
        // tvYes on the first pending order, then the confirm button of the popup it raises, leaves
        // one order pending.
        tap(row(pending, 0).findViewById(R.id.tvYes))
        tap(popup<BasePopupView>(orders).findViewById(R.id.xpopup_tv_confirm))
        idleUntil("one left") { data(pending).size == 1 }
        // tvNo on the remaining order goes through the same confirm popup and empties the pending
        // list.
        tap(row(pending, 0).findViewById(R.id.tvNo))
        tap(popup<BasePopupView>(orders).findViewById(R.id.xpopup_tv_confirm))
        idleUntil("none left") { data(pending).isEmpty() }
        // The order screen is reopened so the full list is read fresh; the two answers are
        // expected to leave statuses 3 and 2, in that order.
        orders.finish()
        tap(home.findViewById(R.id.tvOrder))
        orders = opened(BeautifulCourseOrderActivity2::class.java)
        val mine = list<BeautifulCourseMyOrderFragment>(orders)
        idleUntil("states read back") { data(mine).map { (it as BeautifulCourseOrderData).status } == listOf(3, 2) }
        // tvPrivateNews on row 1 opens the course detail in comment mode, where tvBuy reads 评论
        // instead of buying.
        tap(row(mine, 1).findViewById(R.id.tvPrivateNews))
        val course = opened(BeautifulCourseDetailActivity3::class.java)
        idleUntil("comment mode") { text(course.findViewById(R.id.tvBuy)) == "评论" && text(course.findViewById(R.id.tvTitle)) == "父母课堂" }
        // The comment list is taken before writing, so the wait below sees the review arrive in
        // the same adapter.
        val comments = list<BeautifulCourseCommentFragment>(course)
        tapTab(course, 1)
        tap(course.findViewById(R.id.tvBuy))
        val send = opened(BeautifulSendDiscussActivity::class.java)
        send.findViewById<EditText>(R.id.etContent).setText("收获很多")
        tap(send.findViewById(R.id.tvSend))
        idleUntil("review read back") { data(comments).size == 1 }
        assertTrue(onScreen(row(comments, 0)))
    }

    @Test
    fun aReviewBeforeTheClassIsConfirmedIsRefused() {
        val home = offlineHome()
        // Session 3 is paid but never confirmed, so a review on it is expected to be refused.
        paidOrder(3)
        tap(home.findViewById(R.id.tvOrder))
        val mine = list<BeautifulCourseMyOrderFragment>(opened(BeautifulCourseOrderActivity2::class.java))
        tap(row(mine, 0).findViewById(R.id.tvPrivateNews))
        opened(BeautifulCourseDetailActivity3::class.java).let { idleUntil("comment mode") { text(it.findViewById(R.id.tvBuy)) == "评论" }; tap(it.findViewById(R.id.tvBuy)) }
        val send = opened(BeautifulSendDiscussActivity::class.java)
        send.findViewById<EditText>(R.id.etContent).setText("还没上课")
        tap(send.findViewById(R.id.tvSend))
        idleUntil("refusal") { ShadowToast.getTextOfLatestToast() == "请在确认上课后评价" }
        // The send screen stays open after the refusal.
        assertEquals(false, send.isFinishing)
    }

    @Test
    fun anEmptyTeacherCommentIsNotSent() {
        loginThroughApp()
        // Launched directly with a teacher id and name; nothing is typed before sending.
        val write = launch(BeautifulCommentTeacherActivity::class.java, Intent().putExtra("TEACHER_ID", 1).putExtra("TEACHER_NAME", "王老师"))
        tap(write.findViewById(R.id.tvSend))
        assertEquals(write.getString(R.string.string_write_txt), ShadowToast.getTextOfLatestToast())
        // The 500 ms wait gives any delayed finish a chance to run before checking that the screen
        // is still open.
        idleFor(500)
        assertEquals(false, write.isFinishing)
    }

    @Test
    fun pickACityAndTheOfflineListsFollowIt() {
        val home = offlineHome()
        tap(home.findViewById(R.id.tvLocation))
        val city = opened(SelectCityActivity::class.java)
        lateinit var ask: com.hjq.permissions.PermissionFragment
        // Opening the city screen asks for location through a PermissionFragment, which is awaited
        // and then answered directly.
        idleUntil("location permission asked") { city.supportFragmentManager.fragments.filterIsInstance<com.hjq.permissions.PermissionFragment>().firstOrNull()?.also { ask = it } != null }
        // Answers the request with -1, PackageManager.PERMISSION_DENIED, for fine location.
        ask.onRequestPermissionsResult(0x6a01, arrayOf("android.permission.ACCESS_FINE_LOCATION"), intArrayOf(-1))
        // Denial raises a popup; cancelling it leaves the manual city list.
        tap(popup<BasePopupView>(city).findViewById(R.id.xpopup_tv_cancel))
        val cities = city.findViewById<RecyclerView>(R.id.total_city_lv)
        idleUntil("cities") { data(cities).size > 2 }
        val shanghai = data(cities).indexOfFirst { (it as uni.huilefu.bean.BeautifulCityBean).name == "上海市" }
        // Scrolls to 上海市 and idles briefly so its holder is bound before it is looked up; the !!
        // throws if it is not.
        cities.scrollToPosition(shanghai)
        idleFor(20)
        tap(cities.findViewHolderForAdapterPosition(shanghai)!!.itemView.findViewById(R.id.city_name_tv))
        // Picking the city raises a popup whose confirm applies the choice back on the offline
        // home screen.
        tap(popup<BasePopupView>(city).findViewById(R.id.xpopup_tv_confirm))
        // For 上海市 both counters are expected to read 全部(1), against 全部(2) with no city chosen.
        idleUntil("lists of 上海市") { text(home.findViewById(R.id.tvLocation)) == "上海市" && text(home.findViewById(R.id.tvForward1)) == "全部(1)" && text(home.findViewById(R.id.tvForward2)) == "全部(1)" }
    }
}
