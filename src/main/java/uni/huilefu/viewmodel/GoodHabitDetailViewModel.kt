/*
 * Loads the detail for one habit target and shows its habits in a horizontal list, where tapping a
 * habit marks it as done. initRecycle must run first to build mAdapter over mList. loadData
 * refills that same list, marks the habits the server reports as already done, refreshes the
 * adapter and posts the first target to dataLV. Tapping an unselected habit sends goodHabitClick
 * and sets its select flag locally at once. Selected habits ignore taps, so each habit is reported
 * at most once from this screen.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitDetailData
import uni.huilefu.bean.GoodHabitDetailHabit
import uni.huilefu.bean.GoodHabitDetailTarget
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork
import uni.huilefu.utils.ToastUtil

class GoodHabitDetailViewModel(private val activity: BaseActivity, private val targetId: Int) :
    ViewModel() {

    /**
     * Stays null until initRecycle runs. The ?. refresh calls in loadData are skipped before then,
     * but mList is still filled.
     */
    var mAdapter:GoodHabitDetailAdapter? = null
    /**
     * loadData clears and refills this same instance rather than assigning a new list, and the
     * item-click handler indexes into it by adapter position.
     */
    val mList = ArrayList<GoodHabitDetailHabit>()

    val dataLV = MutableLiveData<GoodHabitDetailTarget>()


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitDetailAdapter(R.layout.good_habit_detail_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.HORIZONTAL,false)

        // 间距
        recyclerView.addItemDecoration(SpacesItemLeftOrRightUserWork(14))

        mAdapter?.notifyDataSetChanged()

        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mList[position].select) return@setOnItemClickListener
            click(mList[position].targetId, mList[position].id, mList[position].userId)
            // The flag is set before the server answers and is not changed by the result click
            // gets back.
            mList[position].select = !mList[position].select
            mAdapter?.notifyDataSetChanged()
        }

    }

    fun click(targetId: Int, habitId: Int, userId: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitClick(targetId, habitId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A status of 200 is handled silently; any other status shows the server's errmsg.
                // Transport errors go to the empty error handler and show nothing.
                if (it.status == 200) return@subscribe
                ToastUtil.showShortToast(it.errmsg)
            }, { })
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitMannerDetail(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GoodHabitDetailData>() {
                override fun onSuccess(t: BaseResp<GoodHabitDetailData>) {

                    // An empty habit array leaves the previous mList and adapter contents as they
                    // were.
                    if (t.data.habit.isNotEmpty()) {
                        mList.clear()
                        mList.addAll(t.data.habit)

                        // For each habit, select is set when any list entry has a habitId equal to
                        // that habit's id. Example: habits with ids 3, 5 and 7 and list habitIds
                        // [5] mark only habit 5.
                        if (!t.data.list.isNullOrEmpty()) {
                            for (habit in mList) {
                                t.data.list.filter { it.habitId == habit.id }.forEach {
                                    habit.select = true
                                }
                            }
                        }

                        mAdapter?.notifyDataSetChanged()
                    }

                    if (t.data.target.isNotEmpty()) {
                        // Keeps only index 0, so with three targets only the first is posted. An
                        // empty target array posts nothing and dataLV keeps its old value.
                        t.data.target.filterIndexed {index,_ ->
                            index == 0
                        }.forEach {
                            dataLV.postValue(it)
                        }
                    }
                }

                // Load failures are ignored, leaving the list and dataLV unchanged.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    class GoodHabitDDetailViewModelFactory(
        private val activity: BaseActivity,
        private val targetId: Int
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitDetailViewModel(activity, targetId) as T
        }

    }
}
