/*
 * Builds a 21-day habit check-in chart for one target, fetched from the server by the target id
 * passed in the launching intent. initView sets up a horizontal header list of clock entries, then
 * loadData requests the record data. On success the header list is refilled, and for each clock a
 * fixed-height column of 21 dated rows is inflated, filled with that clock's recorded statuses and
 * appended to llParent. A separate status list (rvStatus) is built from the same 21 dates and
 * marks today, other days and recorded days with different codes. RecordData and RecordDStatusData
 * are the mutable row models those adapters read.
 */
package uni.huilefu.ui

import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitRecordAdapter
import uni.huilefu.adapter.GoodHabitRecordExplainAdapter
import uni.huilefu.adapter.GoodHabitRecordStatusAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitDetailTarget
import uni.huilefu.bean.GoodHabitRecordClock
import uni.huilefu.bean.GoodHabitRecordData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork
import uni.huilefu.utils.logE

class GoodHabitRecordActivity : BaseActivity() {
    /**
     * Length of one day in milliseconds (24 × 60 × 60 × 1000); row i of a column is the target's
     * start time plus i of these.
     */
    private val day21Time = 86400000
    /**
     * Upper bound of the inclusive 0..day loop, so every column gets 21 rows; column height also
     * uses day + 1 rows.
     */
    private val day = 20
    /**
     * Row height in dp; with the 10 dp spacing a column is (20 + 1) × dp2px(25 + 10) = 21 ×
     * dp2px(35) pixels tall.
     */
    private val adapterItemHeight = 25f
    /**
     * Spacing passed to each column's GirldItemDecoration and added to the row height when sizing
     * the column.
     */
    private val adapterSpaces = 10

    /**
     * Header adapter over mList; it is created in initRecycle, so it stays null until initView has
     * run.
     */
    var mAdapter: GoodHabitRecordExplainAdapter? = null
    val mList = ArrayList<GoodHabitRecordClock>()
    val dataLV = MutableLiveData<GoodHabitDetailTarget>()

    companion object {
        private const val TARGET_ID = "TARGET_ID"
        const val leftHeight = 40f
        // Starts this screen with the target id stored under TARGET_ID, which loadData reads back
        // with a default of 0.
        fun getInstance(targetId: Int) {
            val intent = Intent(activity, GoodHabitRecordActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_click_record)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_record
    }

    /**
     * initRecycle must run before loadData so that mAdapter exists when onSuccess refreshes it.
     */
    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)
        loadData()
    }

    override fun wingetListener() {
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodHabitRecord(
                intent.getIntExtra(
                    TARGET_ID, 0
                )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GoodHabitRecordData>() {
                // Refreshes the header list from the clock entries, then builds one dated column
                // per clock and finally binds the status list.
                override fun onSuccess(t: BaseResp<GoodHabitRecordData>) {
                    mList.clear()
                    mList.addAll(t.data.clock)
                    mAdapter?.notifyDataSetChanged()

                    //最后才是每个目标的 记录情况
                    val list = ArrayList<RecordDStatusData>()

                    // Each clock gets its own list1 and its own inflated column; the column width
                    // divides the available width by the number of clocks.
                    t.data.clock.forEachIndexed { index, clock ->
                        list.clear()
                        //总共开始的时间 和 开始21天的 日期
                        val list1 = ArrayList<RecordData>()
                        // Only the first target is used as the start date; if there are no
                        // targets, list1 and list stay empty and the column has no rows.
                        t.data.target.filterIndexed { index, target ->
                            index == 0
                        }.forEach { target ->
                            //21天的日期
                            for (i in 0..day) {
                                // Example: for i = 3 the row date is the parsed start time plus 3
                                // × 86400000 ms, i.e. three days later; a null parse result throws
                                // here.
                                val dayMillis =
                                    AppUtils.getTime(target.time)?.toLong()!! + day21Time * i
                                val time = AppUtils.getTimeToString(dayMillis, "yyyy-MM-dd")
                                list1.add(
                                    RecordData(time, 0)
                                )
                                logE(
                                    "TTTT",
                                    time + " --- " + AppUtils.getDataStr(
                                        System.currentTimeMillis(),
                                        "yyyy-MM-dd"
                                    )
                                )
                                // Status row code: 0 when the row date equals today's yyyy-MM-dd
                                // string, otherwise 1.
                                list.add(
                                    RecordDStatusData(
                                        time, if (time == AppUtils.getDataStr(
                                                System.currentTimeMillis(),
                                                "yyyy-MM-dd"
                                            )
                                        ) {
                                            0
                                        } else {
                                            1
                                        }
                                    )
                                )
                            }

                        }
                        // Matching is by exact yyyy-MM-dd string, so a record whose date falls
                        // outside the 21 rows changes nothing.
                        val list2 = clock.records
                        if (list2 != null && list2.isNotEmpty()) { // 如果记录不为空
                            list2.forEach { data ->
                                list1.filter { item ->
                                    item.time == data.date
                                }.forEach { item ->
                                    item.status = data.status.toInt()
                                }

                                // Recorded days become 2 in the status list, except today, which
                                // keeps 0.
                                list.filter { item ->
                                    item.time == data.date && item.time != AppUtils.getDataStr(
                                        System.currentTimeMillis(),
                                        "yyyy-MM-dd"
                                    )
                                }.forEach { item ->
                                    item.status = 2
                                }

                            }
                        } else {//如果记录为空
                            // With no records, every row dated on or before today gets status 2;
                            // later rows keep the default 0. Both sides are parsed from yyyy-MM-dd
                            // strings, so the comparison is by calendar day.
                            list1.forEach { item ->

                                if (AppUtils.getTime(
                                        AppUtils.getDataStr(
                                            System.currentTimeMillis(), "yyyy-MM-dd"
                                        ), "yyyy-MM-dd"
                                    )!!.toLong() >=
                                    AppUtils.getTime(
                                        item.time,
                                        "yyyy-MM-dd"
                                    )!!.toLong()
                                ) {
                                    item.status = 2

                                }

                            }
                        }

                        // Each clock inflates its own copy of recycle_view_layout, holding its own
                        // RecyclerView for that clock's 21 rows.
                        var inflater =
                            LayoutInflater.from(activity)
                                .inflate(R.layout.recycle_view_layout, null)
                        //Recycle 点击记录右边
                        var rightAdapter1 =
                            GoodHabitRecordAdapter(R.layout.adapter_good_habit_record, list1)
                        val rightRecyclerView1 =
                            inflater.findViewById<RecyclerView>(R.id.recyclerView)
                        rightRecyclerView1.adapter = rightAdapter1
                        rightRecyclerView1.layoutManager =
                            object : LinearLayoutManager(rightRecyclerView1.context) {
                                // Vertical scrolling is off, so the column shows all rows inside
                                // the fixed height it is given when added.
                                override fun canScrollVertically(): Boolean {
                                    return false
                                }

                            }
                        rightRecyclerView1.addItemDecoration(
                            GirldItemDecoration(
                                adapterSpaces
                            )
                        )
                        rightAdapter1.notifyDataSetChanged()


                        // Example: with screenWidth 1080, dp2px(40f) giving 120 and 3 clocks, each
                        // column is (1080 − 120) / 3 = 320 px wide; its height is 21 × dp2px(35).
                        findViewById<LinearLayout>(R.id.llParent).addView(
                            inflater,
                            (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / t.data.clock.size,
                            (day + 1) * AppUtils.dp2px(
                                adapterItemHeight + adapterSpaces
                            )

                        )

                    }
                    //定义21天的日历显示，每日虚框增加 成功 和 失败
                    var rightRecycleViewStatusAdapter =
                        GoodHabitRecordStatusAdapter(R.layout.adapter_good_habit_record_status, list)
                    // Bound once after the loop, so it shows whatever list holds after the last
                    // clock's pass.
                    val rightRecycleViewStatus =
                        findViewById<RecyclerView>(R.id.rvStatus)
                    rightRecycleViewStatus.adapter = rightRecycleViewStatusAdapter
                    rightRecycleViewStatus.layoutManager =
                        object : LinearLayoutManager(rightRecycleViewStatus.context) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }

                        }
                    rightRecycleViewStatusAdapter.notifyDataSetChanged()

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })

    }

    /**
     * The header list is given the same width, screen width minus 40 dp, that the clock columns in
     * llParent split between them.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitRecordExplainAdapter(R.layout.good_habit_record_explain_adapter, mList)
        recyclerView.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(40f)
        recyclerView.adapter = mAdapter
        // Horizontal, so each clock entry sits above the column appended for it in the same order.
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemLeftOrRightUserWork(14))
        mAdapter?.notifyDataSetChanged()
    }

    data class RecordData(val time: String, var status: Int)

    data class RecordDStatusData(val time: String, var status: Int)
}
