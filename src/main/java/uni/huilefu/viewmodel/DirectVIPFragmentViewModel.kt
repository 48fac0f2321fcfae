/*
 * Backs a paged list of VIP members shown through MyVIPAdapter, which initRecycle binds to mList.
 * directVip fetches one page of direct members chosen by mPage and type and posts the whole page
 * to directLV, so observers decide how to merge it into mList. searchVip writes its one result
 * straight into mList and refreshes the adapter itself. Both run the network call on the io
 * scheduler and deliver on the main thread.
 */
package uni.huilefu.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyVIPData
import uni.huilefu.bean.MyVIPRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class DirectVIPFragmentViewModel(private val activity: BaseActivity) : ViewModel() {
    val mList: MutableList<MyVIPRow> = ArrayList()
    private var mAdapter: MyVIPAdapter? = null
    /**
     * mPage and type are read into the path each time directVip runs, so change them before
     * calling it. For example, mPage=3 and type=2 gives "v21/adviser/directMember/3/10/2", with
     * the page size fixed at 10.
     */
    var mPage = 1
    var type = 2
    val directLV = MutableLiveData<MyVIPData>()

    val adapter get() = mAdapter

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyVIPAdapter(R.layout.adapter_my_vip, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.setOnItemClickListener { adapter, view, position ->

        }
        mAdapter?.notifyDataSetChanged()
    }

    fun directVip(isShow: Boolean) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .directOrGradualVip("v21/adviser/directMember/$mPage/10/$type")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyVIPData>(activity, "", isShow) {
                // Failures are ignored, so directLV keeps its last page.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<MyVIPData>) {
                    directLV.postValue(t.data)
                }
            })
    }

    /**
     * The search text goes into the path as one encoded segment. On success the list is replaced by the single
     * returned row. On failure it keeps its previous rows.
     */
    fun searchVip(search: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .searchVIP("v21/adviser/familyUser/query/${Uri.encode(search)}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyVIPRow>(activity, "", false) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<MyVIPRow>) {
                    mList.clear()
                    mList.add(t.data)
                    // The list size can change from any count to one, so the whole adapter is
                    // refreshed.
                    mAdapter?.notifyDataSetChanged()
                }
            })
    }

    class DirectVIPFragmentViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked cast: it returns a DirectVIPFragmentViewModel whatever modelClass asks
            // for.
            return DirectVIPFragmentViewModel(activity) as T
        }
    }
}
