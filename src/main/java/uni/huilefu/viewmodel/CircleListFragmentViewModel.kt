/*
 * Backs a paged circle list screen. initRecycle binds a RecyclerView to the shared mList through a
 * CircleListAdapter, and circleDetail fetches one page of rows for circleId and circleStatus and
 * publishes the response through circleDetailLV. Fetched rows reach the list only if an observer
 * adds them to mList and notifies adapter. The nested factory lets ViewModelProvider build the
 * view model with the activity and the two ids.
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
import uni.huilefu.adapter.CircleListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CircleListData
import uni.huilefu.bean.CircleListRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CircleDetailActivity
import uni.huilefu.utils.SpacesItemTopUserWork

class CircleListFragmentViewModel(
    private val activity: BaseActivity,
    private val circleId: Int,
    private val circleStatus: Int
) : ViewModel() {

    /**
     * Null until initRecycle runs; adapter exposes it read-only.
     */
    private var mAdapter: CircleListAdapter? = null

    val mList = mutableListOf<CircleListRow>()

    /**
     * Page number sent with each circleList request; it starts at 1 and nothing in this class
     * changes it.
     */
    var mPage = 1

    val adapter: CircleListAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = CircleListAdapter(R.layout.circle_list_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))

        // mList is the adapter's own data list, so position i maps straight to the tapped row's
        // id.
        mAdapter?.setOnItemClickListener { _, _, i -> CircleDetailActivity.getInstance(mList[i].id) }

        mAdapter?.notifyDataSetChanged()
    }

    val circleDetailLV = MutableLiveData<CircleListData>()

    fun circleDetail() {
        RetrofitFactory.INSTANCE.getServiceAPP(
            APIService::class.java
        ).circleList(circleId, circleStatus, mPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CircleListData>(){
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<CircleListData>) {
                    // Only the data payload is published, and postValue hands it to observers on
                    // the main thread.
                    circleDetailLV.postValue(t.data)
                }

            })
    }

    /**
     * Returns a CircleListFragmentViewModel for any modelClass, using an unchecked cast to T.
     */
    class CircleListFragmentViewModelFactory(private val activity: BaseActivity, private val circleId: Int, private val circleStatus: Int): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CircleListFragmentViewModel(activity, circleId, circleStatus) as T
        }
    }
}
