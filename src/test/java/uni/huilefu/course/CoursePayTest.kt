/*
 * Buys course 1 with WeChat Pay, going from the detail screen through CoursePayActivity. With no
 * WeChat app installed the app only toasts, so the test hands WXPayEntryActivity the success reply
 * itself. Before server.markPaid the order is reported unpaid and the pay screen stays open; after
 * it, the pay screen finishes and the detail screen unlocks. markPaid needs outTradeNo, which is
 * set only once the order request has returned.
 */
package uni.huilefu.course

import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.R
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.CoursePayActivity
import uni.huilefu.wxapi.WXPayEntryActivity

@RunWith(RobolectricTestRunner::class)
class CoursePayTest : CourseTestBase() {

    /** What WeChat hands back to the app after a payment: a PayResp with errCode 0 and the request's extData. */
    fun weChatReports() = launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = 0; extData = "course" })

    @Test
    fun weChatOrderStaysUnpaidUntilMarkedPaid() {
        val detail = open(1, 1, CourseDetailActivity::class.java)
        idleUntil("detail") { text(detail.findViewById(R.id.tv_money)).isNotEmpty() }
        tap(detail.findViewById(R.id.tv_buy))
        val pay = follow(detail, CoursePayActivity::class.java)
        assertEquals("家庭教育必修课", text(pay.findViewById(R.id.tv_course_name)))
        idleUntil("teacher") { text(pay.findViewById(R.id.tv_teacher)) == "王老师" }
        tap(pay.findViewById(R.id.tv_buy))
        tap(pay.findViewById(R.id.tvWX))
        idleUntil("order") { pay.outTradeNo != null }
        // The order number is "LS" followed by exactly 22 digits.
        assertTrue(pay.outTradeNo!!.matches(Regex("LS\\d{22}")))
        assertEquals("微信没有安装", toast())
        weChatReports()
        idleUntil("unpaid reply") { toast() == "订单未支付" }
        // A success errCode alone is not enough: while the server holds the order unpaid, the
        // detail stays locked and the pay screen open.
        assertTrue(text(detail.findViewById(R.id.tv_buy)) != "已购买" && !pay.isFinishing)
        server.markPaid(pay.outTradeNo!!)
        weChatReports()
        idleUntil("paid") { pay.isFinishing }
        assertEquals(pay.getString(R.string.string_buy_success), toast())
        idleUntil("unlocked") { text(detail.findViewById(R.id.tv_buy)) == "已购买" }
    }
}
