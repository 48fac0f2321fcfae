/*
 * Sells coin packages. It parses a package list from a JSON string into a three-column grid and
 * keeps exactly one entry selected after a tap. pay starts a payment order for each selected
 * package and posts the server's PayData to payLV. payResult queries an order number and posts
 * true to payResultLV on success, and getUserData refreshes the current user into userData.
 * initRecycle must run before pay, because pay reads the selection flags from mList.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.MyCoinToBuyAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CoinToBuyBeanBean
import uni.huilefu.bean.CoinToBuyBeanData
import uni.huilefu.bean.PayData
import uni.huilefu.bean.UserData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GridItemDecoration2
import uni.huilefu.utils.generateNumber
import uni.huilefu.utils.requestBody

/**
 * Each call to initRecycle adds another item decoration and replaces the items in mList with the
 * parsed ones.
 */
class MyCoinToBuyViewModel : ViewModel(){

    var mAdapter: MyCoinToBuyAdapter? = null
    /**
     * The adapter holds this same list, so initRecycle clears and refills it in place instead of
     * assigning a new one.
     */
    var mList: MutableList<CoinToBuyBeanData> = mutableListOf()

    var payLV: MutableLiveData<PayData> = MutableLiveData() //支付信息
    val payResultLV: MutableLiveData<Boolean> = MutableLiveData() //查询支付结果

    val userData = MutableLiveData<UserData>()

    fun initRecycle(json: String, recyclerView: RecyclerView){
        mAdapter = MyCoinToBuyAdapter(R.layout.my_coin_to_buy_adapter, mList)
        // Uses the activity returned by BaseActivity.getActivity() as the layout manager's
        // context.
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.getActivity(), 3)
        recyclerView.addItemDecoration(GridItemDecoration2(10))
        recyclerView.adapter = mAdapter

        val gson = Gson()
        mList.clear()
        // The JSON must parse to a CoinToBuyBeanBean; the isSelect values it carries stay in
        // effect until the first tap.
        mList.addAll(gson.fromJson(json, CoinToBuyBeanBean::class.java).list)

        mAdapter!!.notifyDataSetChanged()

        // Tapping position i sets isSelect true only at index i and false everywhere else; for
        // example, tapping 2 in a list of 5 leaves only mList[2] selected.
        mAdapter!!.setOnItemClickListener { adapter, view, i ->
            for (j in mList.indices){
                mList[j].isSelect = j == i
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    fun getAdapter(): MyCoinToBuyAdapter?{
        return mAdapter
    }

    fun pay(payType: Int){
        // If nothing is selected, no request is sent; if the parsed JSON marked several entries
        // and none was tapped, one order is sent for each.
        val collection = mList.filter { it.isSelect }.toMutableList()
        for (item in collection){
            // The package's money string is what becomes the fee field of the order.
            payCoin(item.money, payType)
        }
    }

    private fun payCoin(free: String, payType: Int){
        // Order number: "HB" + current date + generated number
        val outTradeNo = "HB${AppUtils.getDataStrYMD()}${generateNumber()}"
        // Form fields fee, payType and outTradeNo are packed into a request body by requestBody.
        val map = mutableMapOf<String, String>()
        map["fee"] = free
        map["payType"] = payType.toString()
        map["outTradeNo"] = outTradeNo

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .payCoin(requestBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>(BaseActivity.getActivity()){
                override fun onSuccess(t: BaseResp<PayData>) {
                    // The generated outTradeNo is not stored in this class, so payResult has to
                    // receive the order number as a parameter.
                    payLV.postValue(t.data)

                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    fun payResult(outTradeNo: String){

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .payResult(requestBody(mutableMapOf<String, String>().apply {
                this["outTradeNo"] = outTradeNo
            }))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>(){
                override fun onSuccess(t: BaseResp<PayData>) {
                    // Posts true on any successful response without reading t.data; a failed query
                    // posts nothing, so observers never receive false from here.
                    payResultLV.postValue(true)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Looks up the user by Globals.USER_MOBILE and passes false as the third BaseObserver
     * argument, where MyCoinViewModel defaults that argument to true.
     */
    fun getUserData(activity: BaseActivity){

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .userData(Globals.USER_MOBILE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserData>(activity,"", false) {
                override fun onSuccess(t: BaseResp<UserData>) {
                    userData.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
