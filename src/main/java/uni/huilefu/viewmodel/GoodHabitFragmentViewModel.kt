/*
 * Shows a horizontal row of habit recommendations and loads that data from the server. initRecycle
 * must run first: it creates the adapter over mList, and a tap on an item opens the plan-target
 * screen with that item's id. loadData fetches recommendations on the io scheduler and publishes
 * non-empty results through dataLV. This class never writes to mList, so the row shows whatever
 * callers put into that list before they refresh the adapter.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitRecommendAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitRecommendBean
import uni.huilefu.bean.GoodHabitRecommendData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitPlanTargetActivity
import uni.huilefu.utils.SpacesItemRightUserWork

class GoodHabitFragmentViewModel constructor(private val activity: BaseActivity)  : ViewModel() {
    /** 关联Adapter的集合 */
    val mList = ArrayList<GoodHabitRecommendData>()

    private var mAdapter: GoodHabitRecommendAdapter? = null

    /**
     * This is null until initRecycle has run.
     */
    public val adapter get() = mAdapter

    val dataLV = MutableLiveData<GoodHabitRecommendBean>()

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitRecommendAdapter(R.layout.good_habit_recommend_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemRightUserWork(14))
        mAdapter!!.notifyDataSetChanged()
        // The click position i is used directly as an index into mList, so the list and the
        // adapter must stay in step.
        mAdapter!!.setOnItemClickListener { adapter, view, i ->
            GoodHabitPlanTargetActivity.getInstance(mList.get(i).id)
        }
    }

    fun loadData() {
        RetrofitFactory.INSTANCE
                .getServiceAPP(APIService::class.java)
                .goodHabitRecommend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitRecommendBean>(activity, "", true) {
                    override fun onSuccess(t: BaseResp<GoodHabitRecommendBean>) {
                        // An empty list is dropped, so dataLV keeps its previous value and its
                        // observers get no update.
                        if (t.data.list.isEmpty()) {
                            return
                        }
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }
                })
    }

    /**
     * ViewModelProvider cannot pass constructor arguments, so this factory supplies the activity;
     * the unchecked cast assumes it is only asked for GoodHabitFragmentViewModel.
     */
    class GoodHabitFragmentViewModelFactory constructor(private val activity: BaseActivity) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GoodHabitFragmentViewModel(activity) as T
        }
    }
}
