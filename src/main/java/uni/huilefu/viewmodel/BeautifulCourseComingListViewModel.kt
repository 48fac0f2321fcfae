/*
 * Loads pages of upcoming courses and exposes each response through dataLv. initRecycle builds a
 * spaced vertical list over mList, and tapping an item opens the course detail screen for that
 * row's cou_id. loadData sends the current mPage as pageNumber and never changes mPage or mList,
 * so the caller handles appending and page stepping. A nested factory passes the activity in,
 * since the constructor takes one.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseComingDirectoryListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseComingData
import uni.huilefu.bean.BeautifulCourseComingParam
import uni.huilefu.bean.BeautifulCourseComingRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulCourseComingListViewModel(private val activity: BaseActivity) : ViewModel() {
    var adapter: BeautifulCourseComingDirectoryListAdapter? = null
        /**
         * Only initRecycle assigns the adapter, so callers can read it but not replace it.
         */
        private set
    var mPage = 1
    /**
     * The adapter holds this same list, so click index i maps straight to mList[i] as long as
     * callers refresh the adapter after each change.
     */
    val mList: MutableList<BeautifulCourseComingRow> = ArrayList()
    val dataLv = MutableLiveData<BeautifulCourseComingData>()

    fun initRecycle(recyclerView: RecyclerView) {
        adapter =
            BeautifulCourseComingDirectoryListAdapter(
                R.layout.adapter_beautiful_course_coming_directory_list,
                mList
            )
        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.getActivity(), LinearLayoutManager.VERTICAL, false)
        // Each call adds another decoration, so calling initRecycle twice on the same RecyclerView
        // would add the spacing twice.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        adapter?.notifyDataSetChanged()
        // The position comes from the adapter, so it is valid only while mList and the adapter's
        // data stay in sync.
        adapter?.setOnItemClickListener(OnItemClickListener { _, _, i ->
            BeautifulCourseDetailActivity3.getInstance(mList[i].cou_id)
        })
    }


    /**
     * isShow is passed through to BaseObserver together with an empty string, and it defaults to
     * false.
     */
    fun loadData(isShow: Boolean = false) {
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(
                BeautifulCourseComingParam(
                    pageNumber = mPage
                )
            ).toString()
        )
        val observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCourseComing(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<BeautifulCourseComingData>(activity, "", isShow) {
            override fun onSuccess(t: BaseResp<BeautifulCourseComingData>) {
                // Posts the response data unchanged, and observers merge it into mList.
                dataLv.postValue(t.data)
            }

            // Failures are not reported through dataLv.
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }
        })
    }


    class BeautifulCourseComingListViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return BeautifulCourseComingListViewModel(activity) as T
        }
    }
}
