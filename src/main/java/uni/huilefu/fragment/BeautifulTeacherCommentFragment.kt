/*
 * Shows a paged list of comments for the id passed in the arguments, and reports list scrolling to
 * the host activity. comment() posts the id and mPage as JSON. The response goes through dataLv to
 * the observer in onObserve, which appends to mList and updates the SmartRefreshLayout state.
 * Load-more raises mPage before requesting. A pull refresh or an EventBus event with flag 27
 * clears mList, resets mPage to 1 and reloads. A failed request lowers the page again.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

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

class BeautifulTeacherCommentFragment : BaseFragment() {
    private var onOperationListener: OnCourseDetailOperationListener? = null
    var mAdapter: BeautifulTeacherCommentAdapter? = null
    /**
     * Holds the page last requested, starting at 1. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    var mPage = 1
    /**
     * The adapter renders this list directly, so every clear or append must be followed by
     * notifyDataSetChanged.
     */
    val mList =ArrayList<BeautifulCommentData>()
    val dataLv= MutableLiveData<BeautifulCommentBean>()

    override fun initView() {
        // The subscription is removed in onDestroy, so flag-27 reloads can arrive at any point
        // until then.
        EventBus.getDefault().register(this)
        onOperationListener = activity as OnCourseDetailOperationListener
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)
        // Requests page 1 as soon as the view is set up.
        comment()
        // Pull-to-refresh is off here, but lazyLoad still installs a refresh listener.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(true)
    }

    override fun lazyLoad() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                .setOnRefreshListener {
                    // Clears the "no more data" state before reloading from page 1.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                    mList.clear()
                    mAdapter?.notifyDataSetChanged()
                    mPage = 1
                    comment()
                }
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                .setOnLoadmoreListener { mPage++
                    comment() }
    }

    override fun wingetListener() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onOperationListener?.onScrolled()

            }
        })

    }

    override fun onObserve() {
        super.onObserve()
        dataLv.observe(this) {
            // Each response appends one page. A refresh or flag-27 reset empties the list first.
            mList.addAll(it.list)
            // The list is only empty when the first page came back empty. Both gestures are then
            // disabled and the empty view replaces the list.
            if (mList.size == 0){
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mAdapter?.setEmptyView(R.layout.empty_view)
            }
            mAdapter?.notifyDataSetChanged()
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }

            // Example with totalPage = 3: after page 3, mPage is 3, so load-more ends with "no
            // more data". After page 2 the state is reset and loading can continue.
            if (mPage >= it.totalPage) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    fun onEvent(result: EventBusBean?) {
        when(result?.flag){
            // Flag 27 runs the same reset-and-reload as the refresh listener.
            27->{
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                mPage = 1
                comment()
            }
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_comment
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulTeacherCommentAdapter(R.layout.adapter_beautiful_teacher_comment, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopAllUserWork(10))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, _: Int ->
        }
    }


    fun comment() {
        val apiService = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        val mediaType = "application/json".toMediaTypeOrNull()
        val gson = Gson()
        apiService.beautifulCourseComment(
                RequestBody.create(mediaType,
                        gson.toJson(BeautifulComment(arguments?.getString(PARAM)!!.toInt(), mPage, null)).toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BeautifulCommentBean>() {
                    override fun onSuccess(t: BaseResp<BeautifulCommentBean>) {
                        // postValue hands the page to the dataLv observer registered in onObserve.
                        dataLv.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // Example: load-more raised mPage from 2 to 3 and the request failed, so
                        // mPage goes back to 2 and the next load-more asks for page 3 again. Page
                        // 1 is never lowered.
                        if (mPage > 1) mPage--
                        mAdapter?.notifyDataSetChanged()
                        // The view may already be gone when the request finishes. In that case the
                        // method stops here without touching the layout.
                        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh) ?: return
                        if (refreshLayout.isLoading) refreshLayout.finishLoadmore()
                        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh()
                    }

                })

    }

    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(content: String): BeautifulTeacherCommentFragment {
            val args = Bundle()
            args.putString(PARAM, content)
            val fragment = BeautifulTeacherCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
