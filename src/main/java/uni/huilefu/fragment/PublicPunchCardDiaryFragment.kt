/*
 * Shows the paginated punch card diary in a RecyclerView with pull-to-refresh, load-more and a
 * link to the history screen. mList is the one list the adapter was built on, and loadData appends
 * each response page to it. mPage says which page to request: load-more increments it, refresh
 * resets it to 1 and a failed load-more rolls it back. After each response, loadData stops the
 * spinners and uses totalRows to decide whether more pages exist. initView registers on EventBus
 * before any load, and onDestroy unregisters; an event with flag 32 triggers refresh.
 */
package uni.huilefu.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_punch_card_diart.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.PublicPunchCardDiartAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.PublicPunchCard21DiaryBean
import uni.huilefu.bean.PublicPunchCard21DiaryParam
import uni.huilefu.bean.PublicPunchCard21DiaryRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.PublicPunchCardHistoryActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.SpacesItemTopUserWork

class PublicPunchCardDiaryFragment: BaseFragment() {

    private var isPrepared: Boolean = false
    /**
     * Built in initRecycle over mList itself, so it shows changes to mList once
     * notifyDataSetChanged is called.
     */
    private var mAdapter: PublicPunchCardDiartAdapter? = null
    private var isFirst: Boolean = true
    /**
     * One-based page number, sent as a string in the request body.
     */
    var mPage: Int = 1
    /**
     * Holds every loaded page. It is cleared and refilled but never replaced, because the adapter
     * keeps this instance.
     */
    val mList: MutableList<PublicPunchCard21DiaryRow> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.fragment_punch_card_diart
    }

    override fun initView() {
        // Registration must happen before any event can arrive and must be balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        initRecycle(recyclerView)
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        // Gates only the first load. isFirst is never set back to true here, so later visibility
        // changes do not reload; refresh and load-more do.
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener { refresh() }
        smartRefresh.setOnLoadmoreListener {
            // The page is advanced before the request; onFailure undoes this if the load-more
            // fails.
            mPage++
            loadData()
        }
        tvHistory.click {
            activity?.let {
                val intent = Intent(it, PublicPunchCardHistoryActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if(result == null){
            return
        }
        // Only flag 32 causes a reload; all other flags are ignored.
        when (result.flag) {
            32 ->{
                refresh()
            }
        }
    }

    fun refresh(){
        // Clears any earlier no-more-data state so load-more works again. The list is emptied
        // before the request, so the response replaces the old rows instead of being appended to
        // them.
        smartRefresh.setLoadmoreFinished(false)
        mList.clear()
        mPage = 1
        loadData()
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = PublicPunchCardDiartAdapter(R.layout.adapter_public_punch_card_diary, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity as Context, RecyclerView.VERTICAL,false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true));
        mAdapter!!.notifyDataSetChanged()
        mAdapter!!.setOnItemClickListener { _, _, _ ->
        }
    }

    /**
     *获取日记
     */
    @SuppressLint("CheckResult")
    fun loadData(){
        // Posts a Gson-built JSON body holding the current page and two fixed arguments.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21Diary(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(PublicPunchCard21DiaryParam("999",mPage.toString(),"9")).toString()
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21DiaryBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(it: BaseResp<PublicPunchCard21DiaryBean>) {
                    // The fragment's view is gone, so there is nothing to update.
                    if (this@PublicPunchCardDiaryFragment.view == null) {
                        return
                    }
                    // With no row list, only the spinners are stopped; mList and mPage stay as
                    // they were.
                    if (it.data.rowList == null) {
                        if(smartRefresh.isLoading){
                            smartRefresh.finishLoadmore()
                        }
                        if(smartRefresh.isRefreshing){
                            smartRefresh.finishRefresh()
                        }
                        return
                    }
                    mList.addAll(it.data.rowList!!)
                    // An empty list after appending means nothing was returned at all. Both
                    // gestures are then disabled, so only a flag 32 event can reload.
                    if(mList.size == 0){
                        smartRefresh.setEnableRefresh(false)
                        smartRefresh.setEnableLoadmore(false)
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                    mAdapter?.notifyDataSetChanged()
                    if(smartRefresh.isLoading){
                        smartRefresh.finishLoadmore()
                    }
                    if(smartRefresh.isRefreshing){
                        smartRefresh.finishRefresh()
                    }
                    // For example, with 18 rows held and totalRows 20, resetNoMoreData keeps
                    // load-more active. Once a later page brings the count to 20,
                    // finishLoadmoreWithNoMoreData stops further loads.
                    if(mList.size >= it.data.totalRows){
                        smartRefresh.finishLoadmoreWithNoMoreData()
                    }else{
                        smartRefresh.resetNoMoreData()
                    }
                }
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    if (this@PublicPunchCardDiaryFragment.view == null) {
                        return
                    }
                    if(smartRefresh.isLoading){
                        // Rolls back the increment so the next load-more asks for the same page. A
                        // failed refresh leaves mList empty, because refresh already cleared it.
                        mPage--
                        smartRefresh.finishLoadmore()
                    }
                    if(smartRefresh.isRefreshing){
                        smartRefresh.finishRefresh()
                    }
                }

            })
    }
}
