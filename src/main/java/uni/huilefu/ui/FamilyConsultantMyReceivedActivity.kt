/*
 * Shows the questions received by one consultant as a paged list with pull-to-refresh and
 * load-more. getInstance starts the screen with the consultant's id as an intent extra, and each
 * loadData call reads it back and sends it with the page number as JSON. The listeners reset or
 * advance mPage before calling loadData. On success, page 1 replaces the rows and later pages are
 * appended. A failed later page rolls mPage back.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_family_consultant_my_received.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.FamilyConsultantMyReceivedAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantProblemBean
import uni.huilefu.bean.FamilyConsultantProblemData
import uni.huilefu.bean.FamilyConsultantProblemParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class FamilyConsultantMyReceivedActivity : BaseActivity() {

    private var mAdapter: FamilyConsultantMyReceivedAdapter? = null
    var mPage = 1
    val mList = mutableListOf<FamilyConsultantProblemData>()
    companion object {
        // The intent extra key shared by getInstance, which writes it, and loadData, which reads
        // it.
        private const val CONSULTANT_USER_ID = "CONSULTANT_USER_ID"
        // Only this method puts the id into the intent. loadData depends on it being present.
        fun getInstance(consultantUserId: String){
            val intent = Intent(activity, FamilyConsultantMyReceivedActivity::class.java)
            intent.putExtra(CONSULTANT_USER_ID,consultantUserId)
            activity.startActivity(intent)
        }
    }
    override fun setTitle() = "收到咨询"

    override fun setLayoutId() =  R.layout.activity_family_consultant_my_received

    override fun initView() {
        initRecycle(findViewById(R.id.recyclerView))
        loadData()
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener {
            // Re-enables load-more and empties the list before reloading page 1. onSuccess also
            // clears on page 1, so the clear here only hides old rows while the request is
            // running.
            smartRefresh.setLoadmoreFinished(false)
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            mPage = 1
            loadData()
        }
        smartRefresh.setOnLoadmoreListener {
            mPage += 1
            loadData()
        }
    }
    fun initRecycle(recyclerView: RecyclerView){
        mAdapter = FamilyConsultantMyReceivedAdapter(R.layout.adapter_family_conslutant_my_received,mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, position ->
            var data = mList[position]
            FamilyConsultantAskQuestionActivity.getInstance(data.zxsQuestionId,data.questionContent,data.questionUserName)
        }
    }
    fun loadData(){
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        val type = "application/json".toMediaTypeOrNull()
        val gson = Gson()
        // The page is captured when the request is sent, so onSuccess knows whether to clear the
        // list and onFailure can compare it with mPage.
        val page = mPage
        val consultantUserId = intent.getStringExtra(CONSULTANT_USER_ID)
        // The !! throws if the screen was started without the consultant id extra.
        val param = gson.toJson(FamilyConsultantProblemParam(page, consultantUserId!!)).toString()
        service.familyConsultantProblem(RequestBody.create(type, param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantProblemBean>(){

                override fun onSuccess(t: BaseResp<FamilyConsultantProblemBean>) {
                    // Both indicators are stopped before the null check, so they end even when the
                    // response has no rows.
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadmore()
                    if (t.data.rowList == null) return
                    // The first page replaces the whole list; later pages are appended to the
                    // rows already shown.
                    if (page == 1) mList.clear()
                    mList.addAll(t.data.rowList as MutableList<FamilyConsultantProblemData>)
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadmore()
                    // For example, if page 4 fails while mPage is still 4, mPage becomes 3 so the
                    // next load-more requests page 4 again. The check is skipped if a refresh has
                    // already set mPage back to 1.
                    if (page > 1 && mPage == page) mPage = page - 1
                }
            })
    }
}
