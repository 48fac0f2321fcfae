/*
 * Shows the user's habit targets in a vertical list, opens a target's detail when tapped and
 * deletes a target after confirmation. initRecycle builds the adapter over mList and registers
 * this view model as the adapter's delete listener. loadData only posts the fetched
 * GoodHabitMannerBean to dataLV and does not touch mList. A delete flows from onTargetDelete
 * through a confirm popup to delete, which calls loadData again on success so dataLV observers
 * receive the updated data.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitDoingTargetDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitMannerBean
import uni.huilefu.bean.GoodHabitMannerData
import uni.huilefu.bean.GoodHabitMannerImageBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

class GoodHabitDoingTargetViewModel(private val activity: BaseActivity) :
    ViewModel(),
    GoodHabitDoingTargetDetailAdapter.GoodHabitDoingTargetListener{

    private var mAdapter: GoodHabitDoingTargetDetailAdapter? = null

    val mList = ArrayList<GoodHabitMannerData>()
    val dataLV = MutableLiveData<GoodHabitMannerBean>()

    /**
     * Read-only view of mAdapter; null until initRecycle has run.
     */
    val adapter: GoodHabitDoingTargetDetailAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitDoingTargetDetailAdapter(R.layout.adapter_good_habit_doing_target_detail, mList)
        recyclerView.adapter = mAdapter

        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))

        // mAdapter was assigned just above, so the !! cannot fail here. Registering this routes
        // the adapter's delete action to onTargetDelete.
        mAdapter!!.setGoodHabitDoingTargetListener(this)

        mAdapter?.setOnItemClickListener { _, _, position ->
            GoodHabitDetailActivity.getInstance(mList[position].targetId)
        }

        // Refreshes with whatever mList holds now, which is empty unless it was filled before
        // initRecycle.
        mAdapter?.notifyDataSetChanged()
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitManner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GoodHabitMannerBean>() {
                override fun onSuccess(t: BaseResp<GoodHabitMannerBean>) {
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Only the confirm button runs delete; cancel has no listener, so dismissing the popup changes
     * nothing.
     */
    override fun onTargetDelete(item: GoodHabitMannerData) {
        XPopup.Builder(activity)
            .asConfirm("确定删除？", "删除后数据不可恢复",
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok),
                {
                    delete(item)
                }, null, false)
            .show()
    }

    fun delete(item: GoodHabitMannerData) {
        // Sends both the row id and its targetId. BaseObserver here receives the activity, unlike
        // the one in loadData.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitDeleteImage(item.id, item.targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GoodHabitMannerImageBean>(activity, "", false) {
                override fun onSuccess(t: BaseResp<GoodHabitMannerImageBean>) {
                    // Reloads the whole dataset instead of removing the row locally, so the list
                    // shown comes from the server again.
                    loadData()
                }

                // A failed delete triggers no reload, so the row remains as it was.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    class GoodHabitDoingTargetViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitDoingTargetViewModel(activity) as T
        }

    }
}
