/*
 * Holds the state and network calls behind a withdrawal screen: the balance, the minimum amount
 * and the withdrawal result are fetched through RetrofitFactory on the IO scheduler, delivered on
 * the main thread, and posted into LiveData fields that the screen observes. Adding a withdrawal
 * account needs an SMS code, obtained in a fixed order: getImgCode fetches an image captcha, pop
 * shows it in a dialog, the dialog's confirm action calls getSmsCode, and a successful SMS request
 * closes the dialog and starts timer. isTimer and loginCodeDialog are shared across these steps,
 * so a running countdown or an open dialog blocks a new request.
 */
package uni.huilefu.viewmodel

import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Objects
import java.util.concurrent.TimeUnit

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.WithDrawListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyReflectBalanceAccountData
import uni.huilefu.bean.MyReflectBalanceData
import uni.huilefu.bean.MyReflectMinAmountData
import uni.huilefu.bean.StatusBean
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.setLoginCodeDialog

class MyReflectViewModel:ViewModel() {

    /**
     * Posted on each successful balance fetch, and left unchanged when a request fails, because
     * onFailure does nothing.
     */
    val withDrawBalanceLV = MutableLiveData<MyReflectBalanceData>()
    val minWithDrawAmountLV = MutableLiveData<MyReflectMinAmountData>()
    /**
     * The adapter is built over this same list instance, so filling the list and notifying the
     * adapter updates the rows.
     */
    val mList: ArrayList<MyReflectBalanceAccountData> = ArrayList()
    val withDrawActLV = MutableLiveData<StatusBean>()

    private var mAdapter: WithDrawListAdapter? = null
    /**
     * Null until initRecycle has run.
     */
    val adapter get() = mAdapter
    /**
     * Set while the 60-second resend countdown runs; getImgCode and timer both return early while
     * it is true.
     */
    var isTimer = false
    /**
     * Kept so that onCleared can stop the countdown.
     */
    private var mTimerDisposable: Disposable? = null
    /**
     * The captcha dialog most recently built by pop; its confirm action reads the typed code back
     * from it, and getSmsCode dismisses it on success.
     */
    var loginCodeDialog: LoginCodeDialog? = null

    fun initRecycle(activity: BaseActivity,recyclerView: RecyclerView){
        mAdapter = WithDrawListAdapter(R.layout.adapter_with_draw_list, mList).apply {
            // The activity must implement WithDrawListAdapter.ReflectListener, otherwise this cast
            // throws ClassCastException.
            setReflectListener(activity as WithDrawListAdapter.ReflectListener)
        }
        recyclerView.adapter = mAdapter
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // Each call adds another decoration, so calling initRecycle twice on the same RecyclerView
        // stacks the spacing.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14,true))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * isShow is passed to BaseObserver; addWithDraw passes false to refresh the balance quietly.
     */
    fun getWithDrawBalance(activity: BaseActivity,isShow:Boolean = true) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .withDrawBalance("withdraw/userData/${Globals.USER_IDENTITY}")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyReflectBalanceData>(activity,"",isShow) {
                override fun onSuccess(t: BaseResp<MyReflectBalanceData?>) {
                    withDrawBalanceLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    fun getMinWithDrawAmount(activity: BaseActivity){
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .minWithDrawAmount()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyReflectMinAmountData>(activity,"",false) {
                override fun onSuccess(t: BaseResp<MyReflectMinAmountData?>) {
                    minWithDrawAmountLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Both values are sent as the strings given; nothing here compares the amount with the
     * minimum.
     */
    fun withDrawAct(accountId:String,amountReduced:String){
        val param:MutableMap<String, Any> = mutableMapOf()
        param["accountId"] = accountId
        param["amountReduced"] = amountReduced
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .withDrawAct("withdraw/act/${Globals.USER_IDENTITY}",param.requestBody())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>() {
                override fun onSuccess(t: BaseResp<StatusBean?>) {
                    withDrawActLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }


    /**
     * tvSendCode later becomes the countdown label and tvPhone supplies the mobile number. The
     * emptiness check runs on untrimmed text, so a field holding only spaces passes it and an
     * empty number is sent.
     */
    fun getImgCode(activity: BaseActivity,tvSendCode: TextView, tvPhone: TextView){
        if (isTimer){
            return
        }
        if (tvPhone.text.isEmpty()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
            return
        }
        val param:MutableMap<String, Any> = mutableMapOf()
        param["mobile"] = tvPhone.text.trim().toString()
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .imgCode(param.requestBody())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    // t.data carries the captcha image as a string, which pop decodes into a
                    // bitmap.
                    pop(activity,t.data,tvSendCode,tvPhone)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }


    fun pop(activity: BaseActivity,strBitmap:String, tvCountDown: TextView, tvPhone: TextView) {
        // If a dialog is already showing, no second one is built.
        loginCodeDialog?.apply {
            if (isShow) return
        }
        val bitmap = AppUtils.strToBitmap(strBitmap)
        // When the string cannot be decoded, loginCodeDialog becomes null and no dialog appears.
        loginCodeDialog = (if (bitmap != null) {
            setLoginCodeDialog(
                activity,
                bitmap,
                {
                    // A missing captcha falls back to an empty string, which getSmsCode rejects
                    // with a toast.
                    val captcha = loginCodeDialog?.getImgCode() ?: ""
                    getSmsCode(activity, tvPhone, tvCountDown,captcha)
                },
                null,
                {
                    // The third action asks for a new captcha through getImgCode, passing the
                    // countdown view as tvSendCode.
                    getImgCode(activity, tvCountDown,tvPhone)
                }
            )
        } else null)
        loginCodeDialog?.show()
    }

    private fun getSmsCode(activity: BaseActivity,tvPhone: TextView,tvCountDown:TextView,captcha:String){
        // Both the phone number and the captcha must be non-empty before the request is sent.
        if (tvPhone.text.isEmpty()||captcha.isEmpty()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_imgcode_please))
            return
        }
        val param:MutableMap<String, Any> = mutableMapOf()
        param["mobile"] = tvPhone.text.trim().toString()
        param["captcha"] = captcha
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .smsCode(param.requestBody())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {
                    // The dialog closes and the countdown starts only after the server accepts the
                    // request.
                    loginCodeDialog?.dismiss()
                    timer(tvCountDown)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }



    fun timer(tvCountDown: TextView){
        // isTimer is set before subscribing, so a second call cannot start an overlapping
        // countdown.
        if (isTimer) return
        isTimer = true
        // intervalRange emits 1 through 60, once per second, with the first value after one
        // second. Value 1 shows 59 plus the retry suffix, value 59 shows 1, and value 60 restores
        // the resend text and clears isTimer. Emissions arrive off the main thread, so the
        // TextView updates are posted to the UI thread.
        mTimerDisposable = Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS).subscribe {
            ThreadUtils.runOnUiThread {
                if (it >= 60) {
                    isTimer = false
                    tvCountDown.text = AppUtils.getString(R.string.string_resend_code)
                } else {
                    tvCountDown.text = (60- it).toString() + AppUtils.getString(R.string.string_retry_secend)
                }
            }
        }
    }

    override fun onCleared() {
        // Stops the countdown so that it no longer writes to the TextView after the ViewModel is
        // gone.
        mTimerDisposable?.dispose()
        super.onCleared()
    }

    /**
     * code is placed in the request path; payPhone is sent as accountNo, along with a fixed
     * account type and remark.
     */
    fun addWithDraw(activity: BaseActivity,code:String,payPhone:String,idNo:String,mobilePhone:String,realName:String){
        val param:MutableMap<String, Any> = mutableMapOf()
        param["accountNo"] = payPhone
        param["accoutType"] = "withdraw_alipay"
        param["remark"] = "支付宝"
        param["mobile"] = mobilePhone
        param["realName"] = realName
        param["idNo"] = idNo
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .addWithDraw("https://web.example:443/api/service/v1/withdraw/addAccount/${code}",param.requestBody())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String?>) {
                    // Reloads the balance without a progress indicator, so the new data arrives
                    // through withDrawBalanceLV.
                    getWithDrawBalance(activity,false)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }



}
