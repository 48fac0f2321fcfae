/*
 * Shows a paged course list backed by BeautifulCourseListViewModel. initView builds the view model
 * and requests the first page, the refresh layout's listeners reset or advance mViewModel.mPage
 * and reload, and onObserve appends each delivered page to the shared mList and settles the
 * refresh layout. Each response is appended rather than replacing mList, so a refresh must clear
 * mList and reset mPage before it loads.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.BeautifulCourseListViewModel
import android.widget.FrameLayout

class BeautifulCourseListActivity : BaseActivity() {


    companion object {
        private const val SPEECH_ID = "SPEECH_ID"
        /**
         * Starts this screen with speechId stored under the SPEECH_ID extra; speechId is 0 when
         * the caller omits it.
         */
        fun getInstance(speechId: Int = 0) {
            val intent =
                Intent(activity, BeautifulCourseListActivity::class.java).apply {
                    putExtra(SPEECH_ID, speechId)
                }
            activity.startActivity(intent)

        }
    }


    override fun setTitle() = "课程列表"

    private lateinit var mViewModel: BeautifulCourseListViewModel


    override fun initView() {
        // The view model must exist before initRecycle, loadData and the dataLv subscription in
        // onObserve.
        mViewModel =
            ViewModelProviders.of(
                this,
                BeautifulCourseListViewModel.BeautifulCourseListViewModelFactory(activity)
            )
                .get(BeautifulCourseListViewModel::class.java)
        mViewModel.initRecycle(findViewById(R.id.recyclerView))
        mViewModel.loadData(true)


    }

    override fun wingetListener() {
        findViewById<FrameLayout>(R.id.flSearch).click {
            val intent = Intent(this, BeautifulListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Clears the finished load-more state so paging works again after the last page, then
            // empties the list and redraws before page 1 is requested.
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false);
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page advances before the request, so after page 1 the next request is for page
            // 2.
            mViewModel.mPage++
            mViewModel.loadData()
        }


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_list
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this, Observer {
            mViewModel.mList.addAll(it.list)
            // An empty total after appending turns off both gestures and shows the empty layout.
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
            // With totalPage 3, loading page 3 gives mPage 3 and a no-more-data footer, while
            // after pages 1 and 2 the footer is reset so load-more stays available.
            if (mViewModel.mPage >= it.totalPage) {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }

        })
    }
}
