/*
 * Collects the inputs for a personal authorization request: two images uploaded through
 * MyTakePhoto, a phone verification code and the final form submission. Upload results go to
 * positiveImgLV or negativeImgLV, chosen by an index, and the screen reads them from there.
 * getPhoneCode asks the server for a code and, only on status 200, calls timer, which runs a 60
 * second countdown on a TextView. The isTimer flag is shared by both methods, so neither a new
 * code request nor a second countdown can start while one is running. clearAll disposes the
 * countdown subscription, which stops further ticks.
 */
package uni.huilefu.viewmodel

import android.widget.EditText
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
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils.Companion.getString
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto

class AuthPersonalViewModel : ViewModel() {
    /**
     * Receives the uploaded URL for index 0. postValue lets the upload callback set it from any
     * thread, and negativeImgLV does the same for index 1.
     */
    val positiveImgLV = MutableLiveData<String>()
    val negativeImgLV = MutableLiveData<String>()

    /**
     * Kept so that clearAll can dispose the running interval.
     */
    private var mTimerDisposable: Disposable? = null
    /**
     * Set to true when a countdown starts and back to false only when tick 60 arrives, so it
     * blocks getPhoneCode and timer for those 60 seconds.
     */
    private var isTimer = false

    /**
     * positiveOrNegative picks the target: 0 posts to positiveImgLV, 1 posts to negativeImgLV, and
     * any other value only shows a data error toast, so an upload with index 2 is lost.
     */
    fun upLoadImage(
        positiveOrNegative: Int,
        headImg: String
    ) {
        MyTakePhoto.getNetImage(
            headImg,
            object : MyTakePhoto.ResultListener {
                override fun onSuccess(imgUrl: String) {
                    when (positiveOrNegative) {
                        0 -> {
                            positiveImgLV.postValue(imgUrl)
                        }

                        1 -> {
                            negativeImgLV.postValue(imgUrl)
                        }

                        else -> {
                            ToastUtil.showShortToast(getString(R.string.string_data_err))
                        }
                    }
                }

                // An upload failure changes neither LiveData, so the screen keeps any earlier URL.
                override fun onFailure(message: String) {
                }
            }
        )
    }

    /**
     * On status 200 it shows a success toast and finishes the calling activity. Any other status
     * shows the server's errmsg, and the activity stays open so the user can retry.
     */
    fun authPersonal(activity: BaseActivity, name: String, mobile: String, code: String, frontImage: String, contraryImage: String, cardNo: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .authPersonal(name, mobile, code, frontImage, contraryImage, cardNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    if (t.status == 200) {
                        ToastUtil.showShortToast(getString(R.string.string_submit_success_wait_examine))
                        activity.finish()
                    } else {
                        ToastUtil.showShortToast(t.errmsg)
                    }
                }

                // The body is empty, so a transport failure adds no handling of its own here.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    fun getPhoneCode(activity: BaseActivity, tvPhone: EditText, tvCountDown: TextView) {
        if(isTimer){
            return
        }
        // Only emptiness is checked. The number is sent to the server exactly as typed.
        if (tvPhone.text.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.string_input_phone_please))
            return
        }
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .changeMobileForCode(tvPhone.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.status == 200) {
                        ToastUtil.showShortToast(getString(R.string.string_see_code))
                        // The countdown starts only after the server confirms the request, so a
                        // rejected request leaves the user free to try again at once.
                        timer(tvCountDown)
                    } else {
                        ToastUtil.showShortToast(getString(R.string.string_get_code_fail) + t.errmsg)
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(getString(R.string.string_get_code_fail))
                }
            })
    }

    fun timer(
        tvCountDown: TextView
    ) {
        if (isTimer) {
            return
        }
        isTimer = true
        // intervalRange(1, 60, 1, 1, SECONDS) emits 1 through 60, the first after one second and
        // the rest one second apart. Interval operators run on RxJava's computation scheduler, so
        // the view updates are posted to the UI thread.
        mTimerDisposable = Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS).subscribe {
            ThreadUtils.runOnUiThread {
                // Tick 60 ends the countdown: the label switches to the resend text and new
                // requests are allowed again.
                if (it >= 60L) {
                    tvCountDown.text = getString(R.string.string_resend_code)
                    isTimer = false
                } else {
                    // Shows the seconds left. Tick 1 shows 59 and tick 59 shows 1.
                    tvCountDown.text = "${60 - it}" + getString(R.string.string_retry_secend)
                }
            }
        }
    }

    fun clearAll(){
        mTimerDisposable?.dispose()
    }
}
