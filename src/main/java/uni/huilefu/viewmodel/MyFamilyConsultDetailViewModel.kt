/*
 * Pages through the member list for one id, ten rows per request. It keeps two lists. mList holds
 * every row loaded so far. mAdapterList is what the adapter displays, and noEmptyChanged narrows
 * it by a mobile substring while emptyChanged restores it from mList. refresh clears both lists
 * and reloads. The nested factory supplies the constructor arguments that ViewModelProvider
 * cannot.
 */
package uni.huilefu.viewmodel

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyConsulterDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyConsultDetailBean
import uni.huilefu.bean.MyConsultDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

/**
 * activity is a var because initRecycle may replace it with the activity found behind the
 * RecyclerView's context.
 */
class MyFamilyConsultDetailViewModel(private var activity: BaseActivity, private val id: Int) : ViewModel() {
    private var mAdapter: MyConsulterDetailAdapter? = null
    var mPage = 1
    val mList: MutableList<MyConsultDetailData> = mutableListOf()
    val mAdapterList: MutableList<MyConsultDetailData> = mutableListOf()
    val dataLV = MutableLiveData<MyConsultDetailBean>()

    val adapter get() = mAdapter

    /**
     * Unwraps the ContextWrapper chain and returns the first BaseActivity found, or null once a
     * context is not a wrapper.
     */
    private fun findActivity(context: Context): BaseActivity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is BaseActivity) return c
            c = c.baseContext
        }
        return null
    }

    fun initRecycle(recyclerView: RecyclerView) {
        // If no BaseActivity is found, the constructor's activity is kept.
        findActivity(recyclerView.context)?.let { activity = it }
        mAdapter = MyConsulterDetailAdapter(R.layout.adapter_my_consult_detail, mAdapterList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
    }

    fun loadData(isShow: Boolean = false) {
        // An id of -1 is treated as invalid: a toast is shown and no request is made.
        if (id == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // The path is built from id, mPage and a page size of 10; id 7 and page 2 give
        // "v21/adviser/member12/7/2/10".
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .myConsulterDetail("v21/adviser/member12/${id}/$mPage/10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MyConsultDetailBean>(activity, "", isShow) {
                    override fun onSuccess(t: BaseResp<MyConsultDetailBean>) {
                        // New rows are appended to both lists, so pages accumulate. They go into
                        // mAdapterList unfiltered even while a search filter is showing.
                        if (!t.data.rowList.isNullOrEmpty()) {
                            mList.addAll(t.data.rowList)
                            mAdapterList.addAll(t.data.rowList)
                            mAdapter?.notifyDataSetChanged()
                        }
                        // Posted even when rowList is empty, so observers can detect the last
                        // page.
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })
    }

    /**
     * mPage is not reset here, so the reload fetches whatever page mPage currently holds.
     */
    fun refresh() {
        mList.clear()
        mAdapterList.clear()
        loadData()
    }


    fun emptyChanged() {
        mAdapterList.clear()
        mAdapterList.addAll(mList)
        mAdapter?.notifyDataSetChanged()
    }

    fun noEmptyChanged(p0: CharSequence) {
        mAdapterList.clear()
        // String.contains is case-sensitive; "138" keeps a row whose mobile is "13800000000".
        mAdapterList.addAll(mList.filter { it.mobile.contains(p0) })
        mAdapter?.notifyDataSetChanged()
    }


    class MyFamilyConsultDetailViewModelFactory(private val activity: BaseActivity, private val id: Int) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Returns this view model regardless of modelClass, through an unchecked cast.
            return MyFamilyConsultDetailViewModel(activity, id) as T
        }

    }


}
