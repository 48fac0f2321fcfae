/*
 * Shows course sections in a vertical list and fetches the sections for a tab id. initRecycle must
 * run before the list is used, because it builds the adapter over mList and reports taps to the
 * caller's ItemListener by position. loadData posts the fetched list to dataLV without changing
 * mList. The rows change only after the observer of dataLV puts data into mList and refreshes
 * adapter.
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
import uni.huilefu.adapter.MomClassAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class MomClassFragmentViewModel(private val activity: BaseActivity) : ViewModel() {

    private var mAdapter: MomClassAdapter? = null
    /**
     * The adapter holds this same list object, so changes to mList followed by a notify call on
     * adapter are what the user sees.
     */
    val mList = ArrayList<WangLuoCourseData>()
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    var mPage = 1
    val adapter: MomClassAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView, itemListener: ItemListener) {
        // A new adapter replaces any earlier one each time this runs.
        mAdapter = MomClassAdapter(R.layout.adapter_mom_class, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        // mList may already hold rows, so the new adapter is refreshed at once. The click handler
        // passes only the row position, which the caller maps back to mList.
        mAdapter?.notifyDataSetChanged()
        //列表点击
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            itemListener.onClick(position)
        }
    }


    /**
     * A full URL is passed rather than a relative path, so this call does not rely on the
     * service's base URL. The tab id is its last segment, and the reply list goes to dataLV even
     * when it is empty.
     */
    fun loadData(tabId: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).wangLuoCourse("https://web.example:443/api/huilefu/v1/course/sectionList/$tabId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }


    @Suppress("UNCHECKED_CAST")
    class MomClassFragmentViewModelFactory(
        private val activity: BaseActivity,
    ) : ViewModelProvider.Factory {
        /**
         * Returns a MomClassFragmentViewModel for any requested class, holding the given activity.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MomClassFragmentViewModel(activity) as T
        }
    }
}
