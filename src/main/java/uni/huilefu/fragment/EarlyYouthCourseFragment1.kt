/*
 * Shows a course's section list in a RecyclerView, fetches it with Retrofit and RxJava, and marks
 * which sections may be played. The host activity must implement OnCourseDetailOperationListener2,
 * and for item clicks it must also be an EarlyYouthCourseActivity. initView sets up the adapter
 * over the shared mList and then calls request, which refills that same list in place. The
 * sections that may be played are every one up to the last whose attr4 lists AppUtils.week2.
 * Clicks, scrolls and the loaded size are passed to the host through the listener.
 */
package uni.huilefu.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.CourseStudyAdapter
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
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE

class EarlyYouthCourseFragment1 : BaseFragment() {
    override fun setLayoutId(): Int = R.layout.fragment_early_youth_course_1
    override fun lazyLoad() {

    }
    private var onOperationListener: OnCourseDetailOperationListener2? = null
    override fun initView() {
        // A host that does not implement the listener makes this cast throw a ClassCastException.
        onOperationListener = activity as OnCourseDetailOperationListener2
        val recy = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recy)
        // A missing extra gives 0, which request still fetches; only -1 is skipped. The id!!
        // throws if there is no activity or intent.
        val id = activity?.intent?.getIntExtra("COURSE_ID", 0)
        request(id!!)
    }

    private var mAdapter: CourseStudyAdapter? = null
    /**
     * The adapter holds this same instance, so it must be changed in place (clear/addAll), never
     * reassigned, or the list on screen stops updating.
     */
    val mList =  mutableListOf<WangLuoCourseData>()
    override fun wingetListener() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll callback is forwarded, whatever its direction or distance.
                onOperationListener?.onScrolled()
            }
        })
    }

    fun initRecycle( recyclerView: RecyclerView){
        mAdapter = CourseStudyAdapter(R.layout.course_study_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        val divider = SpacesItemTopUserWork(14, true)
        recyclerView.addItemDecoration(divider)
        mAdapter?.notifyDataSetChanged()
        // The checks run in order: an unpaid course only shows a toast, and a section not marked
        // canPlay shows a dialog. Otherwise only the clicked row is flagged as playing. For
        // example, clicking position 2 of 5 leaves isPlaying true at index 2 only, and then the
        // host starts that section.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val juYouthCourseActivity = activity as EarlyYouthCourseActivity
            if (!juYouthCourseActivity.isPay()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_pay))
                return@setOnItemClickListener

            }
            if (!mList[position].canPlay) {
                val juYouthCourseActivity = activity as EarlyYouthCourseActivity
                juYouthCourseActivity.dialog("请在下期进行学习～")
                return@setOnItemClickListener
            }
            mList.forEachIndexed{index, wangLuoCourseData ->
                wangLuoCourseData.isPlaying = index ==position
            }
            mAdapter?.notifyDataSetChanged()
            onOperationListener?.startVideo(position, mList[position])
        }
    }

    fun request(id: Int) {
        // -1 is the only id that skips the request.
        if (id == -1) return
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.courses.example:443/api/huilefu/v1/course/sectionList/${id}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ArrayList<WangLuoCourseData>>(){
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // Clearing and refilling keeps the adapter's reference valid.
                    mList.clear()
                    mList.addAll(t.data)
                    onOperationListener?.onSize(mList.size)
                    // Holds the last index whose attr4 lists week2 as an entry, or -1 if none
                    // does.
                    var canPlayPosition = -1
                    for ((index, data) in mList.withIndex()) {
                        // A bracketed attr4 such as "[3,4]" is matched on "3,4". Each
                        // comma-separated entry must equal the week, and a null attr4 throws.
                        if (data.attr4!!.contains("[")) {
                            logE("TTTT", data.attr4!!.subSequence(1, data.attr4!!.length - 1).toString())
                            val contains =  data.attr4!!.subSequence(1, data.attr4!!.length - 1).split(",").map { it.trim() }.contains(AppUtils.week2.toString())
                            if (contains) canPlayPosition =index
                        }else{
                            // An unbracketed value such as "5, 6" is split on commas and trimmed,
                            // so a week2 of 6 matches.
                            val contains =  data.attr4!!.split(",").map { it.trim() }.contains(AppUtils.week2.toString())
                            if (contains) canPlayPosition =index
                        }

                        }
                    // Example: with five sections where week2 matches at indices 1 and 3,
                    // canPlayPosition ends at 3, so sections 0 to 3 become playable. With no match
                    // it stays -1 and none do.
                    mList.filterIndexed { index, _ -> index<=canPlayPosition }.forEach { it.canPlay = true }
                    mAdapter?.notifyDataSetChanged()
                }

                // A failure leaves mList and the adapter as they were.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })
    }
}
