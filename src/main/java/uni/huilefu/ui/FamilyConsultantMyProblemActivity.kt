/*
 * Shows the current user's questions as a paged list with pull-to-refresh and load-more. mPage
 * holds the next 1-based page to request. Refresh clears mList and resets mPage to 1, and
 * load-more increments it; both then call loadMyProblem. loadMyProblem posts the page as a JSON
 * body. The result appends rows, ends the refresh or load-more indicator, and switches the
 * no-more-data state by comparing the row count with totalRows. A failed load-more moves mPage
 * back so the same page can be requested again.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_family_consultant_my_problem.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.FamilyConsultantMyProblemAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantMyProblemBean
import uni.huilefu.bean.FamilyConsultantMyProblemData
import uni.huilefu.bean.FamilyConsultantMyProblemParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class FamilyConsultantMyProblemActivity :BaseActivity(){

    private var mAdapter: FamilyConsultantMyProblemAdapter? = null
    /**
     * Counts from 1. It is only changed by the refresh and load-more listeners and rolled back in
     * onFailure.
     */
    var mPage = 1
    val mList = mutableListOf<FamilyConsultantMyProblemData>()

    override fun setTitle() = "我的问题"

    override fun setLayoutId() =  R.layout.activity_family_consultant_my_problem


    override fun initView() {
        initRecycle(findViewById(R.id.recyclerView))
        loadMyProblem()
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener {
            // The no-more-data flag is cleared so load-more works again after a refresh. The list
            // is emptied before the request so that rows from page 1 are not appended twice.
            smartRefresh.setLoadmoreFinished(false)
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            mPage = 1
            loadMyProblem()
        }
        smartRefresh.setOnLoadmoreListener {
            mPage += 1
            loadMyProblem()
        }
    }

    fun initRecycle(recyclerView: RecyclerView){
        mAdapter = FamilyConsultantMyProblemAdapter(R.layout.adapter_family_conslutant_my_problem,mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, position ->
           var data = mList[position]
            // Passes the question id, text and asker name of the tapped row to the next screen.
            FamilyConsultantReceivedQuestionActivity.getInstance(data.zxsQuestionId,data.questionContent,data.questionUserName)
        }
    }
    fun loadMyProblem(){
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        val type = "application/json".toMediaTypeOrNull()
        val gson = Gson()
        // The page is captured when the request is sent, so the callbacks can tell whether mPage
        // has changed since.
        val page = mPage
        // The request body is JSON holding only the page number.
        val param = gson.toJson(FamilyConsultantMyProblemParam(page)).toString()
        service.familyConsultantMyProblem(RequestBody.create(type, param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantMyProblemBean>(){

                override fun onSuccess(t: BaseResp<FamilyConsultantMyProblemBean>) {
                    // A null rowList finishes either indicator and returns before the list is touched.
                    if (t.data.rowList == null) {
                        if (smartRefresh.isLoading) {
                            smartRefresh.finishLoadmore()
                        }
                        if (smartRefresh.isRefreshing) {
                            smartRefresh.finishRefresh()
                        }
                        return
                    }
                    // Rows are only appended here. Replacing the list is left to the refresh
                    // listener, which clears it before asking for page 1.
                    mList.addAll(t.data.rowList as MutableList<FamilyConsultantMyProblemData>)
                    // The list is still empty after a successful load only when nothing has been
                    // shown yet. Refresh and load-more are then turned off and the empty layout is
                    // shown instead.
                    if (mList.size == 0) {
                        smartRefresh.setEnableRefresh(false)
                        smartRefresh.setEnableLoadmore(false)
                        mAdapter?.setEmptyView(R.layout.empty_view2)
                    }
                    mAdapter?.notifyDataSetChanged()
                    if (smartRefresh.isLoading) {
                        smartRefresh.finishLoadmore()
                    }
                    if (smartRefresh.isRefreshing) {
                        smartRefresh.finishRefresh()
                    }
                    // For example, with totalRows 25, 20 rows shown resets the no-more-data state
                    // and 25 rows ends load-more.
                    if (mList.size >= t.data.totalRows){
                        smartRefresh.finishLoadmoreWithNoMoreData()
                    }else {
                        smartRefresh.resetNoMoreData()
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // If page 3 fails, mPage goes back to 2, so the next load-more asks for page 3
                    // again. The mPage == page check skips this when a refresh has already reset
                    // mPage. Page 1 is never decremented.
                    if (mPage == page && page > 1) {
                        mPage = page - 1
                    }
                    if (smartRefresh.isLoading) {
                        smartRefresh.finishLoadmore()
                    }
                    if (smartRefresh.isRefreshing) {
                        smartRefresh.finishRefresh()
                    }
                }
            })
    }
}
