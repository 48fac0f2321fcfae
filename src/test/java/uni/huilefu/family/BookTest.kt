/*
 * Robolectric tests of the book shop flow: filling the cart on the Books tab, setting a delivery
 * address, placing a WeChat order, checking the payment result and listing past orders. Each test
 * logs in with loginThroughApp and then calls openCart, which leaves two copies of the first book
 * and one of the second in the cart. Payment is driven by two calls: server.markPaid, and handing
 * a PayResp to WXPayEntryActivity. The order of those two calls decides whether the success toast
 * may appear.
 */
package uni.huilefu.family

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import uni.huilefu.R
import uni.huilefu.adapter.BookOrderAdapter
import uni.huilefu.fragment.BookListFragment
import uni.huilefu.ui.BookOrderActivity
import uni.huilefu.ui.MainActivity
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.wxapi.WXPayEntryActivity

@RunWith(RobolectricTestRunner::class)
class BookTest : Screens() {

    /** Books tab with two of the first book and one of the second in the cart, the cart open. */
    private fun openCart(main: MainActivity): BookListFragment {
        val page = tab(main, 1)
        val rv = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The taps below pick rows by index, so all three books must be listed first. Tapping
        // index 0 twice and index 1 once gives a cart total of 3.
        idleUntil("book list") { rv.adapter!!.itemCount == 3 }
        for (i in listOf(0, 0, 1)) tap(row(rv, i).findViewById(R.id.tv_add))
        idleUntil("cart count") { text(page.findViewById(R.id.tvCartNum)) == "3" }
        tap(page.findViewById(R.id.rlCart))
        // Fragment index 1 matches the tab index passed to tab above. The cast fails if the Books
        // page is not the second fragment.
        return main.supportFragmentManager.fragments[1] as BookListFragment
    }

    /** WeChat hands the payment's outcome back to the app's WXPayEntryActivity. */
    private fun wechatReturns() {
        val entry = launch(WXPayEntryActivity::class.java)
        // errCode 0 with extData "book" makes the reply look like a finished book payment. The
        // tests show the app still only reports success once the server has the order marked paid.
        entry.onResp(PayResp().apply { errCode = 0; extData = "book" })
        idleFor(1000)
    }

    @Test
    fun booksCartAddressPay() {
        val main = loginThroughApp()
        val books = openCart(main)
        // The cart is stored as JSON under SAVE_BOOK_CART. A count of 2 shows that the two taps on
        // row 0 were kept as one entry.
        assertTrue((SharedPreferencesUtil.getParam("SAVE_BOOK_CART", "") as String).contains("\"bookNum\":2"))
        assertTrue((SharedPreferencesUtil.getParam("BOOK_SAVE_JSON", "") as String).contains("正面管教"))
        tap(main.findViewById(R.id.tvChangeAddress))
        main.findViewById<EditText>(R.id.etAddress).setText("北京市海淀区1号")
        tap(main.findViewById(R.id.tvSave))
        assertEquals("北京市海淀区1号", text(main.findViewById(R.id.tvAddress)))
        tap(main.findViewById(R.id.tvConfirm))
        tap(main.findViewById(R.id.tvWX))
        // outTradeNo stays empty until the order request returns. It is the sign that an order
        // exists before payment is simulated.
        idleUntil("order made") { books.outTradeNo.isNotEmpty() }
        wechatReturns()
        // This first return comes before server.markPaid, so errCode 0 from WeChat alone must not
        // produce the success toast.
        assertFalse(ShadowToast.showedToast("支付成功"))
        server.markPaid(books.outTradeNo)
        wechatReturns()
        // Cart pages of earlier tests stay registered with EventBus and ask for their own orders too.
        idleUntil("paid") { ShadowToast.showedToast("支付成功") }
    }

    @Test
    fun bookOrderHistory() {
        val main = loginThroughApp()
        openCart(main)
        tap(main.findViewById(R.id.tvChangeAddress))
        main.findViewById<EditText>(R.id.etAddress).setText("上海市1号")
        tap(main.findViewById(R.id.tvSave))
        tap(main.findViewById(R.id.tvConfirm))
        tap(main.findViewById(R.id.tvWX))
        idleUntil("order made") { (main.supportFragmentManager.fragments[1] as BookListFragment).outTradeNo.isNotEmpty() }
        tap(main.findViewById(R.id.tvHistoryOrder))
        val orders = follow(main, BookOrderActivity::class.java)
        val rv = orders.findViewById<RecyclerView>(R.id.recyclerView)
        val shown = (rv.adapter as BookOrderAdapter).data
        idleUntil("orders") { shown.isNotEmpty() }
        val row = rows(rv)[0]
        assertEquals("上海市1号", text(row.findViewById(R.id.tvAddress)))
        // Each ordered book is one line of "name * count", matching the 2 and 1 copies put in the
        // cart.
        assertEquals("好父母的必修课 * 2\n陪孩子走过小学六年 * 1", text(row.findViewById(R.id.tvBookName)))
        assertEquals("¥ 123.0", text(row.findViewById(R.id.tvMoney)))
        assertTrue(text(row.findViewById(R.id.tvTime)).isNotEmpty())
        tap(orders.findViewById(R.id.tvStayDeliver))
        // Switching to the awaiting-delivery tab must leave out the unpaid order just placed.
        assertTrue(shown.none { it.contactAddress == "上海市1号" })
        tap(orders.findViewById(R.id.tvStayPay))
        assertTrue(shown.any { it.contactAddress == "上海市1号" } && shown.all { it.statusName == "待付款" })
    }

    @Test
    fun cartNeedsAnAddress() {
        val main = loginThroughApp()
        openCart(main)
        tap(main.findViewById(R.id.tvConfirm))
        // Confirming with no address saved shows this toast.
        assertEquals("请编辑收货地址", ShadowToast.getTextOfLatestToast())
    }
}
