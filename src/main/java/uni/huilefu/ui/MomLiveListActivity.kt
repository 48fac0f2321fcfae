/*
 * Lists catalogue entries fetched from the server, and tapping an entry opens MomLiveActiivty with
 * this screen's title and that entry's courseImg and brief. mList is the single list shared by the
 * adapter, the click handler and the response handler. initView binds the adapter before loadData
 * runs, so the later notifyDataSetChanged reaches it. The request runs on the IO scheduler and its
 * result is delivered on the main thread, which is where mList is changed.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mom_live_list.*
import uni.huilefu.R
import uni.huilefu.adapter.MomLiveListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.bean.BeautifulCourseListBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class MomLiveListActivity : BaseActivity() {
    private var mAdapter: MomLiveListAdapter? = null
    /**
     * Passed to the adapter by reference, so it is updated in place and never reassigned.
     */
    val mList = mutableListOf<BeautifulCourseCatalogData>()

    //数据
    val dataLv = MutableLiveData<BeautifulCourseListBean>()

    companion object {
        const val TITLE = "TITLE"
        // Starts the screen instead of returning an instance; TITLE is required later by setTitle
        // and by each item click.
        fun getInstance(title: String) = activity.startActivity(
            Intent(
                activity,
                MomLiveListActivity::class.java
            ).apply {
                putExtra(TITLE, title)
            })
    }

    override fun setTitle(): String = intent.getStringExtra(TITLE)!!
    override fun setLayoutId(): Int = R.layout.activity_mom_live_list
    override fun initView() {
        initRecycle(recyclerView)

        loadData()
    }

    override fun wingetListener() {

    }


    /**
     * Must run before loadData: until then mAdapter is null, and the response's notify call does
     * nothing.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MomLiveListAdapter(R.layout.adapter_mom_live_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                10,
                true
            )
        )
        mAdapter?.notifyDataSetChanged()
        // position indexes mList directly, which works because the adapter shows this same list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            MomLiveActiivty.getInstance(
                intent.getStringExtra(TITLE)!!,
                mList[position].courseImg,
                mList[position].brief
            )
        }
    }

    /**
     * Requests a fixed catalogue path and replaces the whole list on success.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE
            .getServiceAPP(APIService::class.java)
            .beautifulCourseCatalogue("https://api.example:443/api/huilefu/v1/course/catalogueList/34")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<BeautifulCourseCatalogData>>(activity, "", true) {
                override fun onSuccess(t: BaseResp<List<BeautifulCourseCatalogData>>) {
                    // Clearing before addAll stops repeated loads from appending duplicates.
                    mList.clear()
                    mList.addAll(t.data)
                    mAdapter?.notifyDataSetChanged()
                }

                // Errors are ignored here, so the list keeps its previous contents, which are
                // empty on the first load.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
