/*
 * Drives a registration screen: it styles a policy line with two tappable links, checks form
 * fields, and sends register, invite-code, image-captcha and SMS-code requests through the
 * Retrofit service, doing the work on the IO scheduler and handling results on the main thread.
 * The captcha flow runs in order: getImgCode publishes a captcha string into mImgCode, pop turns
 * such a string into a bitmap dialog whose confirm action calls getSmsCode with the typed captcha,
 * and a successful SMS request dismisses that dialog and publishes into mGetSmsCode. The isTimer
 * flag is shared: timer sets it for a 60-second countdown, and while it is set getImgCode does
 * nothing. clearAll disposes the countdown subscription.
 */
package uni.huilefu.viewmodel

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Objects
import java.util.concurrent.TimeUnit

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.InviteBean
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.setLoginCodeDialog

class RegisterViewModel : ViewModel() {
    private val TAG = this.javaClass.simpleName

    /**
     * Receives the captcha string from getImgCode, but only when the response data is non-null.
     */
    var mImgCode: MutableLiveData<String> = MutableLiveData()
    /**
     * Set by a successful getSmsCode with the response data, which may itself be null.
     */
    var mGetSmsCode: MutableLiveData<Objects> = MutableLiveData()

    /**
     * False means the password is masked; pwShow flips it on every call.
     */
    private var mInputType = false

    /**
     * Set by timer and cleared once the countdown reaches 60; while it is true both timer and
     * getImgCode return at once.
     */
    private var isTimer = false
    private var mTimerDisposable: Disposable? = null

    /**
     * Kept here so the dialog's confirm action can read its typed captcha and getSmsCode can
     * dismiss it.
     */
    var loginCodeDialog: LoginCodeDialog? = null

    /**
     * The spans use fixed character offsets into the policy string resource: the colour runs from
     * offset 4 to the end, the first link covers offsets 8 to 12, and the second link runs from 13
     * to the end, so rewording the resource means moving these offsets.
     */
    fun setPlicy(activity: BaseActivity, tv_policy: TextView) {
        val sp = SpannableStringBuilder(AppUtils.getString(R.string.string_huilefu_policy))
        sp.setSpan(
            ForegroundColorSpan(AppUtils.getColor(R.color.colorPrimary)),
            4,
            sp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would only be coloured.
        tv_policy.movementMethod = LinkMovementMethod.getInstance()
        //用户服务协议
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.getInstance(
                    activity,
                    "https://web.app-host.example/app/wxgh/#/public/useraggrements2"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws each link in the paint's link colour and removes the default underline.
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //隐私政策
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.getInstance(
                    activity,
                    "https://web.app-host.example/app/wxgh/#/public/aggrements2"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 13, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_policy.text = sp
    }

    //注册
    fun register(
        activity: BaseActivity,
        et_username: EditText,
        et_phone: EditText,
        et_password: EditText,
        et_code: EditText,
        et_invite_code: EditText
    ) {
        // The invite code is optional; the other four fields must be non-empty. The check looks at
        // untrimmed text, while the values sent are trimmed.
        if (et_phone.text.isEmpty() || et_password.text.isEmpty()
            || et_username.text.isEmpty() || et_code.text.isEmpty()
        ) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please))
            return
        }
        // A blank or whitespace-only invite code is replaced by a fixed default value; otherwise
        // the trimmed code is sent.
        var fuserId = et_invite_code.text.trim().toString()
        if (fuserId.isEmpty()) fuserId = "J-HLF"
        else fuserId = et_invite_code.text.trim().toString()
        // Trimmed field values plus fixed relation and channel values make up the map that
        // requestBody turns into the request body.
        val params = mutableMapOf<String, Any>(
            "name" to et_username.text.trim().toString(),
            "relation" to "本人",
            "mobile" to et_phone.text.trim().toString(),
            "password" to et_password.text.trim().toString(),
            "smsCode" to et_code.text.trim().toString(),
            "fuserId" to fuserId,
            "channel" to "app-v2",
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).register(requestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    // Closing the activity is the only success action; the empty onFailure leaves
                    // the screen open.
                    activity.finish()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    //校验邀请码
    fun getInviteCode(activity: BaseActivity, et_invite_code: EditText, tv_username: TextView) {
        if (et_invite_code.text.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_invite_code_please))
            return
        }
        val params = mutableMapOf<String, Any>(
            "generalizeCode" to et_invite_code.text.trim().toString(),
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).inviteCode(requestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InviteBean>(activity) {
                override fun onSuccess(t: BaseResp<InviteBean>) {
                    // Shows the name tied to the code; when data is null the TextView is given
                    // null and shows nothing.
                    tv_username.text = t.data?.name
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    // An error message goes into the same TextView where the name would appear.
                    tv_username.text = e?.message
                }
            })
    }


    //请求图片验证码
    fun getImgCode(activity: BaseActivity, et_phone: EditText) {
        // Ignored during the countdown, so no new captcha can be fetched until it ends.
        if (isTimer) return
        if (et_phone.text.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
            return
        }
        val params = mutableMapOf<String, Any>(
            "mobile" to et_phone.text.trim().toString()
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).imgCode(requestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.data != null) {
                        mImgCode.postValue(t.data)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    //请求验证码
    private fun getSmsCode(activity: BaseActivity, et_phone: EditText, captcha: String) {
        // The captcha comes from the dialog's input and is an empty string when no dialog exists,
        // so that case also ends here with a toast.
        if (et_phone.text.isEmpty() || captcha.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_imgcode_please))
            return
        }
        val params = mutableMapOf<String, Any>(
            "mobile" to et_phone.text.trim().toString(),
            "captcha" to captcha,
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).smsCode(requestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    // Dismisses the captcha dialog before publishing the result.
                    loginCodeDialog?.dismiss()
                    mGetSmsCode.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun pop(activity: BaseActivity, strBitmap: String, et_phone: EditText) {
        // Stops a second dialog from being built while one is already showing.
        if (loginCodeDialog?.isShow() == true) return
        // A null result from strToBitmap leaves no dialog, and nothing is shown.
        loginCodeDialog = AppUtils.strToBitmap(strBitmap)?.let { bitmap ->
            setLoginCodeDialog(
                activity,
                bitmap,
                {
                    // Reads the captcha from the current dialog when the button is clicked, not
                    // when the dialog is built.
                    getSmsCode(activity, et_phone, loginCodeDialog?.imgCode ?: "")
                },
                null,
                {
                    //请求图片验证码
                    getImgCode(activity, et_phone)
                }
            )
        }
        loginCodeDialog?.show()
    }

    //定时器
    fun timer(tvCountDown: TextView) {
        if (isTimer) {
            return
        }
        isTimer = true
        // intervalRange(1, 60, 1, 1, SECONDS) emits 1 through 60, one per second after a
        // one-second delay, on a background scheduler, which is why the text is updated through
        // runOnUiThread. For example, value 1 shows 59 plus the suffix, value 59 shows 1, and
        // value 60 shows the resend text and clears isTimer.
        mTimerDisposable = Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS)
            .subscribe {
                logE(TAG, "time $it")
                ThreadUtils.runOnUiThread {
                    if (it >= 60) {
                        tvCountDown.text = AppUtils.getString(R.string.string_resend_code)
                        isTimer = false
                    } else {
                        tvCountDown.text =
                            "${60 - it}${AppUtils.getString(R.string.string_retry_secend)}"
                    }
                }
            }
    }

    //密码显示和隐藏
    fun pwShow(iv_eyes: ImageView, et_password: EditText) {
        if (!mInputType) {// 明文显示
            //设置文本框的可见内容
            iv_eyes.setImageResource(R.mipmap.colse_eyes)
            // HideReturnsTransformationMethod shows the characters as typed, and
            // PasswordTransformationMethod masks them again.
            et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else if (mInputType) {
            iv_eyes.setImageResource(R.mipmap.open_eyes)
            // 设置不可见内容
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor back to the end of the text after the transformation method is swapped.
        et_password.setSelection(et_password.text.length)
        mInputType = !mInputType
    }

    fun clearAll() {
        // Stops further countdown ticks. isTimer keeps its current value.
        mTimerDisposable?.dispose()
    }
}
