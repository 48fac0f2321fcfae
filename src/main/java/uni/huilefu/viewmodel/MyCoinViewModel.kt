/*
 * Fetches the current user's data, keyed by the mobile number in Globals.USER_MOBILE, and posts it
 * to userData for observers. The request runs on the IO scheduler and the result is delivered on
 * the main thread. A failure leaves userData unchanged.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.UserData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class MyCoinViewModel : ViewModel(){

    val userData = MutableLiveData<UserData>()

    /**
     * isShow defaults to true and goes straight to BaseObserver as its third argument.
     */
    fun getUserData(activity: BaseActivity, isShow: Boolean = true){

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .userData(Globals.USER_MOBILE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserData>(activity,"", isShow) {
                override fun onSuccess(t: BaseResp<UserData>) {
                    userData.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
