/*
 * Backs the screen that edits the habits under one target, identified by targetId, and submits
 * them as a clock-in. Every network call runs on the io scheduler and delivers on the main thread.
 * Fetched data reaches the UI through the LiveData fields, while restart, delete and clock-in
 * outcomes also show toasts. mList is shared by reference with the adapter built in initRecycle,
 * so that method must run before getAdapter returns non-null. The adapter calls back into
 * addTargetEdit and removeTargetEdit, and punchClock sends whatever mList holds when it is called.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitAddTargetDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.GoodHabitMannerBean
import uni.huilefu.bean.GoodHabitTargetDetailBean
import uni.huilefu.bean.Habit
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

@SuppressLint("CheckResult")
class GoodHabitAddTargetDetailViewModel(private val activity: BaseActivity,
                                        private val targetId: String) : ViewModel(), GoodHabitAddTargetDetailAdapter.GoodHabitAddTargetDetailListener {

    /**
     * Null until initRecycle runs; every call here goes through ?. so calls made earlier do
     * nothing.
     */
    private var mAdapter: GoodHabitAddTargetDetailAdapter?= null

    /**
     * Filled by postValue from network callbacks; restartLV and deleteLV only ever receive true,
     * and only when the server answers status 200.
     */
    val dataLV = MutableLiveData<GoodHabitTargetDetailBean>()
    val restartLV = MutableLiveData<Boolean>()
    val deleteLV = MutableLiveData<Boolean>()
    val targetSize = MutableLiveData<GoodHabitMannerBean>()
    /**
     * Handed to the adapter by reference, so changes show only after mAdapter is notified.
     */
    val mList = ArrayList<Habit>()

    fun getAdapter(): GoodHabitAddTargetDetailAdapter? {
        return mAdapter
    }


    /**
     * On failure nothing is posted, so dataLV keeps its previous value.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitTargetDetail(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitTargetDetailBean>() {
                    override fun onSuccess(t: BaseResp<GoodHabitTargetDetailBean>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    fun targetSize() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitManner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitMannerBean>() {
                    override fun onSuccess(t: BaseResp<GoodHabitMannerBean>) {
                        targetSize.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    /**
     * The title and message wording switch on isRestart; only the confirm button acts, running
     * restartClockData when isRestart is true and deleteClockData otherwise.
     */
    fun clockDialog(isRestart: Boolean) {
        XPopup.Builder(activity)
                .asConfirm("确定" + (if (isRestart) "重启" else "删除") + "21天？",
                        (if (isRestart) "重新开" else "删除") + "21天会清空所有打卡数据，且不可恢复",
                        AppUtils.getString(R.string.xpopup_cancel),
                        AppUtils.getString(R.string.xpopup_ok),
                        {
                            if (isRestart) {
                                restartClockData()
                            } else {
                                deleteClockData()
                            }
                        }, null, false)
                .show()
    }

    /**
     * A status other than 200 toasts errmsg; a stream error toasts its message, or an empty string
     * when the message is null.
     */
    fun restartClockData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitRestart(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == 200) {
                        restartLV.postValue(true)
                    } else {
                        ToastUtil.showShortToast(it.errmsg)
                    }
                }, { ToastUtil.showShortToast(it.message ?: "") })


    }

    /**
     * Same flow as restartClockData, but it calls the delete endpoint and reports success through
     * deleteLV.
     */
    fun deleteClockData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitDelete(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == 200) {
                        deleteLV.postValue(true)
                    } else {
                        ToastUtil.showShortToast(it.errmsg)
                    }
                }, { ToastUtil.showShortToast(it.message ?: "") })
    }


    /**
     * addFooter must run after mAdapter is assigned, because it reaches the adapter through
     * getAdapter.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitAddTargetDetailAdapter(R.layout.adapter_good_habit_add_target_detail, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        addFooter()
        mAdapter?.setGoodHabitAddTargetDetailListener(this)
        mAdapter?.setOnItemClickListener { _, _, _ ->

        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 添加底部
     */
    private fun addFooter() {
        val mFooterView = LayoutInflater.from(activity).inflate(R.layout.adapter_good_habit_add_target_detail_footer, null)
        // The footer starts an add with no habit and index -1, while addTargetEdit passes the
        // tapped habit and its position.
        mFooterView.findViewById<RelativeLayout>(R.id.rlFooter).setOnClickListener {
            loadImage(null, -1)
        }

        getAdapter()?.addFooterView(mFooterView)
    }


    /**
     *
     * 修改栏目
     */
    override fun addTargetEdit(index: Int, item: Habit) {
        loadImage(item, index)
    }

    /**
     *
     * 删除栏目
     */
    override fun removeTargetEdit(index: Int, item: Habit) {
        // Removal goes by equality through ArrayList.remove, so index is not consulted and only
        // the first equal entry is dropped. An item not in the list skips the refresh.
        if (mList.isEmpty()) {
            return
        }
        if (mList.contains(item)) {
            mList.remove(item)
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 添加栏目
     */
    fun loadImage(bean: Habit?, index: Int) {
        // LoadImageObserver receives this ViewModel, the index and the habit, so it can tell a
        // footer add (null, -1) from an edit.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitMannerImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadImageObserver(this, index, bean))
    }


    /**
     * 打卡
     */
    fun punchClock() {
        // Builds three parallel comma-joined strings in list order, with no trailing comma. For
        // example, ids 3 and 7 give "3,7"; an empty mList sends three empty strings.
        val idBuffer = StringBuffer()
        val iconBuffer = StringBuffer()
        val targetBuffer = StringBuffer()
        mList.forEachIndexed { index, bean ->
            idBuffer.append(bean.id)
            iconBuffer.append(bean.image)
            targetBuffer.append(bean.content)
            if (index != mList.size -1) {
                idBuffer.append(",")
                iconBuffer.append(",")
                targetBuffer.append(",")
            }
        }
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitPunchClock(iconBuffer.toString(), targetBuffer.toString(), targetId, idBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // targetId.toInt() throws NumberFormatException if targetId is not numeric.
                    // errmsg is toasted whatever the status.
                    if (it.status == 200) {
                        EventBus.getDefault().post(EventBusBean(13))
                        GoodHabitDetailActivity.getInstance(targetId.toInt())
                    }
                    ToastUtil.showShortToast(it.errmsg)
                }, { ToastUtil.showShortToast(it.message ?: "") })
    }


    /**
     * create ignores modelClass and casts a new GoodHabitAddTargetDetailViewModel to T, so it only
     * fits requests for that class.
     */
    class GoodHabitAddTargetDetailViewModelFactory(
            private val activity: BaseActivity,
            private val targetId: String
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitAddTargetDetailViewModel(activity, targetId) as T
        }

    }
}
