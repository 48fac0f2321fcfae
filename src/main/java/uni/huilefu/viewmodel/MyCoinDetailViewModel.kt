/*
 * Pages through coin detail records for the list screen. myCoinDetail builds a request path from
 * mPage with a page size of 10 and posts the response to mRecycleLV, while initRecycle ties mList
 * to the adapter in a vertical list. Failures are ignored, and nothing here moves results into
 * mList.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyCoinDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyCoinDetailData
import uni.huilefu.bean.MyCoinDetailLists
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

//我的
/*币钻明细*/
//Kotlin语言实现
class MyCoinDetailViewModel : ViewModel() {

    /**
     * Placed into the request path; nothing here changes it.
     */
    var mPage: Int = 1
    private var mAdapter: MyCoinDetailAdapter? = null
    /**
     * Declared var, so putting a new LiveData here would cut off observers already attached to the
     * old one.
     */
    var mRecycleLV: MutableLiveData<MyCoinDetailData> = MutableLiveData()
    /**
     * Shared by reference with the adapter created in initRecycle.
     */
    val mList = ArrayList<MyCoinDetailLists>()

    val adapter: MyCoinDetailAdapter? get(){
        return mAdapter
    }

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        mAdapter = MyCoinDetailAdapter(R.layout.my_coin_detail_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        mAdapter?.notifyDataSetChanged()

    }

    fun myCoinDetail(activity: BaseActivity, isShow: Boolean) {
        // The page goes into the path itself; e.g. mPage 3 requests "user/integral/lists/3/10".
        RetrofitFactory.INSTANCE.getService(APIService::class.java).myCoinDetail("user/integral/lists/${mPage}/10")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyCoinDetailData>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<MyCoinDetailData>) {
                    mRecycleLV.postValue(t.data)
                }

                // Left empty, so a failed request posts nothing and the list keeps its earlier
                // data.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }


}
