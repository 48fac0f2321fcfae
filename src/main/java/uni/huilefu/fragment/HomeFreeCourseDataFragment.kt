/*
 * Shows up to eight free course groups on the second pager position and opens them when tapped.
 * initView links the page to the pager, builds the list, then loads. loadData fetches the groups
 * on an IO thread and refills mList on the main thread. A tap opens the course's detail page when
 * a group holds one course, a list page when it holds several, and nothing when it holds none.
 */
package uni.huilefu.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.HomeFreeCourseNewAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.HomeNewFissionCourse
import uni.huilefu.bean.HomeNewFissionData
import uni.huilefu.bean.HomeNewFissionX
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.FssionCourseActivity
import uni.huilefu.ui.FssionListCourseActivity
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ViewPagerForScrollView

class HomeFreeCourseDataFragment(pager: ViewPagerForScrollView? = null) : BaseFragment() {
    // A page that the system rebuilds after a restart gets no pager and takes the home page's own.
    val viewPager: ViewPagerForScrollView by lazy { pager ?: requireParentFragment().requireView().findViewById(R.id.viewPager) }

    override fun setLayoutId(): Int {
        return R.layout.fragment_home_course_data
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        // Works as on the course page but under position 1; the call is skipped while the pager
        // has no child views.
        if (viewPager.childCount != 0) {
            viewPager.setObjectForPosition(view, 1)
        }
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        initRecycle(recyclerView)
        loadData()
    }

    override fun wingetListener() {
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).homeNewFreeCourseData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeNewFissionData>() {
                override fun onSuccess(t: BaseResp<HomeNewFissionData>) {
                    // Clearing before adding makes each load replace the old groups; a response of
                    // 10 groups keeps indices 0 to 7, and an empty one leaves the list empty.
                    mList.clear()
                    // only the first 8 entries are shown
                    mList.addAll(t.data.fissionList.filterIndexed { index, homeNewFissionX ->
                        index < 8
                    })
                    mAdapter?.notifyDataSetChanged()
                }

                // On failure, mList and the adapter are left unchanged.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    val mList = ArrayList<HomeNewFissionX>()
    private var mAdapter: HomeFreeCourseNewAdapter? = null
    fun getMAdapter(): HomeFreeCourseNewAdapter? {
        return mAdapter
    }

    fun setMAdapter(mAdapter: HomeFreeCourseNewAdapter?) {
        this.mAdapter = mAdapter
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = HomeFreeCourseNewAdapter(R.layout.adapter_free_course_new, mList)
        recyclerView.adapter = getMAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(10, false)
        )
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mList[position].courses == null || mList[position].courses.isEmpty()) {
                return@setOnItemClickListener
            }
            // a single course opens its detail page, several open the list
            if (mList[position].courses.size == 1) {
                // The detail page gets the first course's id converted to Int, plus its name,
                // images, price and teacher.
                FssionCourseActivity.getInstance(
                    mList[position].courses[0].couId!!.toInt(),
                    mList[position].courses[0].name!!,
                    mList[position].courses[0].imgUrl!!,
                    mList[position].courses[0].headPicture!!,
                    mList[position].courses[0].price!!,
                    mList[position].courses[0].teacher!!,
                )
            } else {
                // With two or more courses, for example three, the whole courses list is cast to
                // ArrayList and handed to the list page.
                FssionListCourseActivity.getInstance(
                    mList[position].courses as ArrayList<HomeNewFissionCourse>
                )
            }
        }
    }
}
