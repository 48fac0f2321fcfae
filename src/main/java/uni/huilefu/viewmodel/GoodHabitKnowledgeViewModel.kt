/*
 * Fetches one knowledge detail record by its id and publishes it through dataLV for a screen to
 * observe. The factory carries the activity and id into the constructor, because the default
 * provider cannot pass arguments. loadData must then be called to start the request, which runs on
 * an IO thread and delivers its result on the main thread.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitKnowledgeData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class GoodHabitKnowledgeViewModel(private val activity: BaseActivity, private val knowledgeId: Int) : ViewModel() {

    val dataLV = MutableLiveData<GoodHabitKnowledgeData>()

    /**
     * Each call issues a fresh request. On failure nothing is posted, so observers keep whatever
     * value they last saw.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .goodHabitKnowledgeDetail("https://app-api.example/api/app/knowledge21days/" + knowledgeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitKnowledgeData>(BaseActivity.activity) {
                    override fun onSuccess(t: BaseResp<GoodHabitKnowledgeData>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })

    }

    class GoodHabitKnowledgeViewModelFactory(private val activity: BaseActivity, private val knowledgeId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitKnowledgeViewModel(activity, knowledgeId) as T
        }
    }
}
