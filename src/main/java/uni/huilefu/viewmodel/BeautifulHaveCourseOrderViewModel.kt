/*
 * Backs a screen that lists course orders. It fetches the list from the server and, for each row,
 * lets the user confirm attendance or ask for a refund through a confirm popup, then fetches the
 * list again once either request succeeds. The adapter is built over mList, but fetched results
 * are only posted to dataLV and this class never writes to mList. Whoever observes dataLV
 * therefore has to put the results into mList and notify adapter before the rows change.
 * initRecycle must run before any row can be clicked, and failed requests are ignored without
 * feedback.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.create
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulHaveCourseOrderAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulConfirmationParam
import uni.huilefu.bean.BeautifulHaveCourseOrderData
import uni.huilefu.bean.ItemListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulHaveCourseOrderViewModel(private val activity: BaseActivity) : ViewModel() {


    /**
     *--------------资料--------------
     */
    val mList = ArrayList<BeautifulHaveCourseOrderData>()//列表数组数据，每一项
    /**
     * Stays null until initRecycle runs, and is exposed read-only through adapter.
     */
    private var mAdapter: BeautifulHaveCourseOrderAdapter? = null//列表Adapter

    fun initRecycle(recyclerView: RecyclerView) {
        // The first listener leads to confirming attendance (type 1) and the second to a refund
        // (type 2). Both look up paymentId by position in mList, so mList must hold exactly what
        // the adapter shows, or the action goes to the wrong order.
        mAdapter = BeautifulHaveCourseOrderAdapter(R.layout.adapter_beautiful_have_course_order,
                mList, object : ItemListener {
            override fun onClick(position: Int) {
                dialog(mList[position].paymentId,1)
            }
        }, object : ItemListener {
            override fun onClick(position: Int) {
                dialog(mList[position].paymentId,2)
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Each call adds one more decoration, so calling initRecycle twice on the same
        // RecyclerView would stack the spacing.
        recyclerView.addItemDecoration(
                SpacesItemTopUserWork(
                        10,
                        true
                )
        )
        mAdapter?.notifyDataSetChanged()
    }

    val adapter: BeautifulHaveCourseOrderAdapter? get() = mAdapter

    /**
     *--------------加载资料列表--------------
     */
    val dataLV = MutableLiveData<List<BeautifulHaveCourseOrderData>>()

    /**
     *--------------有课订单--------------
     */
    fun loadDate() {
        // A successful response replaces dataLV's value with the whole list. A failure leaves
        // dataLV at its previous value.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulHaveCourseOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        BaseObserver<List<BeautifulHaveCourseOrderData>>() {
                    override fun onSuccess(t: BaseResp<List<BeautifulHaveCourseOrderData>>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })
    }

    /**
     * The title is empty and only the message depends on type: 1 asks about attendance and any
     * other value asks about a refund. The null cancel listener means cancelling just closes the
     * popup, and the final false keeps the cancel button visible.
     */
    fun dialog(id:Int,type:Int) {
        XPopup.Builder(BaseActivity.getActivity()).asConfirm(
                "", if (type == 1) "您是否要确认到课" else "您是否要退款？",
                AppUtils.getString(R.string.xpopup_cancel), AppUtils.getString(R.string.xpopup_ok),
                {
                    // This runs only on confirm: type 1 sends the attendance request, and every
                    // other type, including 2, sends the refund request.
                    if (type == 1){ loadYes(id)}else{  loadNo(id)}

                }, null,
                false
        ).show()
    }

    /**
     *--------------确认到课--------------
     */
    fun loadYes(id: Int) {
        // Posts BeautifulConfirmationParam(id) serialized by Gson as an application/json body. On
        // success it calls loadDate again, so the list shows the order's new state.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulConfirmation(create(
                "application/json".toMediaTypeOrNull(), Gson().toJson(
                BeautifulConfirmationParam(id)
        ).toString()
        )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        BaseObserver<String>() {
                    override fun onSuccess(t: BaseResp<String>) {
                      loadDate()
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })
    }

    /**
     *--------------退款--------------
     */
    fun loadNo(id: Int) {
        // Sends the same body shape as loadYes and differs only in the endpoint it calls. It also
        // reloads the list on success.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulRefund(create(
                "application/json".toMediaTypeOrNull(), Gson().toJson(
                BeautifulConfirmationParam(id)
        ).toString()
        )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        BaseObserver<String>() {
                    override fun onSuccess(t: BaseResp<String>) {
                        loadDate()
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })
    }

    /**
     * create ignores modelClass and always builds this ViewModel with the given activity. The
     * unchecked cast means asking it for another class fails later, where the result is used.
     */
    class BeautifulHaveCourseOrderViewModelFactory(private val activity: BaseActivity) :
            ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return BeautifulHaveCourseOrderViewModel(activity) as T
        }
    }
}
