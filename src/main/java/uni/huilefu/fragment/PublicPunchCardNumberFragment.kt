/*
 * Shows a paged list of leave-message rows in a RecyclerView inside a SmartRefreshLayout, and lets
 * the user post a new message through a bottom input popup. initView sets up the list, marks the
 * fragment prepared and calls lazyLoad, which fetches the first page once, and only when the
 * fragment is both prepared and visible. Pull-to-refresh clears mList and resets mPage to 1, and
 * load-more increments mPage. Both then call loadData, which appends the returned rows to mList,
 * the same list the adapter displays. A message sent from the popup goes through onMessage to
 * send, and a successful send triggers the same clear-and-reload from page 1.
 */
package uni.huilefu.fragment

import android.content.Context
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import uni.huilefu.R
import uni.huilefu.adapter.PublicPunchCardNumberAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.PublicPunchCard21LeaveMessageData
import uni.huilefu.bean.PublicPunchCard21LeaveMessageDataRow
import uni.huilefu.bean.PublicPunchCard21LeaveMessageParam
import uni.huilefu.bean.StudyNotePublishParam
import uni.huilefu.dialog.CustomEditTextBottomPopup
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.click

class PublicPunchCardNumberFragment : BaseFragment(), CustomEditTextBottomPopup.SendMessageListener {
    /**
     * Set true only at the end of initView, after the adapter is attached, so lazyLoad can never
     * call loadData before there is a list to show the results.
     */
    private var isPrepared = false

    override fun lazyLoad() {
        if (!isPrepared || !isBVisible()) {
            return
        }
        // Allows at most one automatic load. Every later call returns here, so further loads come
        // only from refresh, load-more or a sent message.
        if (isFirst) {
            isFirst = false
        } else {
            return
        }
        loadData()
    }

    private var mAdapter: PublicPunchCardNumberAdapter? = null

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)
        isPrepared = true
        lazyLoad()
    }

    /**
     * Flipped to false once, in lazyLoad, and nothing in this class sets it back.
     */
    private var isFirst = true

    override fun wingetListener() {
        // xpopup输入框
        val llSend: LinearLayout = requireView().findViewById(R.id.llSend)
        // The popup is given this fragment as its SendMessageListener, so text the user submits
        // arrives in onMessage.
        llSend.click {
            // 创建弹窗
            XPopup.Builder(BaseActivity.activity as Context)
                .autoOpenSoftInput(true)
                .asCustom(CustomEditTextBottomPopup(getActivity() as BaseActivity, "", this))
                .show()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Clears an earlier end-of-data state so that load-more works again after the list is
            // rebuilt.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
            // mList is the adapter's backing list, so it is cleared and the adapter notified
            // before page 1 is requested; otherwise the new page would be appended after the old
            // rows.
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            mPage = 1
            loadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page is advanced before the request is made; onFailure steps it back when a
            // load-more fails.
            mPage++
            loadData()
        }
    }


    fun initRecycle(recyclerView: RecyclerView) {
        // The adapter holds mList itself, so changing mList and then calling notifyDataSetChanged
        // is how every list update reaches the screen.
        mAdapter = PublicPunchCardNumberAdapter(R.layout.adapter_public_punch_card_number, mList)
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
     * A 1-based page number, sent to the server as a string.
     */
    var mPage = 1
    val mList: MutableList<PublicPunchCard21LeaveMessageDataRow> = ArrayList()

    //获取列表数据
    fun loadData() {
        // The JSON body pairs the current page with two fixed string values.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .publicPunchCard21LeaveMessage(
                Gson().toJson(PublicPunchCard21LeaveMessageParam("997", mPage.toString(), "7"))
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21LeaveMessageData>() {
                override fun onSuccess(response: BaseResp<PublicPunchCard21LeaveMessageData>) {
                    // The response can arrive after the view is destroyed; without this return,
                    // requireView would throw IllegalStateException.
                    if (view == null) return
                    // A null row list only stops the spinners, and mList and mPage are left as
                    // they were.
                    if (response.data.rowList == null) {
                        val smartRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                        if (smartRefresh.isLoading) smartRefresh.finishLoadmore()
                        if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
                        return
                    }
                    mList.addAll(response.data.rowList as Collection<PublicPunchCard21LeaveMessageDataRow>)
                    // An empty list after appending means the first page came back empty, so both
                    // gestures are switched off and the empty layout is shown.
                    if (mList.size == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                    mAdapter?.notifyDataSetChanged()
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    // End of data is decided by row count. With totalRows 25 and pages of 10, the
                    // list reaches 10, then 20 (resetNoMoreData), then 25, and at 25 no more data
                    // is reported.
                    if (mList.size >= response.data.totalRows) requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // If the view is already gone, the failure is ignored.
                    val smartRefresh = view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh) ?: return
                    if (smartRefresh.isLoading) {
                        smartRefresh.finishLoadmore()
                        // Only a failed load-more steps the page back, so the next load-more asks
                        // for the same page again; a failed refresh leaves mPage at 1.
                        if (mPage > 1) mPage--
                    }
                    if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
                }
            })
    }

    override fun onMessage(mgs: String?) {
        // Throws NullPointerException if the popup passes null.
        send(mgs!!)
    }

    fun send(mgs: String) {
        // Publishes the text with an empty first field and the same two fixed values that loadData
        // sends.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNotePublish(
                Gson().toJson(StudyNotePublishParam("", mgs, "997", "7"))
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<String>(BaseActivity.activity, "", true) {
                // Reloads from page 1 so the new message shows up in the list.
                override fun onSuccess(t: BaseResp<String>) {
                    mList.clear()
                    mAdapter?.notifyDataSetChanged()
                    mPage = 1
                    loadData()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })

    }


    /**
     * This layout must contain the recyclerView, smartRefresh and llSend ids that are looked up
     * above.
     */
    override fun setLayoutId(): Int {
        return R.layout.fragment_punch_card_number
    }

}
