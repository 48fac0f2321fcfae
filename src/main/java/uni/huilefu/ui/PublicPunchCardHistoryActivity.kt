/*
 * Lists the user's past 历史语录 entries. initView builds a RecyclerView whose adapter shares mList,
 * then history() posts a JSON body to the publicPunchCard21History endpoint. The request runs on
 * an IO thread and its result is handled on the main thread. There, a null list switches the
 * adapter to an empty layout, while a non-null list replaces mList's contents before the adapter
 * redraws. initRecycle must run first so the adapter is in place when the response comes back.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.PublicPunchCardHistoryAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.PublicPunchCard21HistoryBean
import uni.huilefu.bean.PublicPunchCard21HistoryData
import uni.huilefu.bean.PublicPunchCard21HistoryParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

/**
 * 历史语录
 */
class PublicPunchCardHistoryActivity : BaseActivity() {

    private var mAdapter: PublicPunchCardHistoryAdapter? = null
    /**
     * Passed to the adapter when it is built; it is cleared and refilled in place on each
     * successful response rather than reassigned.
     */
    val mList: MutableList<PublicPunchCard21HistoryData> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.activity_public_punch_card_history
    }

    override fun setTitle(): String {
        return "历史语录"
    }

    override fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        initRecycle(recyclerView)
        history()
    }

    override fun wingetListener() {
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = PublicPunchCardHistoryAdapter(R.layout.adapter_public_punch_card_history, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position -> }
    }

    /**
     * 历史语录
     */
    fun history() {
        // Built with no arguments, so the request body is Gson's JSON form of the object exactly
        // as that constructor leaves it.
        val param = PublicPunchCard21HistoryParam(
        )

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .publicPunchCard21History(RequestBody.create(
                "application/json".toMediaTypeOrNull(), Gson().toJson(param).toString()))
            .subscribeOn(Schedulers.io())  //请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
            .subscribe(object : BaseObserver<PublicPunchCard21HistoryBean>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21HistoryBean>) {

                    // A null list leaves mList and the current rows untouched and shows empty_view
                    // instead; returning early also keeps null away from addAll.
                    if (t.data.list == null) {
                        mAdapter?.setEmptyView(R.layout.empty_view)
                        return
                    }

                    // A non-null but empty list also reaches this point. mList is cleared and the
                    // adapter redraws zero rows, and setEmptyView is not called on this path.
                    mList.clear()
                    mList.addAll(t.data.list)
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

}
