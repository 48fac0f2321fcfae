/*
 * Fetches one home profile record by the id given at construction and publishes it through dataLV.
 * The factory supplies that id, and loadData is the single entry point. The request runs on an IO
 * thread and its result is delivered on the main thread.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.HomeDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

class HomeDetailViewModel(private val activity: BaseActivity, private val id: Int) : ViewModel() {

    val dataLV = MutableLiveData<HomeDetailData>()

    fun loadData() {
        // -1 marks a missing id. For example, a factory built with id -1 shows the data-error
        // toast, makes no request and leaves dataLV without a value.
        if (id == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .homeDetail("v21/adviser/query/homeProfile/" + id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<HomeDetailData>(activity, "", true) {
                    override fun onSuccess(t: BaseResp<HomeDetailData>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }


    /**
     * Ignores modelClass, so it must only be asked for HomeDetailViewModel.
     */
    class HomeDetailFactory(private val activity: BaseActivity, private val id: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HomeDetailViewModel(activity, id) as T
        }
    }
}
