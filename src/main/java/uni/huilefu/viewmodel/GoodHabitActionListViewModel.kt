/*
 * Shows the good-habit action list. initRecycle attaches an adapter over mList, adds a header view
 * and vertical layout, and loadData fetches the list and replaces the contents of mList. Both
 * methods share the same mList instance. If loadData finishes before initRecycle runs, its notify
 * call does nothing on a null adapter, but the adapter created later still reads the filled mList.
 */
package uni.huilefu.viewmodel

import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitActionListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitActionListData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.GirldItemDecoration

class GoodHabitActionListViewModel(private val activity: BaseActivity) : ViewModel() {
    class GoodHabitActionListViewModelModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GoodHabitActionListViewModel(activity) as T
    }

    var mAdapter: GoodHabitActionListAdapter? = null
    val mList = java.util.ArrayList<GoodHabitActionListData>()

    /**
     * 初始化adapter
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
            GoodHabitActionListAdapter(R.layout.good_habit_action_list_adapter, mList).apply {
                recyclerView.adapter = this
            }

        val layoutManager = LinearLayoutManager(BaseActivity.activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GirldItemDecoration(14))

        mAdapter?. let {
            // The header is inflated with a null parent, so its root layout parameters are not
            // resolved against the RecyclerView.
            val headView = LayoutInflater.from(BaseActivity.activity).inflate(R.layout.adapter_good_habit_action_list_header, null)
            it.addHeaderView(headView)
        }
        mAdapter?.notifyDataSetChanged()
        // The click listener is empty, so tapping a row has no effect.
        mAdapter?.setOnItemClickListener { adapter, view, position -> }
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitActionList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<List<GoodHabitActionListData>>(){
                override fun onSuccess(t: BaseResp<List<GoodHabitActionListData>>) {
                    // Clearing before addAll replaces the old rows instead of appending them, so
                    // repeated loads do not duplicate entries.
                    mList.clear()
                    mList.addAll(t.data)
                    mAdapter?.notifyDataSetChanged()
                }

                // Failures are ignored, so the list keeps whatever it showed before.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

}
