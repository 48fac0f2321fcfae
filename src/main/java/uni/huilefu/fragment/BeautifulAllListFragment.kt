/*
 * Shows search results as two horizontal rows, teachers and courses, both filled by one
 * beautifulIndex request built from mKeyWords. A keyword arrives as an EventBus event with flag
 * 22, which empties both lists and reloads; pull-to-refresh does the same. Each adapter wraps its
 * list by reference, so code edits mTeacherList or mCourseList and then calls
 * notifyDataSetChanged. The "more" entries forward to the host activity's ItemListener, with 2 for
 * teachers and 1 for courses.
 */
package uni.huilefu.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_beautiful_all_list.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulIndexCourseAdapter
import uni.huilefu.adapter.BeautifulTeacherAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulIndexBean
import uni.huilefu.bean.BeautifulIndexData
import uni.huilefu.bean.BeautifulIndexParam
import uni.huilefu.bean.BeautifulIndexTeacher
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.ui.BeautifulTeacherDetailActivity2
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible

class BeautifulAllListFragment : BaseFragment() {

    /**
     * Cleared only by lazyLoad, and only once both isPrepared and isBVisible are true.
     */
    private var isFirst = true
    private var mPage = 1
    /**
     * Sent as the keyword in every request and replaced whenever a flag 22 event arrives.
     */
    var mKeyWords = ""
    /**
     * The teacher adapter holds this same list, so rows change only after it is edited and the
     * adapter is notified.
     */
    val mTeacherList: MutableList<BeautifulIndexTeacher> = ArrayList()
    private var mTeacherAdapter: BeautifulTeacherAdapter? = null
    val mCourseList: MutableList<BeautifulIndexData> = ArrayList()
    private var mCourseAdapter: BeautifulIndexCourseAdapter? = null
    /**
     * Set at the end of initView so that lazyLoad does nothing before the views exist.
     */
    private var isPrepared = false
    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_all_list
    }

    override fun initView() {
        // Paired with the unregister call in onDestroy, so the bus stops delivering events once
        // the fragment is destroyed.
        EventBus.getDefault().register(this)
        initTeacherRecycle(requireView().findViewById(R.id.rvTeacher))
        initCourseRecycle(requireView().findViewById(R.id.rvCourse))
        // Set only when the host implements ItemListener; otherwise the safe calls make both
        // "more" clicks do nothing.
        if (activity is ItemListener) {
            mItemListener = activity as ItemListener
        }
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        // Returns early until the views are ready and the fragment is visible; on the first pass
        // it only clears isFirst and sends no request.
        if (!isPrepared || !isBVisible) {
            return
        }
        if (isFirst) {
            isFirst = false
        }
    }

    private var mItemListener: ItemListener? = null
    override fun wingetListener() {
        click(llTeacherGo) {
            mItemListener?.onClick(2)
        }

        click(llCourseGo) {
            mItemListener?.onClick(1)
        }
        // Refresh re-enables load-more, empties both rows at once so stale items vanish before the
        // response, resets mPage to 1 and reloads.
        smartRefresh.setOnRefreshListener {
            smartRefresh.setLoadmoreFinished(false)
            mTeacherList.clear()
            getTeacherAdapter()?.notifyDataSetChanged()
            mCourseList.clear()
            getCourseAdapter()?.notifyDataSetChanged()
            mPage = 1
            loadData()
        }
        // Load more increments mPage and calls loadData, whose success handler replaces both lists
        // rather than appending to them.
        smartRefresh.setOnLoadmoreListener {
            mPage++
            loadData()
        }
    }

    fun initTeacherRecycle(recyclerView: RecyclerView) {
        mTeacherAdapter = BeautifulTeacherAdapter(R.layout.adapter_beautiful_teacher, mTeacherList)
        recyclerView.adapter = mTeacherAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.HORIZONTAL, false)
        val spacesItemRightUserWork = SpacesItemRightUserWork(10)
        recyclerView.addItemDecoration(spacesItemRightUserWork)
        mTeacherAdapter!!.notifyDataSetChanged()
        // The position indexes mTeacherList directly, so the list must still match what the
        // adapter shows.
        mTeacherAdapter!!.setOnItemClickListener { adapter, view, position ->
            BeautifulTeacherDetailActivity2.getInstance(mTeacherList[position].id)
        }
    }

    fun initCourseRecycle(recyclerView: RecyclerView) {
        mCourseAdapter = BeautifulIndexCourseAdapter(R.layout.adapter_beautiful_index_course, mCourseList)
        recyclerView.adapter = mCourseAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.HORIZONTAL, false)
        val spacesItemRightUserWork = SpacesItemRightUserWork(10)
        recyclerView.addItemDecoration(spacesItemRightUserWork)
        mCourseAdapter!!.setOnItemClickListener { adapter, view, position ->
            BeautifulCourseDetailActivity3.getInstance(mCourseList[position].id)
        }
        mCourseAdapter!!.notifyDataSetChanged()
    }

    fun getTeacherAdapter(): BeautifulTeacherAdapter? {
        return mTeacherAdapter
    }

    fun getCourseAdapter(): BeautifulIndexCourseAdapter? {
        return mCourseAdapter
    }

    /**
     * isShow is passed to BaseObserver and defaults to false for every call here; the body is the
     * JSON of BeautifulIndexParam(0, mKeyWords, 3), sent on the io scheduler with results handled
     * on the main thread.
     */
    fun loadData(isShow: Boolean = false) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulIndex(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(BeautifulIndexParam(0, mKeyWords, 3)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulIndexBean>(BaseActivity.activity, "", isShow) {
                override fun onSuccess(t: BaseResp<BeautifulIndexBean>) {
                    val data = t.data
                    // finishRefresh runs only during a refresh, while finishLoadmore always runs,
                    // so the spinner stops whichever gesture started the load.
                    if (smartRefresh.isRefreshing) {
                        smartRefresh.finishRefresh()
                    }
                    smartRefresh.finishLoadmore()
                    // Clearing before addAll makes each response replace the teacher row instead
                    // of extending it.
                    mTeacherList.clear()
                    mTeacherList.addAll(data.teacherList.list)
                    // With no teachers, the separator line, title, "more" entry and list all
                    // collapse.
                    if (mTeacherList.isEmpty()) {
                        line.gone()
                        rlTeacherTitle.gone()
                        llTeacherGo.gone()
                        rvTeacher.gone()
                    } else {
                        line.visible()
                        rvTeacher.visible()
                        rlTeacherTitle.visible()
                        // Invisible keeps the entry's space; for example, totalRows 3 leaves it
                        // hidden, while 5 shows it.
                        llTeacherGo.invisible()
                        // the "more" entry only shows when there are more rows than the 3 requested
                        if (data.teacherList.totalRows > 3) {
                            llTeacherGo.visible()
                        }
                    }

                    mCourseList.clear()
                    mCourseList.addAll(data.courseList.list)
                    if (mCourseList.isEmpty()) {
                        rlCourseTitle.gone()
                        llCourseGo.gone()
                        rvCourse.gone()
                    } else {
                        rvCourse.visible()
                        rlCourseTitle.visible()
                        llCourseGo.invisible()
                        if (data.courseList.totalRows > 3) {
                            llCourseGo.visible()
                        }
                    }
                    // The shared empty view appears only when both sections are empty.
                    if (mCourseList.isEmpty() && mTeacherList.isEmpty()) {
                        emptyView.visible()
                    } else {
                        emptyView.gone()
                    }
                    getTeacherAdapter()?.notifyDataSetChanged()
                    getCourseAdapter()?.notifyDataSetChanged()
                }

                // A failure only stops the spinners; the cleared or earlier lists stay as they
                // are.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    if (smartRefresh.isRefreshing) {
                        smartRefresh.finishRefresh()
                    }
                    smartRefresh.finishLoadmore()
                }
            })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // A null event has a null flag and matches no branch; flag 22 replaces the keyword,
        // empties both rows and reloads, leaving mPage unchanged.
        when (result?.flag) {
            22 -> {
                mKeyWords = result.message
                mTeacherList.clear()
                getTeacherAdapter()?.notifyDataSetChanged()
                mCourseList.clear()
                getCourseAdapter()?.notifyDataSetChanged()
                loadData()
            }
        }
    }
}
