/*
 * Holds the answer list behind the family message screen. initRecycle builds the adapter over
 * mList itself. loadData fetches the data with Retrofit and RxJava, replaces mList's contents in
 * place and notifies the adapter. Because the adapter wraps that same list object, in-place
 * mutation is what makes new rows show. The nested factory exists because the constructor takes a
 * BaseActivity.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.ShowFamilyMessageTestQuestionAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyMessageAnswer
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class ShowFamilyMessageTestQuestionViewModel(private val activity: BaseActivity) : ViewModel() {

    var mAdapter: ShowFamilyMessageTestQuestionAdapter? = null
    /**
     * This same instance is handed to the adapter, so it must be mutated in place, never
     * reassigned.
     */
    val mList: MutableList<FamilyMessageAnswer> = mutableListOf()

    /**
     * The ViewModel's constructor takes an argument, so a custom factory builds it. The factory
     * ignores modelClass, always returns this type and casts it unchecked.
     */
    class ShowFamilyMessageTestQuestionViewModelFactory(private val activity: BaseActivity
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ShowFamilyMessageTestQuestionViewModel(activity) as T
        }
    }


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
                ShowFamilyMessageTestQuestionAdapter(R.layout.show_amily_message_test_question_adapter, mList)
        recyclerView.adapter = mAdapter
        // The context comes from the static BaseActivity.activity, not from the constructor's
        // activity.
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        // Each call adds another decoration, so calling initRecycle twice on the same view stacks
        // the spacing.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .editFamilyMessageData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<FamilyMessageData>(BaseActivity.activity, "", true) {
                    override fun onSuccess(t: BaseResp<FamilyMessageData>) {
                        // Clearing before addAll replaces the rows instead of appending, so
                        // repeated loads do not duplicate answers.
                        mList.clear()
                        mList.addAll(t.data.answer)
                        mAdapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }

                })
    }
}
