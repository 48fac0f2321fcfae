/*
 * Backs the personal page with a logout confirmation, navigation to the password screen, and two
 * background lookups exposed as LiveData. teenAgeIdentity() and beautifulProfit() each fetch on
 * the io scheduler, switch to the main thread, and post the response data into teenAgeIdentityLV
 * and beautifulTeacherLV for observers. The dialog and navigation methods receive the calling
 * activity as a parameter instead of storing it, so this view model holds no screen reference.
 * Logging out clears the stored login state and then broadcasts an EventBus event that other
 * components can react to.
 */
package uni.huilefu.viewmodel

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.TeenAgeIdentityData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.ForgetPassWordActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.isLogin
import uni.huilefu.utils.SharedPreferencesUtil

class MyFragmentViewModel : ViewModel() {

    val teenAgeIdentityLV = MutableLiveData<TeenAgeIdentityData>()

    val beautifulTeacherLV = MutableLiveData<Boolean>()

    fun showOutLoginDialog(activity: BaseActivity) {
        XPopup.Builder(activity)
            .asConfirm(
                "", AppUtils.getString(R.string.string_confirm_out_login),
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok),
                {
                    // Runs only from the confirm button. Login state is cleared before
                    // EventBusBean(2) is posted, so subscribers already see the logged-out state
                    // when they handle the event.
                    SharedPreferencesUtil.removeLoginState()
                    EventBus.getDefault().post(EventBusBean(2))
                }, null, false
            ).show()
    }

    /**
     * 修改密码
     */
    fun changePassWord(activity: BaseActivity) {
        // Returns without any message when the user is not logged in.
        if (!isLogin()){
            return
        }
        val bundle = Bundle()
        // The title travels inside a nested Bundle under the "bundle" extra, so the receiving
        // screen must unwrap it with exactly these keys.
        bundle.putString("TITLE", AppUtils.getString(R.string.string_change_password))
        val intent = Intent(activity, ForgetPassWordActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }

    /**
     * 获取自己的青年会员身份
     */
    fun teenAgeIdentity() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .teenAgeMyIdentity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeenAgeIdentityData>(BaseActivity.activity, "",false) {
                override fun onSuccess(t: BaseResp<TeenAgeIdentityData>) {
                    // Posts t.data without checking t.status, so observers receive whatever data
                    // the response carries.
                    teenAgeIdentityLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 获取我是否是美业老师
     */
    fun beautifulProfit() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCourseIsTeacher()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(t: BaseResp<Boolean>) {
                    // As with the identity lookup, the status is not checked and the server's
                    // Boolean is forwarded as is.
                    beautifulTeacherLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

}
