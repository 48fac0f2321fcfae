/*
 * Loads pages of member rows and drives a RecyclerView that shows them. gradualVip builds the
 * request path from mPage and type and posts each page to gradualLV. It neither advances mPage nor
 * writes mList, which is the list initRecycle gives to MyVIPAdapter.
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
import uni.huilefu.adapter.MyVIPAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyVIPData
import uni.huilefu.bean.MyVIPRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class GradualVIPFragmentViewModel(private val activity: BaseActivity) : ViewModel() {
    var mAdapter: MyVIPAdapter? = null
    val gradualLV = MutableLiveData<MyVIPData>()
    /**
     * Sent as the last path segment of every request, so changing it affects only later calls.
     */
    var type = 2
    var mPage = 1
    val mList: MutableList<MyVIPRow> = mutableListOf()

    /**
     * The page size is fixed at 10: with mPage 3 and type 2, the path ends in 3/10/2. isShow is
     * passed straight to BaseObserver, and a failure posts nothing.
     */
    fun gradualVip(isShow: Boolean) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .directOrGradualVip("v21/adviser/inDirectMember/" + mPage + "/10/" + type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MyVIPData>(activity, "", isShow) {
                    override fun onSuccess(t: BaseResp<MyVIPData>) {
                        gradualLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    val adapter: MyVIPAdapter? get(){
        return mAdapter
    }

    /**
     * Creates a fresh adapter over mList on each call and replaces any adapter the view already
     * held.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyVIPAdapter(R.layout.adapter_my_vip, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
        }
        mAdapter?.notifyDataSetChanged()
    }


    class GradualVIPFragmentViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GradualVIPFragmentViewModel(activity) as T
        }
    }

}
