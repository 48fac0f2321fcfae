/*
 * Shows the current user's list of AnimalGangsHistory records. initView wires the RecyclerView to
 * an adapter backed by mList and then calls history(). history() fetches the records on an IO
 * thread and applies them on the main thread. Tapping any row opens AnimalGangsTestActivity. mList
 * is shared between the adapter and the network callback, so it is filled in place and each change
 * is followed by a notify.
 */
package uni.huilefu.ui

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.AnimalGangsHistoryAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AnimalGangsHistory
import uni.huilefu.bean.ItemListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class AnimalGangsHistoryActivity : BaseActivity() {
    var mAdapter: AnimalGangsHistoryAdapter? = null
    /**
     * This same instance is handed to the adapter, so it must be changed in place rather than
     * reassigned, or the adapter keeps showing the old rows.
     */
    val mList = ArrayList<AnimalGangsHistory>()

    override fun setLayoutId(): Int {
        return R.layout.activity_animal_gangs_history
    }

    override fun initView() {
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter must exist before history() runs, because the success callback notifies it
        // through mAdapter.
        initRecycle(mRecyclerView)
        history()
    }
    override fun wingetListener() {
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = AnimalGangsHistoryAdapter(R.layout.adapter_animal_gangs_history, mList, object : ItemListener {
            override fun onClick(pos: Int) {
                val intent = Intent(activity, AnimalGangsTestActivity::class.java)
                // The row position is not passed on, so every row opens the same screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GirldItemDecoration(10))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position -> }
    }

    private fun history() {
        // The request path embeds Globals.USER_ID; for example, a user id of 42 yields
        // "animal/record/42".
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java).animalGangsHistory("animal/record/${Globals.USER_ID}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayList<AnimalGangsHistory>>() {
                    override fun onSuccess(bean: BaseResp<ArrayList<AnimalGangsHistory>>) {
                        // An empty result hides the list and shows emptyView, and a non-empty one
                        // does the reverse, so each successful response leaves exactly one of the
                        // two visible.
                        if (bean.data.isEmpty()) {
                            val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            gone(mRecyclerView)
                            val emptyView = findViewById<View>(R.id.emptyView)
                            visible(emptyView)
                        } else {
                            val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            visible(mRecyclerView)
                            val emptyView = findViewById<View>(R.id.emptyView)
                            gone(emptyView)
                            // Clearing first means a repeated load replaces the rows instead of
                            // appending duplicates.
                            mList.clear()
                            mList.addAll(bean.data)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    override fun setTitle(): String {
        return "动物黑帮记录"
    }
}
