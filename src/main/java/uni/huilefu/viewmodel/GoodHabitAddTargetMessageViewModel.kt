/*
 * Fetches recommended habits for one classify id and shows them in a two-column grid whose items
 * open the plan screen. loadData posts the response to dataLV. mList is shared by reference with
 * the adapter created in initRecycle, so rows appear only after mList is filled and the adapter is
 * notified.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitAddTargetMessageAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitRecommendBean
import uni.huilefu.bean.GoodHabitRecommendData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitPlanTargetActivity
import uni.huilefu.utils.GridItemDecoration2

@SuppressLint("CheckResult")
class GoodHabitAddTargetMessageViewModel(private val activity: BaseActivity) : ViewModel() {

    val dataLV = MutableLiveData<GoodHabitRecommendBean>()
    private var mAdapter: GoodHabitAddTargetMessageAdapter?= null

    val mList = ArrayList<GoodHabitRecommendData>()

    /**
     * Read-only access to mAdapter; null until initRecycle runs.
     */
    val adapter: GoodHabitAddTargetMessageAdapter? get(){
        return mAdapter
    }

    fun loadData(classifyId: String) {
        // classifyId must parse as an Int; otherwise toInt throws NumberFormatException before any
        // request is made. Failures post nothing to dataLV.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitRecommend(classifyId.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitRecommendBean>() {
                    override fun onSuccess(t: BaseResp<GoodHabitRecommendBean>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitAddTargetMessageAdapter(R.layout.adapter_good_habit_add_target_message, mList);
        recyclerView.adapter = mAdapter
        // The grid has 2 columns, and GridItemDecoration2(7) sets the spacing.
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.addItemDecoration(GridItemDecoration2(7))
        // position indexes straight into mList, which lines up because the adapter was built on
        // that same list. A tap on the third card passes the id of mList[2].
        adapter?.setOnItemClickListener { _, _, position ->
            GoodHabitPlanTargetActivity.getInstance(mList[position].id)
        }
        adapter?.notifyDataSetChanged()
    }

    class GoodHabitAddTargetMessageViewModelFactory(
            private val activity: BaseActivity
    ) : ViewModelProvider.Factory {

        /**
         * Returns a new GoodHabitAddTargetMessageViewModel cast to T, whatever modelClass asks
         * for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitAddTargetMessageViewModel(activity) as T
        }

    }
}
