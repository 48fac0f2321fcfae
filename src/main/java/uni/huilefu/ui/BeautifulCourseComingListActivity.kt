/*
 * Shows a paged course list with pull-to-refresh and load-more. The ViewModel holds the rows, the
 * page number and the adapter; this activity asks it to load and adds each page it delivers
 * through dataLv. Refresh clears the rows and resets the page to 1, and load-more moves to the
 * next page. Each result is appended, shows an empty view when there are no rows, stops the
 * running animation, and ends load-more once a page comes back short.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_beautiful_course_coming_list.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.BeautifulCourseComingListViewModel

class BeautifulCourseComingListActivity : BaseActivity() {
    private lateinit var mViewModel: BeautifulCourseComingListViewModel
    override fun initView() {
        // The ViewModel is scoped to this activity and built by its factory from getActivity().
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulCourseComingListViewModel.BeautifulCourseComingListViewModelFactory(
                getActivity()
            )
        )
            .get(BeautifulCourseComingListViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        // The first load passes true, while the refresh and load-more listeners call loadData
        // without an argument.
        mViewModel.loadData(true)
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener {
            // Clears an earlier no-more-data state so load-more works again after the list is
            // reloaded.
            smartRefresh.setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.loadData()
        }
        smartRefresh.setOnLoadmoreListener {
            // Page 2 becomes 3, for example; the observer appends those rows after the ones
            // already loaded.
            mViewModel.mPage = mViewModel.mPage + 1
            mViewModel.loadData()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this, Observer {
            if (it.list.rowList!=null){
                mViewModel.mList.addAll(it.list.rowList!!)
            }
            // With no rows at all, both gestures are switched off and the empty layout is shown;
            // nothing in this activity switches them back on.
            if (mViewModel.mList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            //控件的结束动画
            if (smartRefresh.isLoading) smartRefresh.finishLoadmore()
            if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
            // Compares the rows returned with pageSize. A page with fewer rows than pageSize ends
            // load-more.
            if ((it.list.rowList?.size ?: 0) < it.list.pageSize) {
                // With pageSize 10, a page of 7 rows, or a null rowList counted as 0, lands here;
                // a full page of 10 goes to resetNoMoreData instead.
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        })
    }
    override fun setTitle() = "课程列表"
    override fun setLayoutId() =R.layout.activity_beautiful_course_coming_list
    companion object{
        /**
         * Starts the list without any extras.
         */
        fun getInstance(){
            val intent = Intent(getActivity(),BeautifulCourseComingListActivity::class.java)
            getActivity().startActivity(intent)
        }
    }
}
