/*
 * Loads pages of coin-exchange course records from the API and shows them as a vertical list in a
 * RecyclerView. initRecycle must run first so that the adapter wraps mList. courseList then
 * fetches the page held in mPage and posts the whole response to dataLV. This class never writes
 * mList itself, so the observer of dataLV has to copy items into it and refresh the adapter.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyCoinExchangeAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyCoinExchangeBean
import uni.huilefu.bean.MyCoinExchangeData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class MyCoinExchangeViewModel : ViewModel(){

    var mAdapter: MyCoinExchangeAdapter? = null

    /**
     * The adapter renders this same list instance, so changes made in place appear after a notify
     * call.
     */
    val mList = mutableListOf<MyCoinExchangeData>()

    /**
     * Page number sent by courseList; nothing in this class changes it, so callers advance or
     * reset it.
     */
    var mPage: Int = 1

    val dataLV: MutableLiveData<MyCoinExchangeBean> = MutableLiveData()

    val adapter: MyCoinExchangeAdapter? get(){
        return mAdapter
    }

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView){
        mAdapter = MyCoinExchangeAdapter(R.layout.my_coin_exchange_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))

        mAdapter?.setOnItemClickListener { _, _, _ ->

        }

        mAdapter?.notifyDataSetChanged()
    }

    fun courseList(activity: BaseActivity, isShow: Boolean){
        // The request runs on the IO scheduler and the callback on the main thread; a failure
        // posts nothing to dataLV, so observers keep their last value.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).myCoinExchangeCourse(mPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyCoinExchangeBean>(activity, "", isShow){
                override fun onSuccess(t: BaseResp<MyCoinExchangeBean>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }
}
