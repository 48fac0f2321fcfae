/*
 * Shows a paged list of course profit records together with a total, driven by
 * BeautifulCourseProfitViewModel. initView creates the view model, binds the RecyclerView and
 * starts the first load. The refresh and load-more listeners change the shared mPage and mList
 * before loading again. The onObserve callback appends each delivered page and settles the refresh
 * layout's state. mViewModel is lateinit, so initView must run before the listeners or the
 * observer touch it.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.BeautifulCourseProfitViewModel

class BeautifulProfitActivity : BaseActivity() {

    private lateinit var mViewModel: BeautifulCourseProfitViewModel

    override fun initView() {
        // The factory hands the activity to the view model, and ViewModelProviders keeps one
        // instance per activity across configuration changes.
        var viewModel = ViewModelProviders.of(
                this,
                BeautifulCourseProfitViewModel.BeautifulCourseProfitViewModelFactory(getActivity())
        )[BeautifulCourseProfitViewModel::class.java]
        viewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))
        viewModel.loadData(true)
        mViewModel = viewModel
    }

    override fun wingetListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener { refreshLayout ->
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                // Clearing the rows and resetting mPage to 1 makes the observer's addAll rebuild
                // the list from page one instead of appending to stale rows.
                mViewModel.mList.clear()
                mViewModel.mPage = 1
                mViewModel.loadData()
            }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnLoadmoreListener { refreshLayout ->
                mViewModel.mPage += 1
                mViewModel.loadData()
            }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this) { data ->
            findViewById<TextView>(R.id.tvTotalProfit).text = data.sum.toString()
            mViewModel.mList.addAll(data.list.rowList)
            // Only when the accumulated list is still empty are both gestures disabled and the
            // empty layout shown.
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
            // With pageCount 3, pages 1 and 2 reset the no-more-data state, and page 3 closes off
            // load more. A refresh sets mPage back to 1, so the next response reopens it.
            if (mViewModel.mPage >= data.list.pageCount) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_profit
    }

    override fun setTitle(): String {
        return "课程列表"
    }

    companion object {
        fun getInstance() {
            val intent = Intent(getActivity(), BeautifulProfitActivity::class.java)
            getActivity().startActivity(intent)
        }
    }
}
