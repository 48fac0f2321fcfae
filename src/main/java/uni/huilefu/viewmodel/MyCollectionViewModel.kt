/*
 * Shows the user's saved courses in a vertical list and opens a course's detail page on tap.
 * myCollection fetches the page held in mPage and posts the raw response to dataLV; this class
 * never fills mList, so the observer must do so. Tapping a row sends that row's couId to
 * myCollectionClick. That lookup hands the first matching record to CourseDetailActivity, or shows
 * a not-found toast. initRecycle must run first, since it installs the click listener.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyCollectionAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyCollectionBean
import uni.huilefu.bean.MyCollectionClickData
import uni.huilefu.bean.MyCollectionData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class MyCollectionViewModel : ViewModel(){

    var mAdapter: MyCollectionAdapter? = null

    /**
     * The click listener indexes this list by adapter position, so it must match what the adapter
     * shows at the moment a row is tapped.
     */
    val mList = mutableListOf<MyCollectionData>()

    /**
     * Page number sent by myCollection; nothing in this class changes it.
     */
    var mPage: Int = 1

    val dataLV: MutableLiveData<MyCollectionBean> = MutableLiveData()

    val adapter: MyCollectionAdapter? get(){
        return mAdapter
    }

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView){
        // Rows are inflated from the same layout that the coin exchange list uses.
        mAdapter = MyCollectionAdapter(R.layout.my_coin_exchange_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))

        // The couId is turned into a String because the lookup endpoint takes its id as a String.
        mAdapter?.setOnItemClickListener { _, _, i ->
            myCollectionClick(activity, mList[i].couId.toString())
        }

        mAdapter?.notifyDataSetChanged()
    }

    fun myCollection(activity: BaseActivity, isShow: Boolean){
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).myCollection(mPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyCollectionBean>(activity, "", isShow){
                override fun onSuccess(t: BaseResp<MyCollectionBean>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    private fun myCollectionClick(activity: BaseActivity, id: String){
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .myCollectionClick(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<MyCollectionClickData>>(activity,"", false) {
                override fun onSuccess(t: BaseResp<ArrayList<MyCollectionClickData>>) {
                    // Only the first element is used; a null or empty list shows
                    // string_not_find_course instead of opening anything.
                    if (t.data != null && t.data.size > 0) {
                        // Hands over the first record's couId, attr5 and id, with an empty string
                        // as the fourth argument.
                        CourseDetailActivity.getInstance(t.data[0].couId, t.data[0].attr5, t.data[0].id, "")
                    } else {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_not_find_course))
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
