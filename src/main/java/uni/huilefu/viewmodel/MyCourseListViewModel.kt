/*
 * Shows the user's own courses in a vertical list and opens a course when a row is tapped.
 * courseList fetches page mPage and posts the response to dataLV. It never touches mList, so
 * whoever observes dataLV must fill mList and notify the adapter. initRecycle must run before any
 * taps. A tap uses the row's id to request the course detail, then picks the screen to open from
 * the first content item's couId.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyCourseListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailContent
import uni.huilefu.bean.CourseDetailData
import uni.huilefu.bean.MyCourseListBean
import uni.huilefu.bean.MyCourseListData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.utils.GirldItemDecoration

class MyCourseListViewModel : ViewModel() {
    var mAdapter: MyCourseListAdapter? = null
    /**
     * The adapter holds this same list object, so rows added here appear after a notify call.
     */
    val mList: MutableList<MyCourseListData> = mutableListOf()
    /**
     * Only read here, as the page sent by courseList; callers advance or reset it.
     */
    var mPage = 1
    val dataLV = MutableLiveData<MyCourseListBean>()


    val adapter get() = mAdapter

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        mAdapter = MyCourseListAdapter(R.layout.my_course_list_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(GirldItemDecoration(14))

        // position indexes mList directly, so mList must stay in step with what the adapter shows.
        mAdapter?.setOnItemClickListener { _, _, position ->
            courseDetail(mList[position].id)
        }

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The detail request can end in three ways: it returns silently when data, section or content
     * is missing, or it opens a screen based on content[0] alone.
     */
    private fun courseDetail(courseId: Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseDetail(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseDetailData>(BaseActivity.getActivity()) {
                    override fun onSuccess(t: BaseResp<CourseDetailData>) {
                        if (t.data == null) {
                            return
                        }
                        if (t.data.section == null) {
                            return
                        }
                        if (t.data.section.content.isNullOrEmpty()) {
                            return
                        }
                        // couId 83 and 85 open SimpleCourseActivity with fixed arguments; any
                        // other couId falls through to CourseDetailActivity.
                        if (t.data.section.content[0].couId == 83) {
                            SimpleCourseActivity.getInstance(83, "学习型家庭 · 父母基础课", "12")
                            return
                        }
                        //少年追梦人
                        if (t.data.section.content[0].couId == 85) {
                            SimpleCourseActivity.getInstance(85, "少年追梦人", "999")
                            return
                        }

                        // attr5 is forced non-null with !!, so a null value throws a
                        // NullPointerException on the main thread.
                        CourseDetailActivity.getInstance(t.data.section.content[0].couId
                                ,t.data.section.content[0].attr5!!
                                ,t.data.section.content[0].id, "")
                    }

                    // Failures are ignored, so a failed request leaves the user on the list with
                    // no navigation.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    fun courseList(activity: BaseActivity, isShow: Boolean) {

        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .myCourseList(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MyCourseListBean>(activity, "", isShow) {
                    override fun onSuccess(t: BaseResp<MyCourseListBean>) {
                        // The whole page is posted as received; merging pages is left to the
                        // observer.
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })
    }
}
