/*
 * Requests one page of profit records and shows records in a vertical list. mPage chooses which
 * page myProfit asks for, and the response is posted to myProfitLV. The adapter displays mList,
 * and myProfit changes neither mList nor mPage.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyProfitAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyProfitBean
import uni.huilefu.bean.MyProfitData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class MyProfitViewModel : ViewModel() {
    @JvmField var mPage = 0
    fun getMPage(): Int {
        return mPage
    }

    fun setMPage(mPage: Int) {
        this.mPage = mPage
    }

    private var myProfitAdapter: MyProfitAdapter? = null
    /**
     * Handed to the adapter by reference, so changes show only after a notify call.
     */
    @JvmField val mList: MutableList<MyProfitData> = ArrayList()
    fun getMList(): MutableList<MyProfitData> {
        return mList
    }

    @JvmField val myProfitLV = MutableLiveData<MyProfitBean>()
    fun getMyProfitLV(): MutableLiveData<MyProfitBean> {
        return myProfitLV
    }

    val adapter: MyProfitAdapter? get(){
        return myProfitAdapter
    }

    /**
     * Must run before the adapter getter returns non-null. Each call builds a new adapter over the
     * same mList.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        myProfitAdapter = MyProfitAdapter(R.layout.my_profit_adapter, mList)
        recyclerView.adapter = myProfitAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        myProfitAdapter?.notifyDataSetChanged()
    }

    /**
     * The page is built into the path, so mPage 2 requests chuangfu/revenueList/2/10. isShow is
     * passed on to BaseObserver, and on failure nothing is posted.
     */
    fun myProfit(activity: BaseActivity, isShow: Boolean) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).myProfit("chuangfu/revenueList/" + mPage + "/10")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyProfitBean?>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<MyProfitBean?>) {
                    myProfitLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
}
