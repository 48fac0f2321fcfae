/*
 * Backs a company authentication screen with two independent actions. upLoadImage sends an image
 * through MyTakePhoto and publishes the returned URL on imgUrlLV, while authCompany submits the
 * enterprise name, number, main value and URL. On a 200 status the screen shows a success toast
 * and closes; other outcomes leave it open with no message from this class.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Objects

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto

class AuthCompanyViewModel : ViewModel() {

    /**
     * Holds the last uploaded image URL; upload failures leave it unchanged.
     */
    val imgUrlLV = MutableLiveData<String>()

    fun upLoadImage(headImg: String) {
        MyTakePhoto.getNetImage(headImg, object : MyTakePhoto.ResultListener {

            override fun onSuccess(imgUrl: String) {

                // postValue works from any thread, because the thread that calls this listener is
                // not fixed here.
                imgUrlLV.postValue(imgUrl)
            }

            override fun onFailure(message: String) {
            }
        })
    }

    fun authCompany(activity: BaseActivity, enterpriseName: String, enterpriseNum: String, enterpriseMain: String, enterpriseUrl: String) {

        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .authCompany(enterpriseName, enterpriseNum, enterpriseMain, enterpriseUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Objects>(activity) {
                override fun onSuccess(t: BaseResp<Objects>) {

                    // A response with any other status reaches onSuccess but changes nothing, so
                    // the screen stays open.
                    if(t.status==200){
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_submit_success_wait_examine))
                        activity?.finish()
                    }
                }

                // Request errors are ignored here beyond whatever BaseObserver itself does.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }
}
