/*
 * Tests the live room: the day's list of lives, joining one, the player's address, chat over a
 * WebSocket with a second viewer, gifts, the sale dialogs, and a replay bought with coins. Before
 * each test a system property points the chat socket at the test server, and Glide's URL loader is
 * replaced so every image load goes there too. popup finds the newest shown XPopup view of a type
 * in the activity's content. vm returns the room's LivingViewModel, whose chat and gift lists the
 * assertions follow.
 */
package uni.huilefu.unreached

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.*
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.dialog.*
import uni.huilefu.ui.*
import uni.huilefu.viewmodel.LivingViewModel
import java.io.InputStream
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** A phone of 1080 px: the app scales its density to width / 360. */
@Config(qualifiers = "xxhdpi")
@RunWith(RobolectricTestRunner::class)
class LiveTest : AppTestBase() {

    /** The chat socket goes to the stand-in's relay; Glide's loads of the hosts the code names go to the stand-in. */
    @Before fun standIn() {
        // The property is set before any LivingActivity starts, so whatever reads
        // huilefu.ws.override sees the server's WebSocket URL.
        System.setProperty("huilefu.ws.override", server.wsUrl())
        Glide.get(RuntimeEnvironment.getApplication()).registry.prepend(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(f: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                // URLs already on the server are fetched as they are. Any other URL is mapped to a
                // file named from its hash as an unsigned int, so the same URL always asks for the
                // same path. Each fetch times out after 2500 ms.
                override fun buildLoadData(m: GlideUrl, w: Int, h: Int, o: Options) =
                    ModelLoader.LoadData(m, HttpUrlFetcher(if (m.toStringUrl().startsWith(server.baseUrl())) m else GlideUrl("${server.baseUrl()}/files/g${m.toStringUrl().hashCode().toUInt()}.png"), 2500))
                // This loader claims every GlideUrl, and prepend places it ahead of Glide's own
                // loaders, so no image request reaches its original host.
                override fun handles(m: GlideUrl) = true
            }
            override fun teardown() {}
        })
    }

    private fun live(id: String = "1"): LivingActivity =
        launch(LivingActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LivingActivity::class.java).putExtra("live_id", id))

    private fun vm(a: LivingActivity) = ViewModelProviders.of(a).get(LivingViewModel::class.java)

    private inline fun <reified T : BasePopupView> popup(a: Activity): T {
        val c = a.findViewById<ViewGroup>(android.R.id.content)
        var p: T? = null
        // Takes the last matching child that is showing, so with popups stacked the newest one
        // wins. p is reassigned on each check of the condition.
        idleUntil("a ${T::class.java.simpleName}") { p = (0 until c.childCount).map { c.getChildAt(it) }.lastOrNull { it is T && it.isShow } as T?; p != null }
        return p!!
    }

    /**
     * Reads VideoView's private mUrl field by reflection, to get the address given to the player.
     */
    private fun url(v: View) = VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(v)

    /**
     * Opens the comment popup, types msg and taps send. The popup is returned so callers can check
     * whether it stayed open.
     */
    private fun chat(a: LivingActivity, msg: String): CustomEditTextBottomPopup {
        tap(a.findViewById(R.id.tv_seng_message))
        val p = popup<CustomEditTextBottomPopup>(a)
        p.findViewById<EditText>(R.id.et_comment).setText(msg)
        tap(p.findViewById(R.id.btn_finish))
        return p
    }

    @Test fun watchLiveAndChat() {
        loginThroughApp()
        val list = launch(LiveListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Each status is shown one character per line, so the expected strings contain newlines.
        idleUntil("two lives of the day, one on air") { rv.childCount == 2 && text(rv.getChildAt(0).findViewById(R.id.tv_live_status)) == "正\n在\n直\n播" }
        assertEquals("已\n结\n束", text(rv.getChildAt(1).findViewById(R.id.tv_live_status)))
        tap(rv.getChildAt(0))
        val a = follow(list, LivingActivity::class.java)
        val vm = vm(a)
        idleUntil("the play address") { url(a.findViewById(R.id.videoView)) == server.baseUrl() + "/files/live1.m3u8" }
        idleUntil("the join") { vm.mChatList.map { it.fromUserName + it.messageBody } == listOf("张三进入直播间") }
        val got = CopyOnWriteArrayList<String>()
        // A second viewer joins the same live with the signed-in user's id and token. Its messages
        // arrive on the socket's own thread, so they are collected in a CopyOnWriteArrayList.
        val other = object : WebSocketClient(URI("${server.wsUrl()}/liveViewerWs/${Globals.USER_ID}?token=${Globals.USER_TOKEN}&liveId=1")) {
            override fun onOpen(h: ServerHandshake?) {}
            override fun onMessage(m: String) { got.add(m) }
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(e: Exception?) {}
        }
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS))
        // The second viewer's join adds a second chat entry before any message is sent.
        idleUntil("the other viewer") { vm.mChatList.size == 2 }
        chat(a, "大家好")
        idleUntil("the message at the other viewer") { got.any { it.contains("\"messageBody\":\"大家好\"") } }
        idleUntil("the message back in the room") { vm.mChatList.last().messageBody == "大家好" }
        other.send("""{"fromUserName":"李四","messageBody":"欢迎","messageType":0}""")
        idleUntil("the reply") { vm.mChatList.last().let { it.fromUserName == "李四" && it.messageBody == "欢迎" } }
        other.closeBlocking()
    }

    @Test fun emptyChatMessageIsNotSent() {
        loginThroughApp()
        val a = live()
        val vm = vm(a)
        idleUntil("the join") { vm.mChatList.size == 1 }
        // Two spaces count as empty: the toast shows, the popup stays open and the chat list keeps
        // only the join entry.
        val p = chat(a, "  ")
        assertEquals("请输入内容～", ShadowToast.getTextOfLatestToast())
        assertTrue(p.isShow)
        idleFor(500)
        assertEquals(1, vm.mChatList.size)
    }

    @Test fun giftsAndSales() {
        loginThroughApp()
        val a = live()
        val vm = vm(a)
        idleUntil("the join") { vm.mChatList.size == 1 }
        tap(a.findViewById(R.id.iv_gift))
        val gifts = popup<LiveGiftPopup>(a)
        val rv = gifts.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("five gifts") { rv.childCount == 5 }
        assertEquals(listOf("玫瑰花", "2慧币"), listOf(R.id.tv_gift_name, R.id.tv_gift_price).map { text(rv.getChildAt(2).findViewById(it)) })
        tap(rv.getChildAt(2))
        tap(rv.getChildAt(2).findViewById(R.id.tv_send))
        idleUntil("the gift in the room") { vm.mGiftList.map { it.fromUserName + it.messageBody } == listOf("张三玫瑰花") }
        // The balance text must end at 198 after sending the gift priced at 2 coins.
        idleUntil("the balance less 2 coins") { text(gifts.findViewById(R.id.tv_recharge)) == "198 充值 >" }
        tap(a.findViewById(R.id.iv_sale_list))
        val sale = popup<LiveSaleListDialog>(a)
        val books = sale.findViewById<RecyclerView>(R.id.rv)
        idleUntil("two books on sale") { books.childCount == 2 }
        assertEquals(server.baseUrl() + "/files/book1.png", requested(books.getChildAt(0).findViewById(R.id.iv_book)))
        // Adding book 0 twice and book 1 once makes the count 3. Cutting one from the first cart
        // row then leaves 2, with a total of 71.5.
        repeat(2) { tap(books.getChildAt(0).findViewById(R.id.tv_add)) }
        tap(books.getChildAt(1).findViewById(R.id.tv_add))
        assertEquals("3", text(sale.findViewById(R.id.tv_amount)))
        tap(sale.findViewById(R.id.tv_amount))
        val cart = popup<LiveSaleBuyDialog>(a).findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the cart") { cart.childCount == 2 }
        tap(cart.getChildAt(0).findViewById(R.id.tv_cut))
        assertEquals("应付（CNY）：Y 71.5", text(popup<LiveSaleBuyDialog>(a).findViewById(R.id.tv_total_money)))
        assertEquals("2", text(sale.findViewById(R.id.tv_amount)))
        tap(a.findViewById(R.id.iv_sale_list2))
        val courses = popup<LiveSaleList2Popup>(a)
        assertEquals("共2节课程", text(courses.findViewById(R.id.tv_title)))
    }

    @Test fun replayBoughtWithCoinsOnlyOncePaid() {
        loginThroughApp("13800000002")
        val buy = launch(MyCoinToBuyActivity::class.java)
        // The coin list is measured and laid out at 1080 by 2000 px so that a first child exists
        // to tap.
        tap(buy.findViewById<RecyclerView>(R.id.rv_coin).also { it.measure(0, 0); it.layout(0, 0, 1080, 2000) }.getChildAt(0))
        tap(buy.findViewById(R.id.tv_pay))
        tap(popup<SelectPayBottomPopup>(buy).findViewById(R.id.tvWX))
        idleUntil("the coin order") { buy.outTradeNo != null }
        val h = launch(LiveHistoryActivity::class.java)
        val rv = h.findViewById<RecyclerView>(R.id.recyclerView)
        // The coin order exists but is unpaid, so the balance still reads 0.
        idleUntil("the replay") { rv.childCount == 1 && text(h.findViewById(R.id.tv_coin_money)) == "慧币余额0" }
        assertEquals("价格：50慧币", text(rv.getChildAt(0).findViewById(R.id.tv_price)))
        // Taps the replay, checks the 50-coin prompt and confirms it, then returns that prompt.
        fun exchange(): ConfirmPopupView {
            tap(rv.getChildAt(0))
            val ask = popup<ConfirmPopupView>(h)
            assertEquals("是否花费50慧币兑换", text(ask.findViewById(R.id.xpopup_tv_content)))
            tap(ask.findViewById(R.id.xpopup_tv_confirm))
            return ask
        }
        val first = exchange()
        // When the exchange is refused because the coin order is unpaid, a second ConfirmPopupView
        // appears, different from the one just confirmed.
        val again = popup<ConfirmPopupView>(h)   // refused: the coins are not paid yet
        assertNotSame(first, again)
        tap(again.findViewById(R.id.xpopup_tv_cancel))
        assertEquals(View.GONE, h.findViewById<View>(R.id.videoView).visibility)
        // Once markPaid settles the coin order, the same exchange goes through, and the player
        // gets the replay address and becomes visible.
        server.markPaid(buy.outTradeNo!!)
        exchange()
        idleUntil("the replay playing") { url(h.findViewById(R.id.videoView)) == server.baseUrl() + "/files/replay2.mp4" }
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.videoView).visibility)
    }
}
