/*
 * Shows the test items of the 《爱能语录》 assessment in a vertical list. initView first binds a
 * RecyclerView to an adapter built over mList, then test() requests the items through Retrofit on
 * an IO thread and handles the result on the main thread. The adapter and the success handler
 * share mList, so each response replaces that list's contents in place and the adapter is then
 * told to redraw. The list must be set up before the request starts, so that mAdapter already
 * exists when the result lands.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.PublicPunchCardEvaluationAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.PublicPunchCard21EvaluationBean
import uni.huilefu.bean.PublicPunchCard21EvaluationData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

/**
 * 《爱能语录》测试考核页面
 */
class PublicPunchCard21EvaluationActivity : BaseActivity() {

    private var mAdapter: PublicPunchCardEvaluationAdapter? = null
    /**
     * Handed to the adapter at construction; the success handler refills this same instance
     * instead of assigning a new list, then notifies the adapter.
     */
    val mList: MutableList<PublicPunchCard21EvaluationData> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.activity_public_punch_card21_evaluation
    }

    override fun setTitle(): String {
        return "《爱能语录》测试考核"
    }

    override fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        initRecycle(recyclerView)
        // Runs after initRecycle so mAdapter is set before any response arrives; had it been null,
        // the safe call in onSuccess would skip the redraw.
        test()
    }

    override fun wingetListener() {
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = PublicPunchCardEvaluationAdapter(R.layout.adapter_public_punch_card_evaluation, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position -> }
    }

    /**
     * 测试考核
     */
    fun test() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .publicPunchCard21Test()
            .subscribeOn(Schedulers.io())  //请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
            .subscribe(object : BaseObserver<PublicPunchCard21EvaluationBean>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21EvaluationBean>) {
                    // Clearing before adding makes every response replace the shown rows instead
                    // of appending to them, so repeating the request never duplicates items.
                    mList.clear()
                    mList.addAll(t.data.list)
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

}
