/*
 * Drives the app's account flows through its screens as a user would: privacy consent on first
 * launch, login by password or SMS code, registration with invite codes, password reset and
 * change, logout, profile edits and the self-update offered on the main screen. The closing tests
 * each commit one mistake that a flow must refuse. Each test starts from Splash or a chosen
 * activity through the base class's launch and follow helpers, then checks the app's Globals,
 * stored preferences, toasts and the captcha and SMS codes that the server records. The private
 * helpers build on one another: captcha opens and answers the picture dialog, smsCode adds the
 * wait for the sent code, and settings goes through the My tab. Tests that change an account each
 * use a mobile of their own, because one server serves the whole class.
 */
package uni.huilefu.account

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.os.Process
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.dialog.ChanePhoneDialog
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.fragment.LoginWithAccountPasswordFragment
import uni.huilefu.fragment.LoginWithSmsCodeFragment
import uni.huilefu.ui.*
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.fileDownload.DownloadUtils

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestBase() {

    /**
     * Finds the popup in front: the code looks for XPopup views among the direct children of the
     * content view and takes the last one of type T that reports isShow. Returns null when none is
     * showing, so callers poll it inside idleUntil before using `!!`.
     */
    private inline fun <reified T : BasePopupView> popup(a: Activity): T? {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<T>().lastOrNull { it.isShow }
    }

    private fun confirm(a: Activity) {
        // Polls until a showing popup has a confirm button, then looks the popup up again to tap
        // it. If no such popup appears before idleUntil's timeout, the test fails.
        idleUntil("a confirm popup") { popup<BasePopupView>(a)?.findViewById<View>(R.id.xpopup_tv_confirm) != null }
        tap(popup<BasePopupView>(a)!!.findViewById(R.id.xpopup_tv_confirm))
    }

    /**
     * Text of the most recent toast in this test, or null when none was shown; assertions compare
     * it to exact strings.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Splash leads to Login here because the base class clears the login state before each test.
     * The consent dialog shows only until it is agreed to, so its OK button is tapped only when a
     * dialog is showing.
     */
    private fun atLogin(): LoginActivity {
        val login = follow(launch(SplashActivity::class.java), LoginActivity::class.java)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_ok)?.let { tap(it) }
        return login
    }

    /** Taps the login tab of [cls] (password 0, SMS code 1) and returns its page. */
    private fun page(login: LoginActivity, cls: Class<*>): View {
        // Tab 1 is the SMS page; any other class maps to tab 0, the password page.
        tapTab(login, if (cls == LoginWithSmsCodeFragment::class.java) 1 else 0)
        return login.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    /** Types the mobile, taps "get code" and answers the picture captcha with [captcha] (the server's text when null). */
    private fun captcha(a: Activity, root: View, mobile: String, captcha: String? = null): LoginCodeDialog {
        // The mobile must be typed before "get code" is tapped, since the captcha and the SMS are
        // tied to it.
        root.findViewById<EditText>(R.id.et_phone).setText(mobile)
        tap(root.findViewById(R.id.tvCountDown))
        // The captcha dialog opens only after the tap's work runs on the looper, so it is polled
        // for.
        idleUntil("the captcha picture") { popup<LoginCodeDialog>(a) != null }
        val d = popup<LoginCodeDialog>(a)!!
        // With a null captcha the server's own text for this mobile is typed and the dialog
        // passes; a given value such as "0000" is used to test the refusal.
        d.findViewById<EditText>(R.id.et_code).setText(captcha ?: server.captchaCode(mobile))
        tap(d.findViewById(R.id.tv_confirm))
        return d
    }

    private fun smsCode(a: Activity, root: View, mobile: String): String {
        val d = captcha(a, root, mobile)
        // The captcha dialog closing marks the captcha as accepted. The countdown label ending
        // with the retry suffix is then taken as the sign that sending began, and only after that
        // is the code the server recorded for this mobile read back.
        idleUntil("the SMS to be sent") { !d.isShow }
        idleUntil("the countdown") { text(root.findViewById(R.id.tvCountDown)).endsWith(AppUtils.getString(R.string.string_retry_secend)) }
        return server.smsCode(mobile)
    }

    /**
     * The first child of pageNavigation holds one view per tab. Per the titles checked in
     * mainScreenStartUpWithSelfUpdate, index 0 is Home and 3 is My.
     */
    private fun tab(main: MainActivity, i: Int) =
        tap((main.findViewById<ViewGroup>(R.id.pageNavigation).getChildAt(0) as ViewGroup).getChildAt(i))

    private fun settings(main: MainActivity): SettingActivity {
        tab(main, 3)
        tap(main.findViewById(R.id.llSetting))
        return follow(main, SettingActivity::class.java)
    }

    @Test
    fun privacyConsentOnFirstLaunch() {
        // This test does not use atLogin, so the consent dialog is left open for it to inspect.
        val login = follow(launch(SplashActivity::class.java), LoginActivity::class.java)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        val content = d.findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)[1].onClick(content)
        assertTrue(shadowOf(login).nextStartedActivity.getStringExtra(WebViewActivity.URL)!!.endsWith("useraggrements2"))
        tap(d.findViewById(R.id.btn_ok))
        assertFalse(d.isShowing)
        // Tapping OK stores IS_AGREEMENT_DIALOG as true. A second LoginActivity therefore shows no
        // new dialog, and the latest dialog stays the same object.
        assertEquals(true, SharedPreferencesUtil.getParam("IS_AGREEMENT_DIALOG", false))
        launch(LoginActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog() === d)
    }

    @Test
    fun logInWithAccountAndPassword() {
        val main = loginThroughApp()
        assertEquals("13800000001", Globals.USER_MOBILE)
        assertTrue(Globals.USER_TOKEN.isNotEmpty())
        // The token must be both in memory and persisted under USER_TOKEN with the same value.
        assertEquals(Globals.USER_TOKEN, SharedPreferencesUtil.getParam("USER_TOKEN", ""))
        assertFalse(main.isFinishing)
    }

    @Test
    fun logInWithSmsCode() {
        val login = atLogin()
        val p = page(login, LoginWithSmsCodeFragment::class.java)
        p.findViewById<EditText>(R.id.et_code).setText(smsCode(login, p, "13800000001"))
        // Tapped without reading its state first, unlike loginThroughApp, so this test expects the
        // SMS page's agreement box to start unchecked; a checked box would be toggled off.
        tap(p.findViewById<CheckBox>(R.id.checkbox))
        tap(p.findViewById(R.id.tv_login))
        follow(login, MainActivity::class.java)
        // The nickname that the server holds for this account, so the SMS login has loaded the
        // profile.
        assertEquals("三爸", Globals.USER_NICKNAME)
        assertTrue(Globals.USER_TOKEN.isNotEmpty())
    }

    private fun register(login: LoginActivity): RegisterActivity {
        tap(login.findViewById(R.id.tv_register))
        return follow(login, RegisterActivity::class.java)
    }

    @Test
    fun registerThenLogIn() {
        val reg = register(atLogin())
        // Typing an invite code starts a lookup; tv_username shows the inviter's name once the
        // server answers.
        reg.findViewById<EditText>(R.id.et_invite_code).setText("HLF001")
        idleUntil("the inviter's name") { text(reg.findViewById(R.id.tv_username)) == "张三" }
        reg.findViewById<EditText>(R.id.et_username).setText("周八")
        reg.findViewById<EditText>(R.id.et_password).setText("pw8888")
        val root = reg.window.decorView
        // The register screen has no fragment page, so its decor view is the root through which
        // the captcha helpers find et_phone and tvCountDown.
        reg.findViewById<EditText>(R.id.et_code).setText(smsCode(reg, root, "13900000008"))
        tap(reg.findViewById(R.id.llCheckBox))
        tap(reg.findViewById(R.id.tv_register))
        // Registering closes the screen. Logging in with the new credentials then proves that the
        // server keeps the account, and that the name and inviter fields come back through login.
        idleUntil("register to close") { reg.isFinishing }
        loginThroughApp("13900000008", "pw8888")
        assertEquals("周八", Globals.USER_NAME)
        assertEquals("1", Globals.USER_PID)
    }

    @Test
    fun scanInviteCodeWhileRegistering() {
        val reg = register(atLogin())
        tap(reg.findViewById(R.id.iv_scan))
        // The scanner is started for a result. The test creates it from that same intent and later
        // hands the result back with it.
        val asked = shadowOf(reg).nextStartedActivityForResult
        val scan = launch(ScanActivity::class.java, asked.intent)
        // The scanner shows a confirm popup before it asks for the camera. Only after the confirm
        // is there a permission request to answer.
        confirm(scan)
        val req = shadowOf(scan).lastRequestedPermission
        shadowOf(scan.application).grantPermissions(Manifest.permission.CAMERA)
        // A grant result of 0 is PERMISSION_GRANTED, so the scanner goes on to scan.
        scan.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(0))
        // Calling onDecoded stands for a camera decode. The scanner must accept the text and
        // finish.
        assertTrue(scan.findViewById<ZXingView>(R.id.zxingview).onDecoded("HLF002"))
        assertTrue(scan.isFinishing)
        // Delivers the scanner's result code and data to the register screen as the system would.
        // The invite code field then fills and the lookup runs again.
        shadowOf(reg).receiveResult(asked.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("HLF002", text(reg.findViewById(R.id.et_invite_code)))
        idleUntil("the inviter's name") { text(reg.findViewById(R.id.tv_username)) == "李四" }
    }

    @Test
    fun resetForgottenPassword() {
        val login = atLogin()
        tap(page(login, LoginWithAccountPasswordFragment::class.java).findViewById(R.id.tv_forget_pw))
        val f = follow(login, ForgetPassWordActivity::class.java)
        val root = f.window.decorView
        f.findViewById<EditText>(R.id.et_code).setText(smsCode(f, root, "13800000003"))
        f.findViewById<EditText>(R.id.et_password).setText("new333")
        tap(f.findViewById(R.id.tv_confirm_change))
        idleUntil("the screen to close") { f.isFinishing }
        // The success toast and the screen closing both mark the reset; logging in with the new
        // password checks that the server stored it.
        assertEquals(AppUtils.getString(R.string.string_success_change_password), toast())
        loginThroughApp("13800000003", "new333")
    }

    @Test
    fun resetForgottenPasswordAfterTurningThePhone() {
        val login = atLogin()
        tap(page(login, LoginWithAccountPasswordFragment::class.java).findViewById(R.id.tv_forget_pw))
        // The reset screen is rebuilt by a rotation before any input, so the code request, captcha
        // and submit must all work on the recreated activity.
        val f = launchTurned(ForgetPassWordActivity::class.java, shadowOf(login).nextStartedActivity)
        f.findViewById<EditText>(R.id.et_code).setText(smsCode(f, f.window.decorView, "13800000006"))
        f.findViewById<EditText>(R.id.et_password).setText("new666")
        tap(f.findViewById(R.id.tv_confirm_change))
        idleUntil("the screen to close") { f.isFinishing }
    }

    @Test
    fun changePasswordWhileLoggedInForcesNewLogin() {
        val setting = settings(loginThroughApp("13800000004"))
        tap(setting.findViewById(R.id.rlChangePassword))
        val f = follow(setting, ForgetPassWordActivity::class.java)
        // The change-password row opens the same screen as the forgot-password link, told apart by
        // its title.
        assertEquals(AppUtils.getString(R.string.string_change_password), text(f.findViewById(R.id.tv_base_title)))
        f.findViewById<EditText>(R.id.et_code).setText(smsCode(f, f.window.decorView, "13800000004"))
        f.findViewById<EditText>(R.id.et_password).setText("new444")
        tap(f.findViewById(R.id.tv_confirm_change))
        // After the change the app must open Login and clear the token.
        follow(f, LoginActivity::class.java)
        // nextStartedActivity removes each intent it returns, so this checks a further
        // LoginActivity start after the one that follow took.
        assertEquals(LoginActivity::class.java.name, shadowOf(f).nextStartedActivity.component!!.className)
        assertEquals("", Globals.USER_TOKEN)
        loginThroughApp("13800000004", "new444")
    }

    @Test
    fun logOut() {
        val main = loginThroughApp()
        val setting = settings(main)
        // With a session the button reads "log out"; without one it reads "log in" (see
        // loginOnSettingsWithoutSessionOpensLogin).
        assertEquals(AppUtils.getString(R.string.string_out_login), text(setting.findViewById(R.id.tvOutLogin)))
        tap(setting.findViewById(R.id.tvOutLogin))
        confirm(setting)
        // After the confirm, Login is started from main. The token must be gone from memory and
        // preferences, and both main and settings must be finishing.
        follow(main, LoginActivity::class.java)
        assertEquals("", Globals.USER_TOKEN)
        assertEquals("", SharedPreferencesUtil.getParam("USER_TOKEN", ""))
        assertTrue(main.isFinishing && setting.isFinishing)
    }

    @Test
    fun loginOnSettingsWithoutSessionOpensLogin() {
        val setting = launch(SettingActivity::class.java)
        assertEquals(AppUtils.getString(R.string.string_login), text(setting.findViewById(R.id.tvOutLogin)))
        tap(setting.findViewById(R.id.tvOutLogin))
        follow(setting, LoginActivity::class.java)
    }

    @Test
    fun accountCancellationPage() {
        val setting = settings(loginThroughApp())
        tap(setting.findViewById(R.id.rlCancellation))
        val c = follow(setting, CancellationActivity::class.java)
        assertEquals(AppUtils.getString(R.string.string_cancellation), text(c.findViewById(R.id.tv_base_title)))
    }

    @Test
    fun editPersonalInfo() {
        val setting = settings(loginThroughApp("13800000005"))
        tap(setting.findViewById(R.id.rlUserMessage))
        val p = follow(setting, PersonalMessageActivity::class.java)
        // The profile loads asynchronously; the nickname the server holds for this mobile marks it
        // loaded.
        idleUntil("the profile") { text(p.findViewById(R.id.tvNickName)) == "孙七" }
        tap(p.findViewById(R.id.rlNickName))
        idleUntil("the nickname input") { popup<BasePopupView>(p)?.findViewById<View>(R.id.xpopup_et_input) != null }
        popup<BasePopupView>(p)!!.findViewById<EditText>(R.id.xpopup_et_input).setText("七七")
        confirm(p)
        idleUntil("the new nickname") { text(p.findViewById(R.id.tvNickName)) == "七七" }
        tap(p.findViewById(R.id.rlPhone))
        // The phone row opens a ChanePhoneDialog. A code is sent to the new mobile, and the test
        // waits until the server has one before typing it.
        val d = popup<ChanePhoneDialog>(p)!!
        d.findViewById<EditText>(R.id.et_old_phone).setText("13800000005")
        d.findViewById<EditText>(R.id.et_now_phone).setText("13900000005")
        tap(d.findViewById(R.id.tv_send_code))
        idleUntil("the SMS") { server.smsCode("13900000005") != null }
        d.findViewById<EditText>(R.id.et_code).setText(server.smsCode("13900000005"))
        tap(d.findViewById(R.id.tv_confirm))
        idleUntil("the new mobile") { text(p.findViewById(R.id.tvPhone)) == "13900000005" }
        assertEquals("13900000005", Globals.USER_MOBILE)
        assertEquals("七七", Globals.USER_NICKNAME)
        // Storage and camera permissions are granted before the avatar row is tapped.
        shadowOf(p.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        tap(p.findViewById(R.id.rlHead))
        // Item 1 of the list popup starts a picker. Earlier results are drained until the
        // GET_CONTENT intent is found; first throws if the sequence ends on null without one.
        tap(popup<BasePopupView>(p)!!.findViewById<ViewGroup>(R.id.xpopup_list).getChildAt(1))
        val pick = generateSequence { shadowOf(p).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // A 40×40 PNG in the cache directory is returned as the picked image.
        val img = File(p.cacheDir, "me.png").apply { outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(img)))
        // The upload counts as done once the stored avatar URL points into the server's /files/
        // and ends in .jpeg.
        idleUntil("the new avatar") { Globals.USER_AVATAR.startsWith(server.baseUrl() + "/files/") && Globals.USER_AVATAR.endsWith(".jpeg") }
    }

    @Test
    fun mainScreenStartUpWithSelfUpdate() {
        // Puts a 4096-byte file on the server for the update download; the same size is checked on
        // the saved APK.
        server.putFile("huilefu.apk", ByteArray(4096) { it.toByte() })
        val main = loginThroughApp()
        val titles = (0..3).map { text(((main.findViewById<ViewGroup>(R.id.pageNavigation).getChildAt(0) as ViewGroup).getChildAt(it)).findViewById(R.id.tvTabTitle)) }
        assertEquals(listOf(R.string.string_home, R.string.string_pay_book, R.string.string_circle, R.string.string_my).map { AppUtils.getString(it) }, titles)
        assertEquals(listOf("HHomeFragmentNew", "BookListFragment", "CircleFragment", "MyFragment"),
            main.supportFragmentManager.fragments.map { it.javaClass.simpleName }.filter { it != "SupportRequestManagerFragment" })
        tab(main, 2)
        assertEquals(2, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpNoTouch).currentItem)
        // The default account has a partner role, so the check sets USER_IDENTITY to 1.
        idleUntil("the partner check") { Globals.USER_IDENTITY == 1 }
        ShadowEnvironment.addExternalDir("sdcard")
        val ops = shadowOf(main.getSystemService(AppOpsManager::class.java))
        // With all-files access ignored, the first confirm must lead to the settings screen that
        // grants it.
        ops.setMode("android:manage_external_storage", Process.myUid(), main.packageName, AppOpsManager.MODE_IGNORED)
        confirm(main)
        // Drains started-for-result intents until one with an action appears, skipping any that
        // have none.
        val access = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.intent.action != null }
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.intent.action)
        // Access is allowed before the result returns. The second confirm starts the download, and
        // the popup title reaching the done text marks its end.
        ops.setMode("android:manage_external_storage", Process.myUid(), main.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(main).receiveResult(access.intent, Activity.RESULT_OK, null)
        confirm(main)
        idleUntil("the download") { popup<BasePopupView>(main)?.findViewById<TextView>(R.id.xpopup_tv_title)?.text == "下载完成" }
        assertEquals(true, SharedPreferencesUtil.getParam("IS_DOWNLOADED", false))
        assertEquals(4096L, java.io.File(DownloadUtils.getApkPath(main), "HUILEFU_V2.apk").length())
        // With installs allowed, the third confirm must start a VIEW intent with the APK MIME
        // type.
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        confirm(main)
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    // rules the flows rest on, each met with one mistake

    @Test
    fun wrongCaptchaKeepsTheDialogAndSendsNoSms() {
        val login = atLogin()
        // A wrong captcha ("0000") must keep the dialog open, show the refusal toast and leave the
        // server with no SMS code for this mobile.
        val d = captcha(login, page(login, LoginWithSmsCodeFragment::class.java), "13800000001", "0000")
        idleUntil("the refusal") { toast() == "图形验证码错误" }
        assertTrue(d.isShow)
        assertEquals(null, server.smsCode("13800000001"))
    }

    @Test
    fun loginWithoutAgreementIsRefused() {
        val login = atLogin()
        val p = page(login, LoginWithAccountPasswordFragment::class.java)
        p.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        p.findViewById<EditText>(R.id.et_password).setText("123456")
        // The box is set unchecked directly, so login must be refused with a toast and start no
        // activity.
        p.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        tap(p.findViewById(R.id.tv_login))
        assertEquals("请同意隐私政策和协议", toast())
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun unknownInviteCodeShowsTheServersAnswer() {
        val reg = register(atLogin())
        reg.findViewById<EditText>(R.id.et_invite_code).setText("ZZZ999")
        // For an unknown code, tv_username shows the server's message in place of a name.
        idleUntil("the answer") { text(reg.findViewById(R.id.tv_username)) == "邀请码不存在" }
    }

    @Test
    fun wrongSmsCodeDoesNotResetThePassword() {
        val login = atLogin()
        tap(page(login, LoginWithAccountPasswordFragment::class.java).findViewById(R.id.tv_forget_pw))
        val f = follow(login, ForgetPassWordActivity::class.java)
        // A real code is requested so that one exists on the server. The different code typed next
        // must be refused and keep the screen open.
        smsCode(f, f.window.decorView, "13800000002")
        f.findViewById<EditText>(R.id.et_code).setText("000000")
        f.findViewById<EditText>(R.id.et_password).setText("other2")
        tap(f.findViewById(R.id.tv_confirm_change))
        idleUntil("the refusal") { toast() == "短信验证码错误" }
        assertFalse(f.isFinishing)
    }

    @Test
    fun scannerClosesWhenCameraIsRefused() {
        val scan = launch(ScanActivity::class.java)
        confirm(scan)
        val req = shadowOf(scan).lastRequestedPermission
        // A grant result of -1 is PERMISSION_DENIED. The scanner must finish and show the
        // permissions toast.
        scan.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(-1))
        assertTrue(scan.isFinishing)
        assertEquals(AppUtils.getString(R.string.string_forbit_permissons), toast())
    }

    @Test
    fun userWithNoPartnerRoleGetsIdentityZero() {
        // Preset to 5 so that reaching 0 shows that the role checks ran and set the value for an
        // account with no partner role.
        Globals.USER_IDENTITY = 5
        loginThroughApp("13800000002")
        idleUntil("the role checks") { Globals.USER_IDENTITY == 0 }
    }
}
