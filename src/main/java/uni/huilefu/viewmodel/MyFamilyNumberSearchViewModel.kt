/*
 * Looks up a user by phone number and then invites that user into a family. A successful search
 * (status 200) stores the found user's id in mUserId and publishes the result on
 * searchFamilyNumberLV for the screen. inviteNumber() then checks the form fields and sends that
 * stored id together with the constructor's familyId and the chosen relation. Both requests run on
 * the io scheduler and deliver on the main thread, and outcomes are reported through toasts and
 * EventBus posts. The nested factory lets a ViewModelProvider build the model with its constructor
 * arguments.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.SearchFamilyData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

/**
 * 我的家庭  成员添加ViewModel
 */
class MyFamilyNumberSearchViewModel(private val activity: BaseActivity,private val familyId:Int) : ViewModel() {

    /**
     * Receives the response data only when the search status is 200; any other status leaves it
     * unchanged.
     */
    val searchFamilyNumberLV = MutableLiveData<SearchFamilyData>()

    /**
     * Holds the id from the most recent successful search, and each new success overwrites it.
     * inviteNumber sends this value, so a search must succeed before an invite reaches the
     * intended user.
     */
    private var mUserId = ""

    private fun searchFamilyNumberNet(phone: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .searchFamilyNumber(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SearchFamilyData>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<SearchFamilyData>) {
                    // Any status other than 200 only shows the server's errmsg, so mUserId keeps
                    // the previous result.
                    if (t.status == 200) {
                        mUserId = t.data.id
                        searchFamilyNumberLV.postValue(t.data)
                    } else {
                        ToastUtil.showShortToast(t.errmsg)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    private fun inviteNumberNet(familyId:Int,id:String,relation: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .inviteFamilyNumber(familyId,id,relation)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    // Both branches show errmsg as a toast; only the 200 branch also posts
                    // EventBusBean(5) to subscribers.
                    if (t.status == 200) {
                        ToastUtil.showShortToast(t.errmsg)
                        EventBus.getDefault().post(EventBusBean(5))
                    } else {
                        ToastUtil.showShortToast(t.errmsg)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun search(phone: String):Boolean {
        searchFamilyNumberNet(phone)
        // Returns true straight after starting the asynchronous request; the actual result arrives
        // later through searchFamilyNumberLV.
        return true
    }

    fun inviteNumber(name:String, phone:String,relation:String) {
        // name and phone are only checked for being non-empty, and neither is sent. The request
        // carries familyId, mUserId and relation.
        if (name.isNotEmpty()&&phone.isNotEmpty()){
            if (relation.isEmpty()){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_relation_please))
                return
            }
            inviteNumberNet(familyId,mUserId,relation)
            // This is posted on the calling thread as soon as the request is started; the success
            // path inside inviteNumberNet posts EventBusBean(5) separately.
            EventBus.getDefault().post(EventBusBean(8))
        }else{
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_search_to_invite_number_please))
        }
    }
    class MyFamilyNumberSearchViewModelFactory(
        private val activity: BaseActivity,private val familyId: Int
    ) :
        ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always constructs this view model, so the unchecked cast holds
         * only when the provider asks for MyFamilyNumberSearchViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyFamilyNumberSearchViewModel(
                activity,familyId
            ) as T
        }
    }

}
