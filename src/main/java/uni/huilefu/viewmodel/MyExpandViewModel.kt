/*
 * Backs a promotion list screen with two independent requests. myExpand fetches page mPage with
 * optional filters and posts the result to dataLV. totalPeople fetches a single count into
 * totalPeopleLv. mList is handed to the adapter by reference, so callers fill it from dataLV and
 * then notify. setTxtColor is a standalone helper for colouring label text.
 */
package uni.huilefu.viewmodel

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyExpandAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyExpandBean
import uni.huilefu.bean.MyExpandData
import uni.huilefu.bean.MyExpandPeople
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils

class MyExpandViewModel : ViewModel() {
    var mAdapter: MyExpandAdapter? = null
    val mList: MutableList<MyExpandData> = mutableListOf()
    /**
     * Only read by myExpand; callers advance or reset it.
     */
    var mPage = 1
    val dataLV = MutableLiveData<MyExpandBean>()
    /**
     * Receives only the totalPopular field of the response.
     */
    val totalPeopleLv = MutableLiveData<Int>()


    val adapter get() = mAdapter

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        mAdapter = MyExpandAdapter(R.layout.adapter_my_expand, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        mAdapter?.setOnItemClickListener { _, _, position ->
        }

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 我的推广
     */
    fun myExpand(activity: BaseActivity
                 , isShow: Boolean
                 , phone: String
                 , start: String = ""
                 , end: String = ""
                 , order: String = "1"
                 , isPay: String = "0") {

        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .myExpand(mPage, start, end, phone, order, isPay)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyExpandBean>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<MyExpandBean>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * 总参会人数
     */
    fun totalPeople() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .myExpandTotalPeople()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyExpandPeople>() {
                override fun onSuccess(t: BaseResp<MyExpandPeople>) {
                    totalPeopleLv.postValue(t.data.totalPopular)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Colours everything from index 3 to the end, mutating the builder and returning the same
     * object. For example, "abcdefg" (length 7) gets characters 3 to 6, "defg", coloured. A
     * builder shorter than 3 gives start > end, which setSpan rejects with
     * IndexOutOfBoundsException. INCLUSIVE_INCLUSIVE extends the colour to text later inserted at
     * either edge.
     */
    fun setTxtColor(builder: SpannableStringBuilder): SpannableStringBuilder {
        builder.setSpan(
            ForegroundColorSpan(AppUtils.getColor(R.color.color_0f0f0f)),
            3,
            builder.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return builder
    }
}
