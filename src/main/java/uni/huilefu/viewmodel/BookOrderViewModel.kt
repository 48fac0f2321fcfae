/*
 * Loads the user's book orders and shows them in a vertical list. initRecycle() binds a
 * BookOrderAdapter to mAdapterList. bookOrder() then fills both mList and mAdapterList with the
 * server's list and refreshes the adapter, or sets the empty view when the list is null or empty.
 * Call initRecycle() first, since bookOrder() only refreshes an adapter that already exists.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.BookOrderAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BookOrderData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.GirldItemDecoration

class BookOrderViewModel(private val activity: BaseActivity) : ViewModel() {
    private var mAdapter: BookOrderAdapter?=null
    /**
     * The full order list, kept alongside the adapter's copy; bookOrder() gives both the same
     * data.
     */
    val mList= mutableListOf<BookOrderData>()//数据源
    val mAdapterList= mutableListOf<BookOrderData>()//RecyclerView 的数据集合

    fun bookOrder(){
        RetrofitFactory.INSTANCE.getService(APIService::class.java).bookOrderList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<BookOrderData>>(activity, "", true) {
                override fun onSuccess(t: BaseResp<List<BookOrderData>>) {
                   // On an empty reply the old rows are kept and only the empty view is set.
                   if (t.data.isNullOrEmpty()){
                       mAdapter?.setEmptyView(R.layout.empty_view)
                       return
                   }
                   // Both lists are cleared before refilling, so a repeated load replaces the
                   // orders rather than appending them.
                   mList.clear()
                   mAdapterList.clear()
                    mList.addAll(t.data)
                    mAdapterList.addAll(t.data)
                    mAdapter?.notifyDataSetChanged()
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) = Unit
            })
    }


    fun initRecycle(recyclerView: RecyclerView){
        mAdapter = BookOrderAdapter(R.layout.book_order_adapter,mAdapterList)
        recyclerView.adapter = mAdapter
        // Takes its context from the static BaseActivity.activity, not from the activity passed to
        // the constructor.
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false )
        recyclerView.addItemDecoration(GirldItemDecoration(14) )
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position ->
        }
    }
    
    /**
     * Read-only access to the adapter, which is null until initRecycle() runs.
     */
    val adapter:BookOrderAdapter? get(){
        return mAdapter
    }



    /**
     * Lets ViewModelProvider build this view model with its activity, returning a
     * BookOrderViewModel whatever class is asked for.
     */
    class BookOrderViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BookOrderViewModel(activity) as T
        }
    }
}
