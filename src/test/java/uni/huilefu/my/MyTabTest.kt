/*
 * Robolectric tests of the 我的 tab: purchased courses, collections, coins, invitations, the partner
 * role, withdrawals, real-name auth, feedback and about pages. Before each test the stub server is
 * restarted and the app is pointed at it, so server state and the global user identity do not
 * carry over between tests. Payments follow one order. The app creates an order, the test waits
 * for its outTradeNo and marks it paid on the server, then hands a successful PayResp to
 * WXPayEntryActivity. The coin test shows that a PayResp sent before markPaid leaves the balance
 * unchanged. Messages sent to WeChat are captured by the WeChatApp shadow and read back from it.
 */
package uni.huilefu.my

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.ListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import uni.huilefu.dialog.*
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import uni.huilefu.AppTestBase
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.fragment.AuthPersonalFragment
import uni.huilefu.fragment.HHomeFragmentNew
import uni.huilefu.fragment.MyFragment
import uni.huilefu.ui.*
import uni.huilefu.utils.AppUtils
import stubserver.StubServer
import uni.huilefu.wxapi.WXPayEntryActivity
import java.io.File

/** A phone of 1080 px: the app scales its density to width / 360, which the default 320 px screen makes 0. */
@Config(qualifiers = "xxhdpi", shadows = [uni.huilefu.course.WeChatApp::class])
@RunWith(RobolectricTestRunner::class)
class MyTabTest : AppTestBase() {

    /** Each test starts against a freshly seeded server. */
    @Before
    fun fresh() {
        // becomePartner raises this global to 1, so it is reset to keep the next test from
        // starting as a partner.
        Globals.USER_IDENTITY = 0
        // Port 0 lets the server take any free port, and a new instance starts with freshly seeded
        // data.
        server.stop(); server = StubServer.start(0)
        System.setProperty("huilefu.api.override", server.baseUrl())
    }

    /** Taps 我的 at the bottom and returns its page. */
    private fun myTab(main: MainActivity): View {
        // Picks the tab by position: the first child of pageNavigation must be a ViewGroup whose
        // fourth child is 我的. Reordering the tabs changes which page opens.
        tap((main.findViewById<ViewGroup>(R.id.pageNavigation).getChildAt(0) as ViewGroup).getChildAt(3))
        return main.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
    }

    /** Logs in, taps an entry of the 我的 tab and follows the screen it opens. */
    private fun <T : Activity> open(entry: Int, cls: Class<T>, mobile: String = "13800000001"): T {
        val main = loginThroughApp(mobile)
        idleFor(500)
        tap(myTab(main).findViewById(entry))
        return follow(main, cls)
    }

    private fun started(from: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call to started consumes one
        // start, and a second call waits for the next one.
        idleUntil("a screen to start") { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    private fun rows(a: Activity, min: Int = 1): RecyclerView {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Needs at least min adapter items and, unless min is 0, at least one child view. The
        // recycler is then measured unspecified and laid out 1080 px wide and 4000 px tall, so
        // getChildAt returns bound rows for several rows without scrolling.
        idleUntil("$min rows") { (rv.adapter?.itemCount ?: 0) >= min && rv.childCount >= min.coerceAtMost(1) }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return rv
    }

    /** The showing popup of kind [T] over [a]. */
    private inline fun <reified T : BasePopupView> popup(a: Activity): T {
        val c = a.findViewById<ViewGroup>(android.R.id.content)
        var p: T? = null
        // Looks only at the direct children of android.R.id.content and takes the last shown one
        // of type T, which is the one added most recently.
        idleUntil("a ${T::class.java.simpleName}") { p = (0 until c.childCount).map { c.getChildAt(it) }.lastOrNull { it is T && it.isShow } as T?; p != null }
        return p!!
    }

    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** The WeChat app's answer to a payment, as it hands it to WXPayEntryActivity. */
    private fun weChatPaid(extData: String) =
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = 0; this.extData = extData })

    /** 首页 -> 更多课程 -> the course-detail item of course [couId], its detail loaded. */
    private fun courseDetail(main: MainActivity, couId: Int): CourseDetailActivity {
        idleUntil("home") { main.findViewById<View>(R.id.tvForward) != null }
        tap(main.findViewById(R.id.tvForward))
        val more = follow(main, MoreCourseActivity::class.java)
        idleUntil("courses") { more.mList.isNotEmpty() }
        val rv = more.findViewById<RecyclerView>(R.id.recyclerView)
        // Takes the last catalogue entry with type 1 for that course. If none exists, indexOfLast
        // gives -1 and the scroll and tap below fail.
        val i = more.mList.indexOfLast { it.type == 1 && it.couId == couId }
        // Scrolls first so the row at i is laid out before row() reads it.
        rv.scrollToPosition(i)
        tap(row(rv, i))
        val detail = follow(more, CourseDetailActivity::class.java)
        idleUntil("course detail") { text(detail.findViewById(R.id.tv_money)).isNotEmpty() }
        return detail
    }

    @Test
    fun myPurchasedCourses() {
        val main = loginThroughApp()
        val detail = courseDetail(main, 1)
        tap(detail.findViewById(R.id.tv_buy))
        val pay = follow(detail, CoursePayActivity::class.java)
        idleUntil("teacher") { text(pay.findViewById(R.id.tv_teacher)) == "王老师" }
        tap(pay.findViewById(R.id.tv_buy))
        tap(pay.findViewById(R.id.tvWX))
        idleUntil("the order") { pay.outTradeNo != null }
        // The order is marked paid on the server before the WeChat answer arrives, in the order
        // the purchase check needs.
        server.markPaid(pay.outTradeNo!!)
        weChatPaid("course")
        idleUntil("the purchase") { pay.isFinishing }
        buy(3)   // a second course, bought elsewhere
        tap(myTab(main).findViewById(R.id.ll_my_course))
        val list = follow(main, MyCourseListActivity::class.java)
        val row = rows(list, 2).getChildAt(0)
        assertEquals("家庭教育必修课", text(row.findViewById(R.id.tv_name)))
        val second = rows(list, 2).getChildAt(1)
        listOf(row, second).forEach { picture(it.findViewById(R.id.iv_icon)) }
        assertTrue(onOneScreen(row.findViewById(R.id.tv_name), second.findViewById(R.id.tv_name)))   // a row is not a screen tall
        tap(row)
        val opens = started(list)
        assertEquals(CourseDetailActivity::class.java.name, opens.component!!.className)
        // The first row opens the detail of course 1, the course bought through the app above.
        assertEquals(1, opens.getIntExtra(CourseDetailActivity.COURSE_ID, 0))
    }

    @Test
    fun myCollection() {
        val main = loginThroughApp()
        tap(courseDetail(main, 2).findViewById(R.id.tv_collect))
        idleUntil("the collect reply") { toast() == AppUtils.getString(R.string.string_collect_success) }
        tap(myTab(main).findViewById(R.id.ll_collection))
        val list = follow(main, MyCollectionActivity::class.java)
        val row = rows(list).getChildAt(0)
        assertEquals("亲子沟通21讲 第1课", text(row.findViewById(R.id.tv_title)))
        tap(row)
        val opens = started(list)
        // The collected entry is a lesson, so the detail opens on course 2 together with video 4.
        assertEquals(2, opens.getIntExtra(CourseDetailActivity.COURSE_ID, 0))
        assertEquals(4, opens.getIntExtra("VIDEO_ID", 0))
    }

    /** 首页 -> 金玉良言: an audio heard past its 60 s trial, then exchanged in the dialog that follows. */
    private fun exchangeAnAudio(main: MainActivity) {
        tap(main.supportFragmentManager.fragments.first { it is HHomeFragmentNew }.requireView().findViewById(R.id.llButton5))
        val jin = follow(main, JinGoodAdviceActivity::class.java)
        val rv = jin.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        // The account must show 音频2条 视频1条 before the trial starts, so the exchange can take one
        // audio.
        idleUntil("audios") { (rv.adapter?.itemCount ?: 0) > 2 && text(jin.findViewById(R.id.tv_audio_video_number)) == "音频2条 视频1条" }
        for (k in 16..18) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${server.baseUrl()}/files/s$k.mp4"), ShadowMediaPlayer.MediaInfo(600_000, 0))
        tap(row(rv, 1).findViewById(R.id.iv_music_play))
        idleUntil("player") { jin.findViewById<View>(R.id.seekBar).visibility == View.VISIBLE }
        idleFor(61_000)
        // The 61 s wait ends the trial, and the exchange dialog is confirmed.
        tap(popup<ConfirmPopupView>(jin).findViewById(R.id.xpopup_tv_confirm))
        idleUntil("the exchange") { text(jin.findViewById(R.id.tv_audio_video_number)) == "音频1条 视频1条" }
    }

    @Test
    fun coinsBalanceBuyDetailsAndExchanges() {
        // The account starts with 300 coins and a quota that is spent once by the exchange before
        // the coin pages are checked.
        val main = loginThroughApp("13800000006")
        exchangeAnAudio(main)
        tap(myTab(main).findViewById(R.id.ll_coin))
        val coins = follow(main, MyCoinActivity::class.java)
        val balance = coins.findViewById<TextView>(R.id.tv_coin_num)
        idleUntil("the balance") { text(balance) == "慧币余额\n300" }
        tap(coins.findViewById(R.id.rl_coin_buy_parent))
        val buy = follow(coins, MyCoinToBuyActivity::class.java)
        // The coin options are laid out by hand at 1080×2000 so that the first option has a child
        // view to tap.
        tap(buy.findViewById<RecyclerView>(R.id.rv_coin).also { it.measure(0, 0); it.layout(0, 0, 1080, 2000) }.getChildAt(0))
        tap(buy.findViewById(R.id.tv_pay))
        tap(popup<SelectPayBottomPopup>(buy).findViewById(R.id.tvWX))
        idleUntil("the order") { buy.outTradeNo != null }
        weChatPaid("coin")
        idleFor(1000)
        // A PayResp sent before the server knows the order is paid leaves the balance at 300.
        assertEquals("300", text(buy.findViewById(R.id.tv_coin_num)))
        server.markPaid(buy.outTradeNo!!)
        weChatPaid("coin")
        idleUntil("the new balance") { text(buy.findViewById(R.id.tv_coin_num)) == "400" }
        // The coin page behind the buy screen must also show the new balance without being
        // reopened.
        idleUntil("the balance behind") { text(balance) == "慧币余额\n400" }
        tap(coins.findViewById(R.id.rl_coin_detail_parent))
        val row = rows(follow(coins, MyCoinDetailActivity::class.java)).getChildAt(0)
        assertEquals("购买慧币", text(row.findViewById(R.id.tv_coin_name)))
        // The newest detail row is the 100-coin purchase, the difference between 300 and 400.
        assertEquals("100", text(row.findViewById(R.id.tv_coin_detail)))
        assertTrue(text(row.findViewById(R.id.tv_coin_time)).isNotEmpty())
        tap(coins.findViewById(R.id.rl_coin_already_parent))
        val ex = rows(follow(coins, MyCoinExchangeActivity::class.java))
        // The one exchange made at the start is the only record.
        assertEquals(1, ex.adapter!!.itemCount)
        assertTrue(text(ex.getChildAt(0).findViewById(R.id.tv_title)).startsWith("EX"))   // the exchange's record number
    }

    @Test
    fun inviteFriends() {
        val invite = open(R.id.llInviteFriend, InviteFriendActivity::class.java)
        val qr = invite.findViewById<ImageView>(R.id.ivInvite)
        idleUntil("the QR code") { qr.drawable is BitmapDrawable }
        assertEquals("张三专属", text(invite.findViewById(R.id.tvName)))
        assertTrue(onScreen(invite.findViewById(R.id.tvName)))
        tap(invite.findViewById(R.id.iv_base_right))   // 分享: the poster as WeChat gets it holds the QR code
        // Takes the last request captured by the WeChatApp shadow and decodes its image bytes into
        // a bitmap.
        val shot = ((uni.huilefu.course.WeChatApp.got.last() as SendMessageToWX.Req).message.mediaObject as WXImageObject).imageData.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val px = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // Reads the poster's pixels with ZXing's QR reader, with TRY_HARDER set. The decoded text
        // must equal the QR file URL built from the server's base address.
        assertEquals(server.baseUrl() + "/files/qr_HLF001.png", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, px))), mapOf(com.google.zxing.DecodeHintType.TRY_HARDER to true)).text)
        tap(invite.findViewById(R.id.tv_base_right2))
        val code = follow(invite, InviteFriendsActivity::class.java)
        assertEquals("HLF001", text(code.findViewById(R.id.tv_invite_code)))
        tap(code.findViewById(R.id.tv_copy_invite))
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button must put exactly the shown invite code on the clipboard.
        assertEquals("HLF001", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun becomePartner() {
        val main = loginThroughApp("13800000002")
        idleFor(1000)
        // The account starts without a partner role, so the business entry opens BusinessDialog
        // and not the dashboard.
        assertEquals(0, Globals.USER_IDENTITY)
        tap(myTab(main).findViewById(R.id.ll_business))
        tap(popup<BusinessDialog>(main).findViewById(R.id.tv_understand_course))
        assertEquals(UnderstandCourseActivity::class.java.name, started(main).component!!.className)
        tap(myTab(main).findViewById(R.id.ll_business))
        tap(popup<BusinessDialog>(main).findViewById(R.id.tv_confirm_open))
        val buy = follow(main, BusinessTogetherPayActivity::class.java)
        tap(buy.findViewById(R.id.tv_buy))
        tap(popup<SelectPayBottomPopup>(buy).findViewById(R.id.tvWX))
        // outTradeNo is private on this screen, so it is read through reflection.
        val no = BusinessTogetherPayActivity::class.java.getDeclaredField("outTradeNo").apply { isAccessible = true }
        idleUntil("the order") { no.get(buy) != null }
        server.markPaid(no.get(buy) as String)
        weChatPaid("course")
        idleUntil("the purchase") { buy.isFinishing }
        assertEquals(AppUtils.getString(R.string.string_buy_success), toast())
        // Once the purchase is done the global identity becomes 1, and the same entry then starts
        // BusinessTogetherActivity directly.
        idleUntil("the partner role") { Globals.USER_IDENTITY == 1 }
        tap(myTab(main).findViewById(R.id.ll_business))
        assertEquals(BusinessTogetherActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun partnerDashboard() {
        // The default account already has the partner role, so the entry opens the dashboard
        // straight away.
        val biz = open(R.id.ll_business, BusinessTogetherActivity::class.java)
        assertEquals("联合发起人", text(biz.findViewById(R.id.tv_id_forward)))
        tap(biz.findViewById(R.id.rl_expand))
        val expand = follow(biz, MyExpandActivity::class.java)
        val row = rows(expand).getChildAt(0)
        assertEquals("李四", text(row.findViewById(R.id.tv_name)))
        picture(row.findViewById(R.id.iv_icon))
        assertTrue(onOneScreen(expand.findViewById(R.id.tv_total_people), expand.findViewById(R.id.tv_pay), expand.findViewById(R.id.tv_no_pay), row.findViewById(R.id.tv_name)))
        assertEquals("总人数 1", text(expand.findViewById(R.id.tv_total_people)))
        // isRefreshing is checked right after the pull, so the refresh must start at once.
        // Afterwards the list still holds one row, which shows page 1 replaced the rows and did
        // not add to them.
        pull(rows(expand), 600f)   // pulled down: the list is read again from page 1
        assertTrue(expand.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smart_refresh).isRefreshing)
        idleUntil("the refresh") { !expand.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smart_refresh).isRefreshing }
        assertEquals(1, rows(expand).adapter!!.itemCount)
        val phone = expand.findViewById<EditText>(R.id.et_phone)
        // The search runs from the keyboard's search action on the phone field, not from a button.
        phone.setText("13800000002"); phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the search") { rows(expand).adapter!!.itemCount == 1 }
        phone.setText("")   // cleared: the whole list again, each friend once
        // Real time passes before the looper is idled, then the list must hold the single friend
        // again.
        Thread.sleep(1500); idleFor(100)
        assertEquals(1, rows(expand).adapter!!.itemCount)
        tap(rows(expand).getChildAt(0).findViewById(R.id.tv_detail))
        val detail = follow(expand, MyExpandDetailActivity::class.java)
        idleUntil("the purchases") { text(detail.findViewById(R.id.tvPayList)).isNotEmpty() }
        assertEquals("13800000002", text(detail.findViewById(R.id.tvPhone)))
        tap(biz.findViewById(R.id.rl_my_profit))
        val profit = follow(biz, MyBusinessProfitActivity::class.java)
        // The profit total is shown as 50 yuan, and the first row's note names the course bought.
        idleUntil("the total") { text(profit.findViewById(R.id.tv_business_profit)) == "我的收益 (50元)" }
        assertEquals("备注：购买家庭教育必修课", text(rows(profit).getChildAt(0).findViewById(R.id.tv_note)))
        tap(biz.findViewById(R.id.rl_how_profit))
        assertEquals(HowToProfitActivity::class.java.name, started(biz).component!!.className)
    }

    /** Binds an Alipay account through the dialog, the picture captcha and the SMS code. */
    private fun bindAccount(reflect: MyReflectActivity, smsOk: Boolean) {
        tap(reflect.findViewById(R.id.tv_reflect))
        val form = popup<ReflectMoneyDialog>(reflect)
        form.findViewById<EditText>(R.id.et_pay_phone).setText("13900000009")
        form.findViewById<EditText>(R.id.et_id).setText("110101199001011234")
        tap(form.findViewById(R.id.tv_send_code))
        val captcha = popup<LoginCodeDialog>(reflect)
        captcha.findViewById<EditText>(R.id.et_code).setText(server.captchaCode("13800000001"))
        tap(captcha.findViewById(R.id.tv_confirm))
        idleUntil("the SMS") { server.smsCode("13800000001") != null }
        // With smsOk false the code 000000x can never match the one issued.
        form.findViewById<EditText>(R.id.et_code).setText(if (smsOk) server.smsCode("13800000001") else "000000x")
        tap(form.findViewById(R.id.tv_confirm))
    }

    private fun reflect(): MyReflectActivity {
        val biz = open(R.id.ll_business, BusinessTogetherActivity::class.java)
        tap(biz.findViewById(R.id.rl_my_reflect))
        val reflect = follow(biz, MyReflectActivity::class.java)
        // Each withdrawal test starts from a balance of ¥ 50.5.
        idleUntil("the balance") { text(reflect.findViewById(R.id.tv_balance)) == "¥ 50.5" }
        return reflect
    }

    private fun withdraw(reflect: MyReflectActivity, amount: String) {
        // Row 0 is the account bound by bindAccount, so bindAccount must run first or rows waits
        // for a row that never comes.
        tap(rows(reflect).getChildAt(0).findViewById(R.id.tv_remove_account))
        val d = popup<WithDrawDialog>(reflect)
        d.findViewById<EditText>(R.id.et_balance).setText(amount)
        tap(d.findViewById(R.id.tv_confirm))
    }

    @Test
    fun withdrawMoney() {
        val reflect = reflect()
        bindAccount(reflect, true)
        withdraw(reflect, "20")
        tap(popup<ConfirmPopupView>(reflect).findViewById(R.id.xpopup_tv_confirm))
        // 50.5 less the 20 withdrawn leaves 30.5, and the notes list shows the 20 as ¥20.0.
        idleUntil("the new balance") { text(reflect.findViewById(R.id.tv_balance)) == "¥ 30.5" }
        tap(reflect.findViewById(R.id.tv_note))
        val row = rows(follow(reflect, WithDrawNotesActivity::class.java)).getChildAt(0)
        assertEquals("¥20.0", text(row.findViewById(R.id.tvMoney)))
    }

    @Test
    fun withdrawBelowTheMinimumIsRefused() {
        val reflect = reflect()
        bindAccount(reflect, true)
        withdraw(reflect, "5")
        // Read without waiting, so the minimum of 10 is enforced at once. The toast is the string
        // followed by " 10".
        assertEquals(AppUtils.getString(R.string.string_min_with_draw) + " 10", toast())
    }

    @Test
    fun aWrongSmsCodeBindsNoAccount() {
        val reflect = reflect()
        bindAccount(reflect, false)
        idleUntil("the refusal") { toast() == "短信验证码错误" }
        // A refused SMS code leaves the account list with no rows.
        assertEquals(0, reflect.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    private fun teenAgeCeo(): TeenAgeCeoActivity {
        val main = loginThroughApp()
        tap(myTab(main).findViewById(R.id.ll_teenage_ceo))
        return follow(main, TeenAgeCeoActivity::class.java)
    }

    private fun personalAuth(ceo: TeenAgeCeoActivity): View {
        tap(ceo.findViewById(R.id.rl_real_name_auth))
        val auth = follow(ceo, RealNameAuthActivity::class.java)
        // Tab index 1 is the personal form, whose view comes from the AuthPersonalFragment shown
        // there.
        tapTab(auth, 1)   // 个人
        return auth.supportFragmentManager.fragments.first { it is AuthPersonalFragment }.requireView()
    }

    @Test
    fun teenAgeCeoProfitAndRealNameAuth() {
        val ceo = teenAgeCeo()
        assertEquals("我的身份青少年CEO", text(ceo.findViewById(R.id.tv_id_forward)))
        tap(ceo.findViewById(R.id.rl_my_profit))
        val profit = follow(ceo, MyProfitActivity::class.java)
        // The first profit row must show 50.5 and a non-empty date prefix.
        assertEquals("50.5", text(rows(profit).getChildAt(0).findViewById(R.id.tv_amount)))
        assertTrue(text(rows(profit).getChildAt(0).findViewById(R.id.tv_date)).startsWith("2023-06-01"))
        val page = personalAuth(ceo)
        val auth = page.context as RealNameAuthActivity
        for (side in listOf(R.id.iv_id_positive, R.id.iv_id_negative)) {
            tap(page.findViewById(side))
            // The second entry of the chooser starts an activity whose result the test feeds back.
            tap(popup<ListPopupView>(auth).findViewById<ViewGroup>(R.id.xpopup_list).getChildAt(1))
            val pick = started(auth)
            // A 40×30 PNG is written to a temp file and returned as RESULT_OK with a file URI, as
            // a picked picture.
            val png = File.createTempFile("idcard", ".png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
            shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
            val frag = auth.supportFragmentManager.fragments.first { it is AuthPersonalFragment }
            val stored = AuthPersonalFragment::class.java.getDeclaredField(if (side == R.id.iv_id_positive) "mPositiveImg" else "mNegativeImg").apply { isAccessible = true }
            // The private field for that side is empty until the upload answers, so a non-empty
            // value shows that this side was stored.
            idleUntil("the upload") { (stored.get(frag) as String).isNotEmpty() }
        }
        page.findViewById<EditText>(R.id.tv_personal_name).setText("张三")
        page.findViewById<EditText>(R.id.tv_personal_id).setText("110101199001011234")
        page.findViewById<EditText>(R.id.tv_personal_phone).setText("13800000001")
        tap(page.findViewById(R.id.tvCountDown))
        idleUntil("the SMS") { server.smsCode("13800000001") != null }
        page.findViewById<EditText>(R.id.tv_personal_code).setText(server.smsCode("13800000001"))
        tap(page.findViewById(R.id.but_submit))
        // The screen finishes once the submission is accepted, and the toast then says it is
        // waiting for review.
        idleUntil("the submission") { auth.isFinishing }
        assertEquals(AppUtils.getString(R.string.string_submit_success_wait_examine), toast())
    }

    @Test
    fun personalAuthWithAnEmptyFieldIsRefused() {
        val page = personalAuth(teenAgeCeo())
        page.findViewById<EditText>(R.id.tv_personal_name).setText("张三")
        tap(page.findViewById(R.id.but_submit))
        // Only the name is filled, and the refusal toast must show right after the tap.
        assertEquals(AppUtils.getString(R.string.string_input_all_please), toast())
    }

    @Test
    fun noTeenAgeCeoIdentityOpensNothing() {
        val main = loginThroughApp("13800000002")
        tap(myTab(main).findViewById(R.id.ll_teenage_ceo))
        idleUntil("the refusal") { toast() == AppUtils.getString(R.string.string_no_home_build_system_identity) }
        // The refusal must start no activity, so nextStartedActivity is null.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun sendFeedback() {
        val fb = open(R.id.ll_feedback, FeedbackActivity::class.java)
        val et = fb.findViewById<EditText>(R.id.et_feedback)
        et.setText("希望多一些亲子沟通的课程")
        // The counter shows characters typed out of 300: the 12-character text shows 12/300, and
        // deleting the first 2 leaves 10/300.
        assertEquals("12/300", text(fb.findViewById(R.id.tv_length)))
        et.text.delete(0, 2)
        assertEquals("10/300", text(fb.findViewById(R.id.tv_length)))
        tap(fb.findViewById(R.id.submit_on_feedback))
        assertEquals(AppUtils.getString(R.string.string_feedback_success), toast())
    }

    @Test
    fun aboutUsAndLegalDocuments() {
        val about = open(R.id.ll_about_us, AboutForUsActivity::class.java)
        assertEquals("V1.0", text(about.findViewById(R.id.tv_version)))   // the manifest's versionName
        // Each link opens a WebViewActivity, and the URL it last loaded must end with that
        // document's path.
        for ((link, doc) in listOf(R.id.tvPrivacy to "/public/aggrements2", R.id.tvUserPrivacy to "/public/useraggrements2")) {
            tap(about.findViewById(link))
            val web = follow(about, WebViewActivity::class.java)
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith(doc))
        }
    }
}
