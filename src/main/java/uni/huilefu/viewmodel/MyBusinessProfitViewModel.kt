/*
 * Loads the business-profit records and the summary count for the profit screen. myBusinessProfit
 * turns the page, date range and phone into a JSON body with Gson and posts the response to
 * dataLV, while myBusinessCount posts the totals to myBusinessCountLV. initRecycle ties mList to
 * the adapter in a vertical list; neither request writes into mList. Both requests ignore
 * failures.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.MyBusinessProfitAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyBusinessProfitMoneyCountData
import uni.huilefu.bean.MyBusinessProfitMoneyData2
import uni.huilefu.bean.MyBusinessProfitMoneyData2Param
import uni.huilefu.bean.MyBusinessProfitMoneyData2Row
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

//我的，业务收益，Kotlin语言实现
class MyBusinessProfitViewModel : ViewModel() {

    /**
     * Read into the request body by myBusinessProfit; nothing here changes it.
     */
    var mPage: Int = 1
    var mAdapter: MyBusinessProfitAdapter? = null
    /**
     * The adapter is given this same list, so changes to it show after a notify call.
     */
    val mList: MutableList<MyBusinessProfitMoneyData2Row> = ArrayList()
    val dataLV: MutableLiveData<MyBusinessProfitMoneyData2> = MutableLiveData()
    val myBusinessCountLV = MutableLiveData<MyBusinessProfitMoneyCountData>()

    val adapter: MyBusinessProfitAdapter? get(){
        return mAdapter
    }

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        mAdapter = MyBusinessProfitAdapter(R.layout.adapter_my_business_profit, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Adds a new decoration on every call, so calling initRecycle twice doubles the spacing.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        //点击事件
        mAdapter?.setOnItemClickListener { adapter, view, position -> }
        mAdapter?.notifyDataSetChanged()
    }
    fun myBusinessProfit(activity: BaseActivity, isShow: Boolean,phone: String,start: String = "",end: String = "") {
        // The constructor takes page, start, end and phone in that order; blank start and end go
        // out as empty strings.
        val param = Gson().toJson(MyBusinessProfitMoneyData2Param(mPage,start,end,phone)).toString()
        // Uses the RequestBody.create(MediaType?, String) form, with a null media type if the text
        // cannot be parsed.
        val myBusinessProfitRequest = RequestBody.create("application/json".toMediaTypeOrNull(), param)
        RetrofitFactory.INSTANCE.getService(APIService::class.java).myBusinessProfit2(myBusinessProfitRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyBusinessProfitMoneyData2>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<MyBusinessProfitMoneyData2>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })

    }

    fun myBusinessCount() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).businessCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyBusinessProfitMoneyCountData>() {
                override fun onSuccess(t: BaseResp<MyBusinessProfitMoneyCountData>) {
                    myBusinessCountLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })

    }
}
