/*
 * Runs the forgot-password screen. It requests an image captcha for a phone number, shows it in a
 * dialog, and uses the typed captcha to request an SMS code. It also runs a 60-second resend
 * countdown, submits the new password and toggles password visibility. The expected order is
 * getImgCode, then pop with the returned image string, then the dialog's confirm action calls
 * getSmsCode, and finally confirmChange. Results leave through mImgCode, mGetSmsCode and
 * mConfirmChange, while isTimer blocks new captcha requests and new timers during a countdown.
 */
package uni.huilefu.viewmodel

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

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
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.setLoginCodeDialog

class ForgetPassWordViewModel(private val activity: BaseActivity) : ViewModel() {
    /**
     * Used as the log tag in timer.
     */
    private val TAG = javaClass.simpleName
    var mImgCode = MutableLiveData<String>()
    var mGetSmsCode = MutableLiveData<Objects>()
    var mConfirmChange = MutableLiveData<String>()
    /**
     * Kept so that pop can refuse to stack a second dialog and getSmsCode can dismiss it on
     * success.
     */
    private var loginCodeDialog: LoginCodeDialog? = null
    /**
     * Set when timer starts and cleared when the count reaches 60; while it is set, getImgCode and
     * timer return at once.
     */
    private var isTimer = false// 是否开启倒计时

    /**
     * False before the first toggle. Each pwShow call flips it, and the false branch switches the
     * field to readable text.
     */
    private var mInputType = false // 显示隐藏密码

    private var mTimerDisposable: Disposable? = null // 定时器
    /**
     * All three fields must be non-empty. The emptiness check uses the raw text, but the request
     * sends trimmed values. On success the message is set directly, since observeOn puts the
     * callback on the main thread.
     */
    fun confirmChange(et_phone: EditText, et_password: EditText, et_code: EditText) {
        if (et_phone.text.isEmpty() || et_password.text.isEmpty() || et_code.text.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_imgcode_code_please))
            return
        }
        val map = mutableMapOf<String, Any>(
            "mobile" to et_phone.text.trim().toString(),
            "password" to et_password.text.trim().toString(),
            "smsCode" to et_code.text.trim().toString(),
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).updatePassWord(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    mConfirmChange.value = AppUtils.getString(R.string.string_success_change_password)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Also called by the dialog's refresh action, so a new image is fetched for the same phone
     * number.
     */
    fun getImgCode(et_phone: EditText) {
        if (isTimer) return
        if (et_phone.text.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
            return
        }
        val map = mutableMapOf<String, Any>("mobile" to et_phone.text.trim().toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java).imgCode(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    mImgCode.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Returns early while a dialog is showing. If strToBitmap yields null, loginCodeDialog becomes
     * null and nothing is shown.
     */
    fun pop(strBitmap: String, et_phone: EditText) {
        loginCodeDialog?.let {
            if (it.isShow()) return
        }
        loginCodeDialog =
            AppUtils.strToBitmap(strBitmap)?.let { bitmap ->
                activity.setLoginCodeDialog(bitmap, {
                    // Passes an empty captcha if the dialog is gone, which getSmsCode rejects with
                    // a toast.
                    getSmsCode(et_phone, loginCodeDialog?.getImgCode() ?: "")
                }, null, {
                    getImgCode(et_phone)
                })
            }
        loginCodeDialog?.show()

    }

    /**
     * Requires both the phone and the captcha. On success it closes the captcha dialog before
     * publishing the response data.
     */
    private fun getSmsCode(et_phone: EditText, captcha: String) {
        if (et_phone.text.isEmpty() || captcha.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_imgcode_please))
            return
        }
        val map = mutableMapOf<String, Any>(
            "mobile" to et_phone.text.trim().toString(),
            "captcha" to captcha,
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java).smsCode(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    loginCodeDialog?.dismiss()
                    mGetSmsCode.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * intervalRange emits 1 through 60 once per second, starting after a one-second delay.
     * Emissions arrive off the main thread, so the text update is posted with runOnUiThread. For
     * example, value 1 shows 59 followed by the retry suffix, and 60 shows the resend text.
     */
    fun timer(tvCountDown: TextView) {
        if (isTimer) return
        isTimer = true
        mTimerDisposable = Observable.intervalRange(
            1L,
            60,
            1L,
            1L,
            TimeUnit.SECONDS
        ).subscribe {
            logE(TAG, "time $it")
            ThreadUtils.runOnUiThread {
                // 60 is the last emission, so this branch ends the countdown and allows new
                // requests.
                if (it >= 60L) {
                    tvCountDown.text = AppUtils.getString(R.string.string_resend_code)
                    isTimer = false
                } else {
                    tvCountDown.text =
                        "${(60 - it)}${AppUtils.getString(R.string.string_retry_secend)}"
                }
            }
        }
    }

    fun pwShow(iv_eyes: ImageView, et_password: EditText) {
        if (!mInputType) {
            iv_eyes.setImageResource(R.mipmap.colse_eyes)
            et_password.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else if (mInputType) {
            iv_eyes.setImageResource(R.mipmap.open_eyes)
            et_password.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end, because swapping the transformation method would otherwise
        // leave it elsewhere.
        et_password.text?.apply {
            et_password.setSelection(this.length)
        }
        mInputType = !mInputType
    }

    fun clearAll() {
        // Stops the countdown emissions; isTimer keeps its current value.
        mTimerDisposable?.dispose()
    }

    /**
     * Lets ViewModelProvider build the model with the activity argument; it always returns a
     * ForgetPassWordViewModel whatever modelClass is asked for.
     */
    class ForgetPassWordViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return ForgetPassWordViewModel(activity) as T
        }
    }

}
