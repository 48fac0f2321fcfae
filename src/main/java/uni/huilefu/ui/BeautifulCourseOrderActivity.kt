/*
 * Shows the history order list with the same paging flow as the course list. initView creates
 * BeautifulCourseOrderViewModel and loads the first page through loadDate, refresh and load-more
 * adjust mViewModel.mPage, and the dataLV observer appends each page to mList and ends the current
 * gesture. Results are appended, so a refresh clears mList and resets mPage to 1 before it
 * reloads.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.BeautifulCourseOrderViewModel

class BeautifulCourseOrderActivity : BaseActivity() {
    override fun setTitle() = AppUtils.getString(R.string.string_history_order)


    private lateinit var mViewModel: BeautifulCourseOrderViewModel

    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this, BeautifulCourseOrderViewModel.BeautifulCourseOrderViewModelFactory(activity)
        ).get(
            BeautifulCourseOrderViewModel::class.java
        )
        mViewModel.initRecycle(findViewById(R.id.recyclerView))
        mViewModel.loadDate()



    }

    override fun wingetListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false);
            // The adapter is not notified here; the cleared list is redrawn only when the observer
            // receives the new page and calls notifyDataSetChanged.
            mViewModel.mList.clear()
            mViewModel.mPage = 1
            mViewModel.loadDate()


        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            mViewModel.mPage++
            mViewModel.loadDate()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer {
            // A response without a list leaves mList unchanged, but the gesture is still finished
            // and the no-more-data state is still updated.
            if (it.list != null) {
                mViewModel.mList.addAll(it.list)
            }
            if (mViewModel.mList.size == 0) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }

            mViewModel.adapter?.notifyDataSetChanged()
            if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
            if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }
            // When mPage reaches totalPage, for example page 2 of 2, load-more closes with a
            // no-more-data footer; otherwise it is reopened.
            if (mViewModel.mPage >= it.totalPage) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }

        })

    }

    override fun setLayoutId() = R.layout.activity_beautiful_course_order


}
