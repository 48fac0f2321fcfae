/*
 * Shows paged comments for one course and loads more pages as the user scrolls. initView registers
 * with EventBus, attaches the adapter over mList and requests page 1. comment() sends mPage in a
 * JSON body; a success posts the response to dataLv, whose observer appends the rows and updates
 * the SmartRefresh loading and no-more-data state. mPage and mList are shared by every path into
 * comment(): load more, refresh and the EventBus reload each set the page first, and a failure
 * steps it back.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_beautiful_course_comment.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulComment
import uni.huilefu.bean.BeautifulCommentBean
import uni.huilefu.bean.BeautifulCommentData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopAllUserWork

class BeautifulCourseCommentFragment : BaseFragment() {
    private var onOperationListener: OnCourseDetailOperationListener? = null
    var mAdapter: BeautifulTeacherCommentAdapter? = null
    /**
     * The page sent by the next comment() call, read when the call is made, so callers set it
     * before calling.
     */
    var mPage = 1
    val mList = ArrayList<BeautifulCommentData>()
    /**
     * Each successful response passes through here, so all list updates happen in the observer set
     * up in onObserve.
     */
    val dataLv = MutableLiveData<BeautifulCommentBean>()

    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_comment
    }

    override fun wingetListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onOperationListener?.onScrolled()
            }
        })
    }

    override fun lazyLoad() {
        // Clears the rows and resets to page 1 before the request, so the observer's append
        // rebuilds the list from scratch.
        smartRefresh.setOnRefreshListener {
            smartRefresh.setLoadmoreFinished(false)
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            mPage = 1
            comment()
        }
        smartRefresh.setOnLoadmoreListener {
            // The page number advances before the request and is stepped back when the request fails.
            mPage++
            comment()
        }
    }

    override fun onObserve() {
        super.onObserve()
        // Each page is appended: pages of 10 and 10 items leave mList with 20 rows.
        dataLv.observe(this){
            mList.addAll(it.list)
            // The combined list is empty only when the first page returned no items; both gestures
            // are then turned off and the empty view is shown.
            if (mList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mAdapter?.setEmptyView(R.layout.empty_view)
            }
            mAdapter?.notifyDataSetChanged()
            if (smartRefresh.isLoading) {
                smartRefresh.finishLoadmore()
            }
            if (smartRefresh.isRefreshing) {
                smartRefresh.finishRefresh()
            }
            // With totalPage 3, loading page 3 marks the end, while page 2 keeps load more
            // available; totalPage 0 ends the list after page 1.
            if (mPage >= it.totalPage) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        }
    }

    //初始化
    override fun initView() {
        // Needed for onEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // A hard cast; the host activity must implement OnCourseDetailOperationListener.
        onOperationListener = activity as OnCourseDetailOperationListener
        initRecycle(recyclerView)
        // Page 1 is requested right away. Pull to refresh then starts disabled, and only load more
        // is active.
        comment()
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setEnableLoadmore(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result != null) {
            // Only flag 23 triggers a reload, which repeats the refresh steps: clear the rows,
            // reset to page 1, then request.
            if (result.flag == 23) {
                smartRefresh.setLoadmoreFinished(false)
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                mPage = 1
                comment()
            }
        }
    }


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulTeacherCommentAdapter(R.layout.adapter_beautiful_teacher_comment, mList)
        recyclerView.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
            it.addItemDecoration(SpacesItemTopAllUserWork(10))
            mAdapter?.notifyDataSetChanged()
            mAdapter?.setOnItemClickListener { adapter, view, position -> }
        }
    }

    fun comment() {
        val api = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        // The body serialises BeautifulComment with 0, the current page and the PARAM argument, so
        // the fragment must be created through newInstance.
        val s = RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(BeautifulComment(0, mPage, arguments?.getString(PARAM)!!)).toString())
        api.beautifulCourseComment(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BeautifulCommentBean>() {
                    override fun onSuccess(t: BaseResp<BeautifulCommentBean>) {
                        dataLv.postValue(t.data)
                    }

                    // mList is kept; the failed page is loaded again by the next load more.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // A failed load more from page 2 to 3 puts mPage back to 2; page 1 is
                        // never decremented.
                        if (mPage > 1) mPage -= 1
                        // Stops whichever spinner is running so the gesture does not stay pending
                        // after a failure.
                        if (smartRefresh?.isLoading == true) smartRefresh.finishLoadmore()
                        if (smartRefresh?.isRefreshing == true) smartRefresh.finishRefresh()
                    }
                })

    }


    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(content: String): BeautifulCourseCommentFragment {
            val bundle = Bundle().apply {
                putString(PARAM, content)
            }
            return BeautifulCourseCommentFragment().apply {
                arguments = bundle
            }
        }
    }

}
