/*
 * Loads the section list of one chapter into a two-column grid and marks which sections may be
 * played; the chapter id comes from newInstance's arguments. A tap must pass two gates, the host's
 * payment state and the section's canPlay flag. Only then is the tapped section alone marked
 * playing and handed to the host's startVideo. The host activity must implement
 * OnCourseDetailOperationListener2 and be an EarlyYouthCourseActivity, since both casts assume it.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.EarlyYouthCourse2Adapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.OnCourseDetailOperationListener2
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.EarlyYouthCourseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

/**
 * The sections of one chapter in two columns; playable as in EarlyYouthCourseFragment1, up to the
 * last section whose attr4 holds this week.
 */
class EarlyYouthCourseFragment2 : BaseFragment() {
    companion object {
        private const val ID = "ID"

        fun newInstance(id: Int) = EarlyYouthCourseFragment2().apply {
            arguments = Bundle().apply { putInt(ID, id) }
        }
    }

    private var onOperationListener: OnCourseDetailOperationListener2? = null
    private var mAdapter: EarlyYouthCourse2Adapter? = null
    val mList = mutableListOf<WangLuoCourseData>()

    override fun setLayoutId(): Int = R.layout.fragment_early_youth_course_2

    override fun lazyLoad() {
    }

    override fun initView() {
        onOperationListener = activity as OnCourseDetailOperationListener2
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mAdapter = EarlyYouthCourse2Adapter(R.layout.adapter_early_youth_course_2, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.activity, 2)
        // A missing argument yields -1, which request treats as no chapter and returns without a
        // call.
        request(arguments?.getInt(ID, -1) ?: -1)
    }

    override fun wingetListener() {
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (!(activity as EarlyYouthCourseActivity).isPay()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_pay))
                return@setOnItemClickListener
            }
            if (!mList[position].canPlay) {
                (activity as EarlyYouthCourseActivity).dialog("请在下期进行学习～")
                return@setOnItemClickListener
            }
            // Clears the playing flag on every other section so only the tapped one shows as
            // playing.
            mList.forEachIndexed { index, data -> data.isPlaying = index == position }
            mAdapter?.notifyDataSetChanged()
            onOperationListener?.startVideo(position, mList[position])
        }
    }

    private fun request(id: Int) {
        if (id == -1) return
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.courses.example:443/api/huilefu/v1/course/sectionList/${id}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>() {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // Clearing before adding makes a repeated load replace the list instead of
                    // appending; null data leaves it empty.
                    mList.clear()
                    t.data?.let { mList.addAll(it) }
                    val week = AppUtils.week2.toString()
                    // attr4 is read as a bracketed comma list; e.g. with week 3, "[2, 3]" matches
                    // after trimming. last is the highest index that lists the current week, or -1
                    // if none does.
                    val last = mList.indexOfLast { it.attr4?.removePrefix("[")?.removeSuffix("]")?.split(",")?.any { w -> w.trim() == week } == true }
                    // Every section up to and including last becomes playable; with last = -1 none
                    // are.
                    mList.filterIndexed { index, _ -> index <= last }.forEach { it.canPlay = true }
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
