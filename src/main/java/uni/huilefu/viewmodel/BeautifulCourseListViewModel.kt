/*
 * Backs a paged list of course directories: initRecycle binds an adapter over the shared mList and
 * opens the detail screen for a tapped item, and loadData requests the page numbered by mPage and
 * posts the result to dataLv. Nothing here adds to mList or advances mPage, so the observer of
 * dataLv has to fill the list, notify the adapter and move the page forward for paging to
 * progress.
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

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulDirectoryListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulDirectory
import uni.huilefu.bean.BeautifulDirectoryBean
import uni.huilefu.bean.BeautifulDirectoryData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulCourseListViewModel(private val activity: BaseActivity) : ViewModel() {

    /**
     * Supplies the activity to the constructor and returns this view model whatever class is
     * requested.
     */
    class BeautifulCourseListViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulCourseListViewModel(activity) as T
        }
    }

    private var mAdapter: BeautifulDirectoryListAdapter? = null

    /**
     * Page number sent in the next request, starting at 1.
     */
    var mPage: Int = 1
    /**
     * The same list instance the adapter displays, so changes show once the adapter is notified.
     */
    val mList: MutableList<BeautifulDirectoryData> = mutableListOf()

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulDirectoryListAdapter(R.layout.adapter_beautiful_directory_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            BaseActivity.getActivity(), LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        // The click position indexes straight into mList, so the list must stay in step with what
        // the adapter shows.
        mAdapter?.setOnItemClickListener { _, _, i ->
            BeautifulCourseDetailActivity3.getInstance(mList[i].id)
        }
    }

    /**
     * Null until initRecycle has run.
     */
    val adapter get() = mAdapter

    val dataLv: MutableLiveData<BeautifulDirectoryBean> = MutableLiveData()
    /**
     * mPage is wrapped in a BeautifulDirectory and sent as a JSON body; isShow, false by default,
     * is passed on to BaseObserver, and whatever data a successful response carries, null
     * included, is posted to dataLv.
     */
    fun loadData(isShow: Boolean = false) {
        val observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulDirectory(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(BeautifulDirectory(mPage)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<BeautifulDirectoryBean>(activity, "", isShow) {
            override fun onSuccess(t: BaseResp<BeautifulDirectoryBean>) {
                dataLv.postValue(t.data)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}

        })
    }
}
