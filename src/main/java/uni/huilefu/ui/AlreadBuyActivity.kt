/*
 * Shows a list that expandDetail2 returns for Globals.USER_ID. initView attaches an
 * AlreadyBuyAdapter backed by mList and then calls loadData. loadData runs the request on an IO
 * thread and delivers the result on the main thread. There the list contents are replaced in place
 * and the adapter is notified.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.AlreadyBuyAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ExpandDetailBean
import uni.huilefu.bean.ExpandDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

class AlreadBuyActivity : BaseActivity() {

    /**
     * The adapter is built around this same list instance, so updates must change its contents and
     * then call notifyDataSetChanged.
     */
    val mList = ArrayList<ExpandDetailData>()
    var mAdapter: AlreadyBuyAdapter? = null

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_already_buy_course)
    }

    override fun initView() {
        val recyclerView =
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The adapter must exist before loadData, so that onSuccess has something to notify;
        // mAdapter is used null-safely either way.
        initRecycle(recyclerView)
        loadData()
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .expandDetail2(Globals.USER_ID)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExpandDetailBean>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<ExpandDetailBean>) {
                    // Clearing before addAll replaces the rows instead of appending, so calling
                    // loadData again does not duplicate entries.
                    mList.clear()
                    mList.addAll(t.data.list)
                    mAdapter?.notifyDataSetChanged()
                }
            })
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = AlreadyBuyAdapter(R.layout.adapter_aleady_buy, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, _ ->
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_alread_buy
    }

    override fun wingetListener() {
    }

}
