/*
 * Drives an add-family-member form: it requests a verification code by phone, runs a 60-second
 * resend countdown, submits the member details and toggles password visibility. changePhoneForCode
 * starts the timer only after a response with status 200. The shared isTimer flag blocks both a
 * new code request and a second countdown while one is running. addFamilyNumberNet reports success
 * through addFamilyNumberSuccess. clearAll stops the countdown from writing to its TextView and
 * should be called when the screen goes away.
 */
package uni.huilefu.viewmodel

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil

class MyFamilyNumberAddViewModel : ViewModel() {
    /**
     * False means the password is currently hidden; pwShow reads this flag and then flips it.
     */
    private var mInputType = false;
    /**
     * Set when a countdown starts and cleared only on its last tick.
     */
    private var isTimer: Boolean = false;
    private var mTimerDisposable: Disposable? = null;
    val addFamilyNumberSuccess = MutableLiveData<Int>();

    /**
     * 获取验证码
     */
    fun changePhoneForCode(activity: BaseActivity,textView: TextView,nowPhone:String) {
        // Ignored while a countdown runs, so a code cannot be requested again before the countdown
        // ends.
        if (isTimer)return ;
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .changeMobileForCode(nowPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.status == 200) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_see_code));
                        timer(textView);

                    } else {
                        // A reply with any status other than 200 appends the server's errmsg to
                        // the failure message.
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_get_code_fail)+t.errmsg);
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_get_code_fail));
                }
            })
    }

    fun timer(tvCountDown: TextView) {
        if (isTimer)return ;
        isTimer = true;
        // Emits the values 1 through 60, the first after one second and then one each second. The
        // ticks arrive off the main thread, which is why the label update below hops to the UI
        // thread. At tick 1 the label shows 59, at tick 59 it shows 1, and tick 60 restores the
        // resend text.
        mTimerDisposable = Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS)
            .subscribe {
                ThreadUtils.runOnUiThread {
                    if (it >= 60) {
                        tvCountDown.text = AppUtils.getString(R.string.string_resend_code);
                        isTimer = false;
                    } else {
                        tvCountDown.text =
                            "${60 - it}${AppUtils.getString(R.string.string_retry_secend)}"
                    }
                }
            }
    }

    fun clearAll() {
        // Stops the countdown but leaves isTimer as it is.
        mTimerDisposable?.dispose()
    }


    fun addFamilyNumberNet(familyId:String,username:String,relation:String,userPhone:String,userPass:String,userCode:String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .addFamilyNumber(familyId,username,relation,userPhone,userPass,userCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.status == 200) {
                        ToastUtil.showShortToast(t.errmsg);
                        // Observers receive the status, which on this branch is always 200.
                        addFamilyNumberSuccess.postValue(t.status);
                    } else {
                        ToastUtil.showShortToast(t.errmsg);
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun pwShow(iv_eyes: ImageView,et_password:EditText) {
        // In the hidden state, show plain text with the closed-eye icon; otherwise, mask the
        // password again with the open-eye icon.
        if (!mInputType) {
            iv_eyes.setImageResource(R.mipmap.colse_eyes);
            //选择状态 显示明文--设置为可见的密码
            et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            if (mInputType) {
                iv_eyes.setImageResource(R.mipmap.open_eyes);
                //默认状态 隐藏为密码
                et_password.transformationMethod = PasswordTransformationMethod.getInstance();
            }
        }
        // Moves the cursor back to the end of the text after the transformation changes.
        et_password.setSelection(et_password.length())
        mInputType = !mInputType
    }
}
