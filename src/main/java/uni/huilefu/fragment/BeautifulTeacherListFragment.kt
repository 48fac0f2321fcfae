/*
 * Shows a paged, keyword-filtered list of teachers fetched by a JSON POST, with pull-to-refresh
 * and load-more. The adapter is built over mList. Refresh, load-more and the EventBus keyword
 * event each set mPage, clear the list where needed, then call loadData. loadData appends the
 * returned page to mList, switches gestures or the empty view, ends any running refresh or load,
 * and marks the end when mPage reaches totalPage. lazyLoad only clears the first-load flag and
 * starts no request.
 */
package uni.huilefu.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_beautiful_teacher_list.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulTeacherBean
import uni.huilefu.bean.BeautifulTeacherData
import uni.huilefu.bean.BeautifulTeacherParam
import uni.huilefu.bean.EventBusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulTeacherDetailActivity2
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulTeacherListFragment : BaseFragment() {

    /**
     * Sends mPage and mKeyWords as a JSON body, runs the call on the io scheduler and handles the
     * result on the main thread; results are appended, so callers reset mList and mPage before
     * asking for page 1.
     */
    fun loadData(isShow: Boolean = false) {
        var observable =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .beautifulTeacher(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        Gson().toJson(
                            BeautifulTeacherParam(
                                mPage,
                                mKeyWords
                            )
                        ).toString()
                    )
                )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
        observable.subscribe(object :
            BaseObserver<BeautifulTeacherBean>(BaseActivity.activity, "", isShow) {
            override fun onSuccess(t: BaseResp<BeautifulTeacherBean>) {
                mList.addAll(t.data.list)
                // The list is empty after appending when the current search has brought nothing,
                // so pull gestures are switched off and the empty layout shown; otherwise they are
                // switched back on.
                if (mList.size == 0) {
                    smartRefresh.setEnableRefresh(false)
                    smartRefresh.setEnableLoadmore(false)
                    adapter?.setEmptyView(R.layout.empty_view2)
                } else {
                    smartRefresh.setEnableRefresh(true)
                    smartRefresh.setEnableLoadmore(true)
                }
                adapter?.notifyDataSetChanged()
                // Only the gesture that triggered this request is running, so only that one is
                // finished.
                if (smartRefresh.isLoading) {
                    smartRefresh.finishLoadmore()
                }
                if (smartRefresh.isRefreshing) {
                    smartRefresh.finishRefresh()
                }
                // With totalPage 3, page 3 disables further load-more, while page 2 re-enables it
                // via resetNoMoreData.
                if (mPage >= t.data.totalPage) {
                    smartRefresh.finishLoadmoreWithNoMoreData()
                } else {
                    smartRefresh.resetNoMoreData()
                }
            }

            // A failed load-more steps mPage back, e.g. page 2 fails and mPage returns to 1, so
            // the next pull asks for page 2 again; a failed refresh keeps mPage at 1.
            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                if (smartRefresh.isLoading) {
                    mPage--
                    smartRefresh.finishLoadmore()
                }
                if (smartRefresh.isRefreshing) {
                    smartRefresh.finishRefresh()
                }
            }
        })
    }

    private var mTeacherAdapter: BeautifulTeacherListAdapter? = null
    private var isPrepared //是否准备完成
            = false
    private var isFirst //是否是第一次加载
            = true

    /**
     * Starts at 1, is raised before each load-more request and reset to 1 by refresh and by a new
     * keyword.
     */
    var mPage = 1

    val adapter
        get() = mTeacherAdapter

    /**
     * This list is passed to the adapter in initRecycle, so every change here is followed by
     * notifyDataSetChanged.
     */
    val mList = mutableListOf<BeautifulTeacherData>()

    /**
     * Sent with every request; only the flag 22 event changes it.
     */
    var mKeyWords = ""

    override fun initView() {
        EventBus.getDefault().register(this)
        initRecycle(recyclerView)
        isPrepared = true;
        lazyLoad()
    }

    /**
     * Becomes true only once, after initView has run and the fragment is visible.
     */
    override fun lazyLoad() {
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
        }
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener {
            // The list is cleared because loadData appends, and leaving the old rows would
            // duplicate page 1.
            smartRefresh.setLoadmoreFinished(false)
            mList.clear()
            adapter?.notifyDataSetChanged()
            mPage = 1
            loadData()
        }
        smartRefresh.setOnLoadmoreListener {
            // The page number is raised first so loadData requests the next page.
            mPage++
            loadData()
        }
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mTeacherAdapter =
            BeautifulTeacherListAdapter(
                R.layout.adapter_beautiful_teacher_list,
                mList
            )
        recyclerView.adapter = mTeacherAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        adapter?.notifyDataSetChanged()
        // The position indexes mList directly, so it holds as long as the adapter shows mList in
        // order.
        adapter?.setOnItemClickListener { _, _, i ->
            BeautifulTeacherDetailActivity2.getInstance(mList[i].id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result == null) return
        // Only flag 22 carries a search keyword, and any other flag is ignored.
        when (result.flag) {
            22 -> {
                mKeyWords = result.message
                mList.clear()
                // a new keyword starts again from the first page
                mPage = 1
                adapter?.notifyDataSetChanged()
                loadData(false)
            }
            else -> {
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_teacher_list
    }
}
