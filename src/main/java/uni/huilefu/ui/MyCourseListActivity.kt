/*
 * Shows the user's courses as a paged list. MyCourseListViewModel owns the list, the adapter and
 * the page counter, and this activity drives them. initView sets up the RecyclerView and requests
 * the first page. The SmartRefreshLayout load-more and pull-to-refresh listeners change mPage and
 * request again. Each response arrives through dataLV in onObserve, which appends the rows and
 * finishes whichever gesture is running. Because the view model is lateinit, it must be created in
 * initView before the listeners or the observer touch it.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyCourseListViewModel

class MyCourseListActivity : BaseActivity() {
    private lateinit var mViewModel: MyCourseListViewModel
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_my_course)
    }

    override fun setLayoutId() = R.layout.activity_my_course_list
    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyCourseListViewModel::class.java)
        mViewModel.initRecycle(
            activity,
            findViewById(R.id.recyclerView)
        )
        // Only this first request passes true; the load-more and refresh requests pass false.
        mViewModel.courseList(activity, true)
    }

    override fun wingetListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadmoreListener {
            // The page counter advances before the request, so the observer appends the next page
            // after the rows already shown.
            mViewModel.mPage++
            mViewModel.courseList(activity, false)
        }


        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            // Refresh returns to page 0 and empties the list first, because the observer only
            // appends; without the clear, the page 0 rows would be listed twice.
            mViewModel.mPage = 0
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            // Clears an earlier no-more-data state so load-more can fire again after a refresh.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh).resetNoMoreData()
            mViewModel.courseList(activity, false)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer {
            mViewModel.mList.addAll(it.rows)
            mViewModel.adapter?.notifyDataSetChanged()

            // If the list is still empty after appending, both gestures are switched off and the
            // adapter's empty view is shown; nothing here switches them back on.
            if (mViewModel.mList.size == 0) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }


            mViewModel.adapter?.notifyDataSetChanged()
            if (findViewById<SmartRefreshLayout>(R.id.smart_refresh).isLoading)
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmore()

            if (findViewById<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing)
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()

            // Example: with total 3, once load-mores take mPage to 3, the footer enters the
            // no-more-data state until a refresh resets it.
            if (mViewModel.mPage >= it.total)
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmoreWithNoMoreData()
        })
    }
}
