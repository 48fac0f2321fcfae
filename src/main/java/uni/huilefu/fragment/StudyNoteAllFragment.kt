/*
 * Shows a paged list of study notes, filtered by a lesson id and a share type that arrive through
 * EventBus. The fragment registers with EventBus in initView and unregisters in onDestroy. An
 * event with flag 29 sets both filters and refreshes, and flag 30 refreshes with the current
 * filters. refresh bumps mRequestId, clears mList and loads page 1, while load-more increments
 * mPage; load then appends the returned rows to mList, the adapter's backing list. Each load
 * records the request id when it starts, and responses whose id no longer matches are dropped.
 * lazyLoad does nothing, so the list stays empty until an event, a pull-to-refresh or a load-more.
 */
package uni.huilefu.fragment

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.StudyNoteListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusStringBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StudyNoteListBean
import uni.huilefu.bean.StudyNoteListData
import uni.huilefu.bean.StudyNoteParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

/**
 * 全部
 */
class StudyNoteAllFragment : BaseFragment() {
    companion object {
        /**
         * Attaches an empty argument Bundle.
         */
        fun newInstance(): StudyNoteAllFragment {
            val args = Bundle()
            val fragment = StudyNoteAllFragment()
            fragment.arguments = args
            return fragment
        }

        private const val PARAM = "PARAM"
    }

    override fun lazyLoad() {
    }

    private var mAdapter: StudyNoteListAdapter? = null
    val mList = ArrayList<StudyNoteListData>()
    var mPage = 1
    /**
     * A generation counter: only refresh increments it, and each load compares against it to tell
     * whether it has been superseded.
     */
    private var mRequestId = 0
    /**
     * Starts empty and is changed only by a flag-29 event. It is sent with every request, as is
     * mShareType.
     */
    var mLessonId = ""
    var mShareType = ""

    override fun setLayoutId(): Int {
        return R.layout.fragment_study_note_all
    }


    override fun initView() {
        // Registered here and unregistered only in onDestroy, so refresh events can arrive at any
        // time in between.
        EventBus.getDefault().register(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initTabRecycle(recyclerView)
    }


    override fun wingetListener() {

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            refresh()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page is advanced before loading; onFailure steps it back.
            mPage++
            load()

        }
    }

    fun initTabRecycle(recyclerView: RecyclerView) {
        // The adapter is given mList itself, so list changes show up once notifyDataSetChanged is
        // called.
        mAdapter = StudyNoteListAdapter(R.layout.adapter_study_note_list, mList, object : ItemListener {
            override fun onClick(position: Int) {

            }

        })
        recyclerView.adapter = mAdapter
        val linearLayoutManager =
            LinearLayoutManager(BaseActivity.activity as Context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, _ ->
        }
    }


    /**
     * Incrementing mRequestId first makes any response still in flight from an earlier load fail
     * its id check and be discarded.
     */
    fun refresh() {
        // Re-enables refresh and load-more, then clears the list and resets to page 1 before loading, so old
        // rows are not mixed with the new first page.
        mRequestId++
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.setEnableRefresh(true)
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.setEnableLoadmore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.setLoadmoreFinished(false)
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        mPage = 1
        load()
    }

    fun load() {
        // The id is captured when the request starts and compared when its result arrives.
        val requestId = mRequestId
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNoteAll(
                Gson().toJson(StudyNoteParam(mPage, mLessonId, mShareType)).toRequestBody("application/json".toMediaTypeOrNull())

            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StudyNoteListBean>() {
                override fun onSuccess(t: BaseResp<StudyNoteListBean>) {
                    // Example: a page-3 load starts with id 4. A refresh then sets the id to 5 and
                    // mPage to 1. When the late page-3 reply arrives, 4 != 5, so its rows are not
                    // appended to the new first page.
                    if (requestId != mRequestId) return
                    val data = t.data
                    if (data.rowList != null) {
                        // Rows are appended before the view check, so mList can still grow after
                        // the view is gone.
                        mList.addAll(data.rowList as Collection<StudyNoteListData>)
                    }
                    if (view == null) return
                    // No rows after appending means the first page was empty, so both gestures are
                    // disabled and the empty layout is shown. refresh turns the gestures back on.
                    if (mList.size == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                    mAdapter?.notifyDataSetChanged()
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    // End of data is decided by page count. With pageCount 3, page 2 resets
                    // no-more-data and page 3 finishes it; with pageCount 0, page 1 already counts
                    // as the end.
                    if (mPage >= data.pageCount) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // A stale failure is also ignored, so it cannot step back the page of a newer
                    // refresh.
                    if (requestId != mRequestId) return
                    // Stepping back after a failed page lets the next load-more retry that same
                    // page. The toast is shown only for network errors.
                    if (mPage > 1) mPage--
                    if (isNetWorkError) ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                    val smartRefresh = view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh) ?: return
                    if (smartRefresh.isLoading) smartRefresh.finishLoadmore()
                    if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
                }
            })
    }

    @Subscribe
    fun onEvent(result: EventBusStringBean?) {
        // Flag 29 replaces both filters with type1 and type2 before refreshing. Null events and
        // other flags are ignored.
        if (result != null && result.flag == 29) {
            /**
             * 刷新列表
             */
            mLessonId = result.type1
            mShareType = result.type2
            refresh()
        } else if (result != null && result.flag == 30) {
            refresh()
        }
    }

    /**
     * Unregistering happens here, so the fragment keeps receiving events until it is destroyed,
     * even while it has no view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
