/*
 * Backs a screen that lets the user pick people to add to the group given by groupId. initRecycle
 * binds mList to a vertical list in which each tap flips that row's isSelect. directVip fetches
 * one page of candidates and only publishes it through dataLV, leaving the observing screen to
 * fill mList. addNumber collects the selected ids and posts them as JSON with the group id; on
 * success it posts an EventBus event and closes the screen. The nested factory passes the activity
 * and groupId into the constructor.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAddNumberAdapter
import uni.huilefu.adapter.MyVIPAddNumberAdapterBean
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AddNumberBean
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.MyVIPData
import uni.huilefu.bean.StatusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupAddNumberActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

/*直连和协力圈通用*/
class DirectOrGradualVIPAddNumberViewModel(private val activity: BaseActivity, private val groupId: Int) :
    ViewModel() {
    /**
     * Set with postValue, so observers get the latest page on the main thread; null data is posted
     * as it is.
     */
    val dataLV = MutableLiveData<MyVIPData>()
    /**
     * 1-based page number, sent with a fixed page size of 10.
     */
    var mPage = 1
    val mList: MutableList<MyVIPAddNumberAdapterBean> = ArrayList()
    /**
     * Null until initRecycle runs; the ?. calls skip notifying before then.
     */
    var mAdapter: MyVIPAddNumberAdapter? = null


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyVIPAddNumberAdapter(R.layout.adapter_my_vip_add_number, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mList[position].isSelect = !mList[position].isSelect
            mAdapter?.notifyDataSetChanged()
        }
        // Draws whatever rows mList already holds once the adapter is attached.
        mAdapter?.notifyDataSetChanged()
    }

    fun directVip(url: String, isShow: Boolean) {
        // The path is the given url followed by page and size, e.g. url + "2/10" for the second
        // page, so url must end where the page segment begins.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .directOrGradualVip("$url$mPage/10")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyVIPData>(activity, "", isShow) {
                // A failure changes no state here; mPage and dataLV keep their values.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<MyVIPData>) {
                    // Only dataLV is updated here. Copying rows into mList and paging are up to
                    // the observer.
                    dataLV.postValue(t.data)
                }
            })
    }

    /**
     * -1 means no group id. Selected ids are sent in list order, and with none selected no request
     * is made.
     */
    fun addNumber() {
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        val idList = ArrayList<Int>()
        mList.filter { it.isSelect }.forEach {
            idList.add(it.id)
        }
        if (idList.isEmpty()) {
            ToastUtil.showShortToast("请选择增加成员")
            return
        }
        // The body is the JSON of AddNumberBean(groupId, idList), sent as application/json.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupNumberAdd(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(AddNumberBean(groupId, idList)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<StatusBean>) {
                    ToastUtil.showShortToast("邀请成功")
                    // The event is posted before finish. Finish runs only when the activity is a
                    // MyFamilyGroupAddNumberActivity.
                    EventBus.getDefault().post(EventBusBean(19))
                    (activity as? MyFamilyGroupAddNumberActivity)?.finish()
                }
            })
    }


    class DirectOrGradualVIPAddNumberViewModelFactory(
        private val activity: BaseActivity,
        private val groupId: Int
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this ViewModel whatever modelClass asks for, so request only this class from
            // the factory.
            return DirectOrGradualVIPAddNumberViewModel(activity, groupId) as T
        }
    }
}
