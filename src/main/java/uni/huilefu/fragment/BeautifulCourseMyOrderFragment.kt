/*
 * Shows paged results from a BeautifulCourseOrder2ViewModel. initView builds the view model, binds
 * the recyclerView and loads the first page. Refresh and load-more change the view model's mPage
 * and mList and then call loadDate again. onObserve appends each delivered page and settles the
 * smartRefresh state.
 */
package uni.huilefu.fragment

import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_beautiful_course_my_order.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.BeautifulCourseOrder2ViewModel

class BeautifulCourseMyOrderFragment : BaseFragment() {

    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_my_order
    }

    private lateinit var mViewModel: BeautifulCourseOrder2ViewModel
    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulCourseOrder2ViewModel.BeautifulCourseOrder2ViewModelFactory(BaseActivity.activity)
        ).get(BeautifulCourseOrder2ViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadDate()
    }

    override fun wingetListener() {
        // Clearing mList first is needed, because onObserve appends each page.
        smartRefresh.setOnRefreshListener {
            smartRefresh.setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.loadDate()
        }
        smartRefresh.setOnLoadmoreListener {
            // mPage is raised before loadDate. Nothing here lowers it again if that load fails.
            mViewModel.mPage++
            mViewModel.loadDate()
        }
    }

    override fun lazyLoad() {

    }

    override fun onObserve() {
        super.onObserve()
        // Each delivered page is appended, not replaced. A null list leaves mList as it was but
        // still closes the spinners.
        mViewModel.dataLV.observe(this, {
            if (it.list != null) {
                mViewModel.mList.addAll(it.list)
            }
            // When no rows exist, both gestures are switched off and empty_view is shown.
            if (mViewModel.mList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (smartRefresh.isLoading()) {
                smartRefresh.finishLoadmore()
            }
            if (smartRefresh.isRefreshing()) {
                smartRefresh.finishRefresh()
            }
            // For example, with totalPage 2, reaching mPage 2 stops load-more. A smaller mPage
            // resets the no-more-data flag.
            if (mViewModel.mPage >= it.totalPage) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }

        })
    }
}
