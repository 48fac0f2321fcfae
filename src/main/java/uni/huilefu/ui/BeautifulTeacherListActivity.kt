/*
 * Shows a paged teacher list with pull-to-refresh and load-more. The view model owns the list, the
 * page number and the adapter. The activity changes mPage and calls loadData, and each page
 * delivered through dataLv is appended to mList. After each page, the refresh layout's loading
 * states and no-more-data flag are updated.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.BeautifulTeacherListViewModel

class BeautifulTeacherListActivity : BaseActivity() {
    companion object {
        fun getInstance() {
            val intent = Intent(getActivity(), BeautifulTeacherListActivity::class.java)
            getActivity().startActivity(intent)
        }
    }

    private lateinit var mViewModel: BeautifulTeacherListViewModel
    override fun initView() {
        val beautifulTeacherListViewModelFactory =
            BeautifulTeacherListViewModel.BeautifulTeacherListViewModelFactory(
                getActivity()
            )
        mViewModel = ViewModelProviders.of(this, beautifulTeacherListViewModelFactory)[BeautifulTeacherListViewModel::class.java]
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))
        mViewModel.loadData(true)
    }

    override fun wingetListener() {
        // Opens the search screen BeautifulListActivity in a new task.
        findViewById<FrameLayout>(R.id.flSearch).click {
            Intent(this, BeautifulListActivity::class.java).let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Clears any earlier no-more-data state, empties the list and redraws it before
            // reloading page 1, so old rows are not mixed with the fresh ones.
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.loadData()
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // Advances the page before loading; the observer compares this same mPage with
            // totalPage.
            mViewModel.mPage = mViewModel.mPage + 1
            mViewModel.loadData()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this) {
            mViewModel.mList.addAll(it.list)
            // An empty list after appending means no rows came back at all, so refresh and
            // load-more are switched off and the empty view is shown.
            if (mViewModel.mList.size == 0) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            // Ends whichever gesture, load-more or refresh, started the request.
            if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
            if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }
            // For example, with totalPage 3, page 3 marks that no more data is left, while page 2
            // resets the flag so load-more works again.
            if (mViewModel.mPage >= it.totalPage) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_teacher_list
    }

    override fun setTitle(): String {
        return "讲师列表"
    }


}
