/*
 * Shows a paged list of courses filtered by one teacher's speechId. initRecycle connects a
 * RecyclerView to an adapter built over mList and routes row clicks to a course detail screen.
 * loadData posts a JSON body built from mPage and speechId, and delivers the decoded page through
 * dataLv on the main thread. Both methods share mList, but only the click handler reads it, and
 * loadData never fills it, so a dataLv observer has to keep mList and the adapter in step.
 */
package uni.huilefu.viewmodel

import android.content.Context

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
import uni.huilefu.adapter.BeautifulCourseListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseListBean
import uni.huilefu.bean.BeautifulCourseListData
import uni.huilefu.bean.BeautifulCourseListParam2
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulTeacherToCourseListViewModel(private val activity: BaseActivity, private val speechId:Int, private val teacherImg:String,
    private val teacherName:String) : ViewModel() {

    /**
     * Set by initRecycle; the adapter property returns null before that call.
     */
    private var mAdapter: BeautifulCourseListAdapter? = null

    /**
     * Sent as the page of the next loadData call; it is not advanced in this class.
     */
    var mPage = 1

    /**
     * Clicks read catalogueId and beautifulId from the entry at the clicked position, so the list
     * must mirror what the adapter displays.
     */
    val mList = mutableListOf<BeautifulCourseListData>()
    val dataLv = MutableLiveData<BeautifulCourseListBean>()

    /**
     * 初始化RecycleView
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulCourseListAdapter(R.layout.adapter_beautiful_course_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        // Calling initRecycle twice stacks a second spacing decoration on the same RecyclerView.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        // Both ids come from the same clicked entry and are passed to the detail screen together.
        mAdapter?.setOnItemClickListener { _, _, position ->
            BeautifulCourseDetailActivity3.getInstance(mList[position].catalogueId,mList[position].beautifulId)
        }

    }

    val adapter: BeautifulCourseListAdapter? get(){
        return mAdapter

    }

    /**
     *  数据加载
     */
    fun loadData(isShow: Boolean = false) {

        // The body is serialized with Gson and sent as application/json. The current mPage and
        // speechId are captured when the call is built.
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .beautifulCourseList(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        BeautifulCourseListParam2(page = mPage, "",
                            speechId = speechId,
                            catalogueId = 0,
                            "",
                            regionId = 0)
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCourseListBean>(activity, text = "", isShow = isShow) {
                override fun onSuccess(t: BaseResp<BeautifulCourseListBean>) {
                    // Posts the whole page object, and it is left to the observer to append or
                    // replace entries.
                    dataLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })

    }

    class BeautifulTeacherToCourseListViewModelFactory(private val activity: BaseActivity,private val speechId:Int ,private val teacherImg:String,
                                                       private val teacherName:String) :
        ViewModelProvider.Factory {
        /**
         * Forwards all four constructor values unchanged and does not inspect modelClass.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulTeacherToCourseListViewModel(activity,speechId,teacherImg,teacherName) as T
        }
    }
}
