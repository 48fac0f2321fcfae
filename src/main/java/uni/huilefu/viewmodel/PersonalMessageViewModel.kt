/*
 * A profile screen's state: it loads the user's details from the server and sends each edit back.
 * getUserMessage fills the *Param fields and userMessageLV. Each editor (self flag, nickname,
 * birthday, avatar, phone) changes one field and then calls changeUserMessage, which sends every
 * field with a choose code, copies the reply into the fields and Globals, and posts the result. A
 * phone change takes two steps: changePhoneForCode asks for a code and starts the countdown, then
 * changePhoneNet submits the change. isTimer and mTimerDisposable are shared between the phone
 * dialog's callbacks and timer.
 */
package uni.huilefu.viewmodel

import android.app.DatePickerDialog
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lxj.xpopup.XPopup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.concurrent.TimeUnit

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ChangeMessageData
import uni.huilefu.bean.UserMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.changePhoneDialog
import uni.huilefu.utils.imageProcess.MyTakePhoto

class PersonalMessageViewModel:ViewModel() {
    val userMessageLV = MutableLiveData<UserMessageData>()
    /**
     * True while a countdown runs; it blocks both another code request from the dialog and a
     * second timer.
     */
    private var isTimer = false
    private var mTimerDisposable: Disposable? = null
    /**
     * Holds the list text last picked in changeSelf. It stays empty until a pick, because
     * getUserMessage never sets it.
     */
    var self = ""
    private val selfList = arrayOf("是", "否")
    var dignityParam = false//是否本人，接口中0为是
    var attr2Param = ""//出生年月，格式yyyy-MM-dd
    var idParam = 0//客户id
    var mobileParam = ""//手机号
    var nickNameParam = ""//昵称
    var avatarParam = ""//头像url
    fun changeSelf(activity: BaseActivity) {
        XPopup.Builder(activity)
            .asCenterList(
                AppUtils.getString(R.string.string_is_self), selfList, null,
                when {
                    // With nothing picked yet, the list preselects index 0, the first entry.
                    self.isEmpty() -> {
                        0
                    }
                    else -> {
                        selfList.indexOf(self)
                    }
                }
            ) { _, text: String ->
                self = text
                // Only the first entry sets the flag true; changeUserMessage's default then turns
                // true into 0 and false into 1 for the interface.
                dignityParam = (text == selfList[0])
                // Choose codes used in this class: 0 avatar, 1 nickname, 2 birthday, 3 phone, 4
                // self flag.
                changeUserMessage(activity, 4)
            }.show()
    }
    fun changeNickNameDialog(activity: BaseActivity){
        // The popup is built on BaseActivity.getActivity(), while the request observer uses the
        // activity passed in.
        XPopup.Builder(BaseActivity.getActivity())
            .autoOpenSoftInput(true)
            .isRequestFocus(false)
            .asInputConfirm(
                AppUtils.getString(R.string.string_change_nickname),
                null,
                null,
                AppUtils.getString(R.string.string_input_nickname_please)
            ) { text ->
                nickNameParam = text
                changeUserMessage(activity, 1)
            }.show()
    }

    fun changePhoneDialog(activity: BaseActivity){
        // Cleared so that a freshly opened dialog can ask for a code.
        isTimer = false
        // Callbacks in order: confirm with old phone, new phone and code; cancel; request a code
        // for a TextView and the old phone.
        changePhoneDialog(activity,{old, new, code->
            changePhoneNet(activity,old,new,code)
            isTimer = false
            // Confirm and cancel both stop the countdown and clear the flag, so a later dialog
            // starts fresh.
            mTimerDisposable?.dispose()
        },{
            isTimer = false
            mTimerDisposable?.dispose()
        }){ t, old ->
            //倒计时中不重复获取验证码
            if (!isTimer){
                changePhoneForCode(activity,t,old)
            }
        }?.show()
    }
    fun getUserMessage(activity: BaseActivity){
        RetrofitFactory.INSTANCE.getServiceAPP(
            APIService::class.java
        )
            .userMessage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserMessageData>(activity) {
                // A reply with null data changes nothing; dignity 0 from the server means the user
                // is the person.
                override fun onSuccess(t: BaseResp<UserMessageData>) {
                    t.data?.apply {
                        avatarParam = avatar
                        nickNameParam = nickName
                        mobileParam = mobile
                        attr2Param = attr2
                        idParam = id
                        dignityParam = (dignity == 0)
                        userMessageLV.postValue(t.data)
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
    /**
     * The default dignity is read from dignityParam when the call is made. All five fields are
     * sent each time, so the other fields go out with their current values.
     */
    private fun changeUserMessage(activity: BaseActivity,choose:Int,dignity:Int = if(!dignityParam)1 else 0){
        RetrofitFactory.INSTANCE.getServiceAPP(
            APIService::class.java
        ).changeMessage(attr2Param,mobileParam,nickNameParam,avatarParam,choose,dignity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ChangeMessageData>(activity){
                override fun onSuccess(t: BaseResp<ChangeMessageData>) {
                    t.data?.apply {
                        avatarParam = avatar
                        nickNameParam = nickName
                        mobileParam = mobile
                        attr2Param = attr2
                        // The new values are mirrored into Globals and then saved through
                        // setLoginState.
                        Globals.USER_AVATAR = avatarParam
                        Globals.USER_NICKNAME = nickNameParam
                        Globals.USER_MOBILE = mobileParam
                        SharedPreferencesUtil.setLoginState()
                        // The reply type is ChangeMessageData, so the posted object is rebuilt
                        // from the fields, with dignity derived again and id kept from idParam.
                        userMessageLV.postValue(UserMessageData(
                            attr2Param,avatarParam,mobileParam,nickNameParam,if (!dignityParam)1 else 0,idParam))
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_change_success))
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }
    fun changePhoneNet(activity: BaseActivity,oldPhone:String,newPhone:String,code:String){
        RetrofitFactory.INSTANCE.getServiceAPP(
            APIService::class.java
        ).changeMobile(oldPhone,oldPhone,newPhone,code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity){
                override fun onSuccess(t: BaseResp<String>) {
                    // Only status 200 counts as success; any other status shows the fail text
                    // followed by errmsg.
                    if (t.status == 200){
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_change_success))
                        mobileParam = newPhone
                        Globals.USER_MOBILE = mobileParam
                        SharedPreferencesUtil.setLoginState()
                        // After the phone changes, the whole profile is sent again with code 3,
                        // which also refreshes userMessageLV.
                        changeUserMessage(activity,3)
                    }else{
                        ToastUtil.showShortToast(
                            "${AppUtils.getString(R.string.string_change_fail)}${t.errmsg}")
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_change_fail))
                }
            })
    }
    fun changePhoneForCode(activity: BaseActivity, textView: TextView, nowPhone:String){
        RetrofitFactory.INSTANCE.getServiceAPP(
            APIService::class.java
        ).changeMobileForCode(nowPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity){
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.status == 200){
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_see_code))
                        // The countdown starts only after the server accepts the code request.
                        timer(textView)
                    }else{
                        ToastUtil.showShortToast(
                            "${AppUtils.getString(R.string.string_get_code_fail)}${t.errmsg}")
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_get_code_fail))
                }
            })
    }
    fun birthday(activity: BaseActivity){
        val now = Calendar.getInstance()
        // The picker opens on the current day.
        val datePicker = DatePickerDialog(activity,
            { _, year, month, day ->
                attr2Param = "$year-${if (month+1 in 1..9) "0" else ""}${month + 1}-${if (day in 1..9) "0" else ""}${day}"
                changeUserMessage(activity,2)
            }
            ,
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        datePicker.show()
    }
    /**
     * Shows a 60-second countdown on the given TextView; a call made while one is running returns
     * at once.
     */
    fun timer(tvCountDown: TextView) {
        if (isTimer) {
            return
        }
        isTimer = true
        // This emits 1 through 60, the first after one second and then one per second, on RxJava's
        // computation scheduler. The text is therefore set through runOnUiThread.
        mTimerDisposable = Observable.intervalRange(
            1, 60,
            1, 1, TimeUnit.SECONDS
        )
            .subscribe { l ->
                ThreadUtils.runOnUiThread {
                    // At l = 60 the resend text returns and the flag clears. Before that, l = 1
                    // shows 59 followed by the seconds suffix.
                    if (l >= 60) {
                        tvCountDown.text = AppUtils.getString(R.string.string_resend_code)
                        isTimer = false
                    } else {
                        tvCountDown.text = "${60 - l}${AppUtils.getString(R.string.string_retry_secend)}"
                    }
                }
            }
    }
    fun upLoadImage(activity: BaseActivity,headImg:String) {
        // headImg goes to getNetImage. On success the returned URL becomes the avatar, is saved,
        // and is sent with code 0. On failure nothing happens.
        MyTakePhoto.getNetImage(headImg,object : MyTakePhoto.ResultListener{
            override fun onSuccess(imgUrl: String) {
                avatarParam = imgUrl
                Globals.USER_AVATAR = avatarParam
                SharedPreferencesUtil.setLoginState()
                changeUserMessage(activity,0)
            }

            override fun onFailure(message: String) {

            }

        })
    }
}
