/*
 * Shows boutique reading articles in a vertical list and fetches one page of them from a remote
 * list endpoint. initRecycle binds an adapter to mList and opens a detail screen when an item is
 * tapped. loadData requests the list for a tab and page, then publishes the parsed bean through
 * dataLV on the main thread. Copying that data into mList and refreshing the adapter happens
 * outside this class, so initRecycle should run before any update goes through adapter.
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
import uni.huilefu.adapter.BoutiqueReadingAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BoutiqueReadingListBean
import uni.huilefu.bean.BoutiqueReadingListData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BoutiqueReadingDetailActivity
import uni.huilefu.utils.SpacesItemTopUserWork

class BoutiqueReadingFragmentViewModel (private val activity: BaseActivity) : ViewModel() {
    /**
     * Stays null until initRecycle runs; the adapter getter exposes it so observers can refresh it
     * after they change mList.
     */
    private var mAdapter: BoutiqueReadingAdapter? =null
    val mList = ArrayList<BoutiqueReadingListData>()
    val dataLV = MutableLiveData<BoutiqueReadingListBean>()
    var mPage=1

    val adapter: BoutiqueReadingAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView){
        mAdapter = BoutiqueReadingAdapter(R.layout.adapter_boutique_reading, mList)
        recyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        }
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                14,
                true
            )
        )
        mAdapter?.notifyDataSetChanged()
        // position indexes mList directly, so mList must stay in step with the rows the adapter
        // shows.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            BoutiqueReadingDetailActivity.getInstance(mList[position].id)
        }
    }

    /**
     * tabId and page are appended to the request path in that order, so tab "3" and page "2" make
     * the path end with "/3/2"; isShow is passed on to BaseObserver unchanged.
     */
    fun loadData(tabId:String, page:String,isShow:Boolean=false){
        //精品阅读列表
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java).boutiquesReadingList(
            "https://web.content.example/api/app/php/article/list/"+tabId+"/"+page
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BoutiqueReadingListBean>(activity,"",isShow){
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<BoutiqueReadingListBean>) {

                    dataLV.postValue(t.data)
                }
            })
    }

    class BoutiqueReadingFragmentViewModelFactory(private val activity: BaseActivity):
        ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not checked, so this factory builds a BoutiqueReadingFragmentViewModel
            // for whatever class is requested.
            return BoutiqueReadingFragmentViewModel(  activity) as T
        }
    }
}
