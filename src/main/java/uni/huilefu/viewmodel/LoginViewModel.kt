/*
 * Drives the login screen: it fills the two-tab pager, sends password, SMS-code and captcha
 * requests, counts down the resend timer, toggles password visibility and builds the clickable
 * agreement text. Network calls run on the io scheduler and report back on the main thread, so
 * success handlers can touch views directly. Captcha images and SMS results go out through
 * LiveData fields, and pop opens the captcha dialog whose confirm step calls getSmsCode. The
 * isTimer flag shared by timer and getImgCode blocks new captcha requests during a countdown. A
 * successful login of either kind goes through saveData, which stores the user globally and
 * replaces this screen with the main activity.
 */
package uni.huilefu.viewmodel

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import java.util.concurrent.TimeUnit
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.LoginBean
import uni.huilefu.dialog.DialogTextExplain
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.fragment.LoginWithAccountPasswordFragment
import uni.huilefu.fragment.LoginWithSmsCodeFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MainActivity
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyClickSpan
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.setLoginCodeDialog

class LoginViewModel : ViewModel() {

    /**
     * Password visibility state: false means the field is masked, so the next pwShow call reveals
     * it.
     */
    private var mInputType: Boolean = false
    private val TAG = this::class.java.simpleName
    /**
     * Set while the resend countdown runs; timer and getImgCode both return early while it is
     * true.
     */
    private var isTimer = false
    /**
     * Held so clearAll can stop the countdown subscription.
     */
    private var mTimerDisposable: Disposable? = null
    /**
     * Shared between pop, which creates it, and getSmsCode, which dismisses it once the SMS
     * request succeeds.
     */
    var loginCodeDialog: LoginCodeDialog? = null

    var mImgCode = MutableLiveData<String>()
    var mGetSmsCode = MutableLiveData<Objects>()

    fun vpSetFragment(activity: AppCompatActivity, viewPager: ViewPager, xTabLayout: XTabLayout) {
        //1.构造适配器
        val fm = activity.supportFragmentManager
        // Fragments and titles are paired by index, so the account/password page is tab 0 and the
        // SMS page is tab 1.
        val fragments = mutableListOf<BaseFragment>(
            LoginWithAccountPasswordFragment(),
            LoginWithSmsCodeFragment()
        )

        val mData = mutableListOf<String>(
            AppUtils.getString(R.string.string_login_account_password),
            AppUtils.getString(R.string.string_login_sms_code)
        )

        viewPager.adapter = MyViewPagerFragmentAdapter(fm, fragments, mData)

        xTabLayout.setupWithViewPager(viewPager)
        // Setting the limit to the page count keeps every login page alive when the user swipes
        // away, so typed input is not lost.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
    }

    fun showDialog(activity: BaseActivity, title: String) {
        // The preference defaults to false when unset, so the explanation dialog appears until
        // something stores true under this key.
        val isAgreementDialog = SharedPreferencesUtil.getParam("IS_AGREEMENT_DIALOG", false) as Boolean
        if (!isAgreementDialog) {
            DialogTextExplain(activity).apply {
                showBottomBut()
                setTitle(title)
                show()
            }
        }
    }

    fun loginAP(activity: BaseActivity, et_phone: EditText, et_password: EditText) {
        // The emptiness check looks at the raw text, and the values are trimmed only when the map
        // is built.
        if (et_phone.text.isNotEmpty() && et_password.text.isNotEmpty()) {
            val requestData = mutableMapOf(
                "mobile" to et_phone.text.toString().trim(),
                "password" to et_password.text.toString().trim()
            )

            // The request body comes from the mobile/password map, and only onSuccess acts,
            // handing the response to saveData.
            RetrofitFactory.INSTANCE
                .getService(APIService::class.java)
                .loginAP(requestBody(requestData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LoginBean>(activity) {
                    override fun onSuccess(t: BaseResp<LoginBean>) {
                        saveData(activity, t)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_password_please))
        }
    }

    fun treaty(activity: BaseActivity, tvTreaty: TextView) {
        // Clickable links for the two agreements
        val spanText = SpannableString("我已阅读并同意《示例云隐私政策》和 《示例云用户协议》")

        //获取资源文件中的颜色
        val color = activity.resources.getColor(R.color.colorPrimary)

        // Each span overrides onClick to open its own agreement page in the web view activity,
        // while super.onClick keeps whatever MyClickSpan does on a click.
        val myClickSpan = object : MyClickSpan(activity, color, false) {
            override fun onClick(widget: View) {
                super.onClick(widget)
                //隐私政策
                WebViewActivity.getInstance(
                    BaseActivity.getActivity(),
                    "https://web.demo-app.example/portal/wxgh/#/public/aggrements2",
                    false
                )
            }
        }
        // The span starts at the first opening bracket and covers nine characters with the end
        // exclusive. The opening bracket is at index 7, so the span covers 7 to 16, which is the
        // whole first bracketed title.
        spanText.setSpan(
            myClickSpan,
            spanText.toString().indexOf("《"),
            spanText.toString().indexOf("《") + 9,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val myClickSpan2 = object : MyClickSpan(activity, color, false) {
            override fun onClick(widget: View) {
                super.onClick(widget)
                //用户协议
                WebViewActivity.getInstance(
                    BaseActivity.getActivity(),
                    "https://web.demo-app.example/portal/wxgh/#/public/useraggrements2",
                    false
                )
            }
        }
        // The second span ends just past the last closing bracket and starts nine characters
        // before it, so it holds the second title.
        spanText.setSpan(
            myClickSpan2,
            spanText.toString().lastIndexOf("》") - 9,
            spanText.toString().lastIndexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        //连接文本
        tvTreaty.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod is needed for the spans to receive taps.
        tvTreaty.setHintTextColor(Color.TRANSPARENT)
        tvTreaty.text = spanText
    }

    fun loginPC(activity: BaseActivity, et_phone: EditText, et_code: EditText) {
        if (et_phone.text.isNotEmpty() && et_code.text.isNotEmpty()) {
            val requestData = mutableMapOf(
                "mobile" to et_phone.text.toString().trim(),
                "smsCode" to et_code.text.toString().trim()
            )

            // This follows the same path as loginAP, but it sends the mobile/smsCode pair to the
            // SMS login endpoint, and success also goes through saveData.
            RetrofitFactory.INSTANCE
                .getService(APIService::class.java)
                .loginSms(requestBody(requestData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LoginBean>(activity) {
                    override fun onSuccess(t: BaseResp<LoginBean>) {
                        saveData(activity, t)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_code_please))
        }
    }

    /**
     * Only the captcha dialog's confirm listener calls this, passing the code the user typed from
     * the image.
     */
    private fun getSmsCode(activity: BaseActivity, et_phone: EditText, captcha: String) {
        if (!et_phone.text.isNullOrEmpty() && !captcha.isNullOrEmpty()) {
            val requestData = mutableMapOf(
                "mobile" to et_phone.text.toString().trim(),
                "captcha" to captcha
            )

            RetrofitFactory.INSTANCE
                .getService(APIService::class.java)
                .smsCode(requestBody(requestData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Objects>(activity) {
                    // On success the captcha dialog closes and the response data goes out through
                    // mGetSmsCode. postValue can be called from any thread.
                    override fun onSuccess(t: BaseResp<Objects>) {
                        loginCodeDialog?.dismiss()
                        mGetSmsCode.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_imgcode_please))
        }
    }

    /**
     * This fetches a captcha image for the phone number and sends the image string out through
     * mImgCode. It is skipped while a countdown runs, and it shows a toast instead when the phone
     * field is empty.
     */
    fun getImgCode(activity: BaseActivity, et_phone: EditText) {
        if (isTimer) return
        if (et_phone.text.isNullOrEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
            return
        }

        val requestData = mutableMapOf("mobile" to et_phone.text.toString().trim())
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .imgCode(requestBody(requestData))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    mImgCode.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Returns early if a captcha dialog is already showing, so repeated calls do not stack
     * dialogs.
     */
    fun pop(activity: BaseActivity, strBitmap: String, et_phone: EditText) {
        if (loginCodeDialog?.isShow() == true) {
            return
        }

        val bitmap = AppUtils.strToBitmap(strBitmap)
        // The string is decoded into a bitmap before the dialog is built. The change listener
        // requests a new captcha, and confirm reads the dialog's imgCode, falling back to an empty
        // string, which getSmsCode rejects with a toast.
        loginCodeDialog = bitmap?.let {
            setLoginCodeDialog(
                activity,
                it,
                confirmListener = {
                    getSmsCode(activity, et_phone, loginCodeDialog?.imgCode ?: "")
                },
                cancelListener = null,
                changeListener = {
                    getImgCode(activity, et_phone)
                }
            )
        }!!
        loginCodeDialog?.show()
    }

    /**
     * A second call while a countdown is running does nothing.
     */
    fun timer(tvCountDown: TextView) {
        if (isTimer) return
        isTimer = true

        // intervalRange(1, 60, 1, 1, SECONDS) emits 1 through 60, one value per second after a
        // one-second delay. RxJava's interval runs on its computation scheduler by default, so
        // each tick posts its TextView update to the UI thread.
        mTimerDisposable =
            Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS).subscribe { time: Long? ->
                logE(TAG, "time $time")
                ThreadUtils.runOnUiThread {
                    // The last value, 60, restores the resend text and clears isTimer. Earlier
                    // ticks show the remaining seconds, so tick 1 shows 59 followed by the retry
                    // suffix.
                    if (time!! >= 60) {
                        tvCountDown.text = AppUtils.getString(R.string.string_resend_code)
                        isTimer = false
                    } else {
                        tvCountDown.text =
                            (60 - time).toString() + AppUtils.getString(R.string.string_retry_secend)
                    }
                }
            }
    }

    fun pwShow(iv_eyes: ImageView, et_password: EditText) {
        // When the field is masked, the closed-eye icon is shown and a transformation that
        // displays plain text is applied. When it is unmasked, the open-eye icon and password
        // masking are restored.
        if (!mInputType) {
            iv_eyes.setImageResource(R.mipmap.colse_eyes)
            et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else if (mInputType) {
            iv_eyes.setImageResource(R.mipmap.open_eyes)
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        et_password.setSelection(et_password.text.length)
        mInputType = !mInputType
    }

    /**
     * This disposes only the countdown subscription. The network subscriptions started here are
     * not kept.
     */
    fun clearAll() {
        mTimerDisposable?.dispose()
    }

    /**
     * The login response is copied into the global user fields, and numeric ids and sex are
     * converted to strings. The login state is then marked in preferences before the screen
     * changes.
     */
    fun saveData(activity: BaseActivity, t: BaseResp<LoginBean>) {
        Globals.USER_ID = t.data.id.toString()
        Globals.USER_PID = t.data.pid.toString()
        Globals.USER_TOKEN = t.data.jwtToken
        Globals.USER_NAME = t.data.name
        Globals.USER_NICKNAME = t.data.nickName
        Globals.USER_MOBILE = t.data.mobile
        Globals.USER_SEX = t.data.sex.toString()
        Globals.USER_AVATAR = t.data.avatar
        Globals.USER_GENERALIZE_CODE = t.data.generalizeCode
        SharedPreferencesUtil.setLoginState()

        //回到首页
        activity.finish()
        // FLAG_ACTIVITY_NEW_TASK is added to the intent that opens the main screen, after this
        // activity has been finished.
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
