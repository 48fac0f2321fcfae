/*
 * Shows a list of free course groups and opens either a single-course screen or a course-list
 * screen, depending on how many courses the tapped group has. initView builds the RecyclerView and
 * then loads. onSuccess replaces mList in place with the response's fissionList and notifies the
 * adapter that holds that list.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.HomeFreeCourseNewAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.HomeNewFissionCourse
import uni.huilefu.bean.HomeNewFissionData
import uni.huilefu.bean.HomeNewFissionX
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class MoreFreeCourseActivity : BaseActivity() {
    override fun setTitle(): String {
        return "更多课程"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_more_free_course
    }

    override fun initView() {
        initRecycle(findViewById(R.id.recyclerView))
        loadData()
    }

    override fun wingetListener() {

    }

    var mAdapter: HomeFreeCourseNewAdapter? = null
    /**
     * Only cleared and refilled, so the adapter built in initRecycle keeps showing this same list.
     */
    val mList = arrayListOf<HomeNewFissionX>()

    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .homeNewFreeCourseData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeNewFissionData>() {
                override fun onSuccess(t: BaseResp<HomeNewFissionData>) {
                    mList.clear()
                    // Clearing first means a reload replaces the rows instead of appending to
                    // them.
                    mList.addAll(t.data.fissionList)
                    mAdapter?.notifyDataSetChanged()
                }

                // A failed request leaves the list unchanged.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = HomeFreeCourseNewAdapter(R.layout.adapter_free_course_new, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(10, true)
        )
        mAdapter?.notifyDataSetChanged()

        // p1 is a position in mList. A group whose courses is null or empty does nothing when
        // tapped.
        mAdapter?.setOnItemClickListener { _, _, p1 ->
            if (mList[p1].courses == null || mList[p1].courses.isEmpty())
                return@setOnItemClickListener

            // Exactly one course opens its detail screen directly. couId, name, imgUrl,
            // headPicture, price and teacher must all be non-null, or the !! throws.
            if (mList[p1].courses.size == 1) {
                FssionCourseActivity.getInstance(
                    mList[p1]
                    .courses[0].couId!!.toInt(),
                    mList[p1].courses
                    [0].name!!, mList[p1].courses
                    [0].imgUrl!!,mList[p1].courses
                    [0].headPicture!!,
                    mList[p1].courses
                    [0].price!!,
                    mList[p1].courses
                    [0].teacher!!)
            } else {
                // Two or more courses open the list screen, and the cast requires courses to be an
                // ArrayList at runtime.
                FssionListCourseActivity.getInstance(mList[p1].courses as ArrayList<HomeNewFissionCourse>)
            }
        }
    }

}
