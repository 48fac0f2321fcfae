/*
 * Shows a paged directory list that can be searched. loadData posts mPage and mKeyWords as JSON
 * and appends the returned rows to mList, which backs the adapter. Pull-to-refresh clears the list
 * and restarts at page 1, and load-more moves to the next page. An EventBus event with flag 22
 * swaps the keyword and reloads from page 1. After each response the smartRefresh indicators are
 * closed, and load-more stops once mPage reaches totalPage. The fragment registers with EventBus
 * in initView and unregisters in onDestroy.
 */
package uni.huilefu.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_beautiful_course_list.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulDirectoryListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulDirectory
import uni.huilefu.bean.BeautifulDirectoryBean
import uni.huilefu.bean.BeautifulDirectoryData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulCourseListFragment : BaseFragment() {

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_list
    }

    /**
     * This only becomes true after initRecycle has attached the adapter, and lazyLoad returns
     * early until then.
     */
    private var isPrepared = false
    private var mAdapter: BeautifulDirectoryListAdapter? = null
    /**
     * This is cleared the first time lazyLoad gets past its guard, so that pass happens at most
     * once.
     */
    private var isFirst = true
    var mPage = 1
    /**
     * The adapter is built over this list, and the click handler indexes into it by position.
     * Every change to it is followed by notifyDataSetChanged.
     */
    val mList = mutableListOf<BeautifulDirectoryData>()
    var mKeyWords = ""

    public fun getAdapter(): BeautifulDirectoryListAdapter? {
        return mAdapter
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        initRecycle(recyclerView)
        isPrepared = true
        lazyLoad()
    }

    /**
     * All three conditions must hold: the view is prepared, isBVisible is true, and this is the
     * first pass. Otherwise nothing happens.
     */
    override fun lazyLoad() {
        if (!isPrepared || !isBVisible() || !isFirst) {
            return
        }
        isFirst = false
    }

    override fun wingetListener() {
        // Refresh clears the old rows before the request, because onSuccess appends rather than
        // replaces. setLoadmoreFinished(false) re-arms load-more after an earlier "no more data".
        smartRefresh.setOnRefreshListener {
            smartRefresh.setLoadmoreFinished(false)
            mList.clear()
            getAdapter()?.notifyDataSetChanged()
            mPage = 1
            loadData(false)
        }
        // mPage is raised before the request. If it fails while loading, onFailure lowers it
        // again, so a failed page 3 leaves mPage at 2.
        smartRefresh.setOnLoadmoreListener {
            mPage++
            loadData(false)
        }
    }


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulDirectoryListAdapter(R.layout.adapter_beautiful_directory_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        // The position i maps straight into mList, and the item's id opens the detail screen.
        mAdapter?.setOnItemClickListener { _, _, i ->
            BeautifulCourseDetailActivity3.getInstance(mList[i].id)
        }
    }

    /**
     * isShow is passed to BaseObserver. The work runs on the io scheduler and the result is
     * observed on the main thread, so smartRefresh and the adapter are touched on the main thread.
     */
    fun loadData(isShow: Boolean = false) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulDirectory(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(BeautifulDirectory(mPage, mKeyWords)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<BeautifulDirectoryBean?>(BaseActivity.activity, "", isShow) {
                override fun onSuccess(it: BaseResp<BeautifulDirectoryBean?>) {
                    // A missing list only closes the spinners. mList, mPage and the enabled state
                    // stay as they were.
                    if (it.data?.list == null) {
                        if (smartRefresh.isLoading()) smartRefresh.finishLoadmore()
                        if (smartRefresh.isRefreshing()) smartRefresh.finishRefresh()
                        return
                    }
                    mList.addAll(it.data!!.list)
                    // An empty mList after appending means no rows at all. In that case both
                    // gestures are disabled and empty_view2 is shown.
                    if (mList.size == 0) {
                        smartRefresh.setEnableRefresh(false)
                        smartRefresh.setEnableLoadmore(false)
                        getAdapter()?.setEmptyView(R.layout.empty_view2)
                    } else {
                        smartRefresh.setEnableRefresh(true)
                        smartRefresh.setEnableLoadmore(true)
                    }
                    getAdapter()?.notifyDataSetChanged()
                    if (smartRefresh.isLoading()) {
                        smartRefresh.finishLoadmore()
                    }
                    if (smartRefresh.isRefreshing()) {
                        smartRefresh.finishRefresh()
                    }
                    // For example, with totalPage 3, reaching mPage 3 marks the list as having no
                    // more data. At mPage 2 the no-more-data flag is reset.
                    if (mPage >= it.data!!.totalPage) {
                        smartRefresh.finishLoadmoreWithNoMoreData()
                    } else {
                        smartRefresh.resetNoMoreData()
                    }
                }

                // Only a failed load-more rolls mPage back. A failed refresh keeps mPage at 1 with
                // the list already cleared.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    if (smartRefresh.isLoading()) {
                        mPage--
                        smartRefresh.finishLoadmore()
                    }
                    if (smartRefresh.isRefreshing()) smartRefresh.finishRefresh()
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null events and events with any flag other than 22 are ignored.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result == null) {
            return
        }
        // A new keyword restarts paging: mPage goes back to 1 and the list is cleared before
        // loadData.
        if (result.flag == 22) {
            mKeyWords = result.message
            mPage = 1
            mList.clear()
            getAdapter()?.notifyDataSetChanged()
            loadData(false)
        }
    }

}
