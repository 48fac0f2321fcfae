/*
 * Shows a paged course list for one speech id, teacher image and teacher name passed as intent
 * extras, with a search entry, pull-to-refresh and load-more. The view model holds mList, mPage
 * and dataLv. The refresh and load-more listeners change mPage and call loadData, and the dataLv
 * observer appends each page to mList and settles the refresh layout's state.
 */
package uni.huilefu.ui

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_beautiful_teacher_to_course_list.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.BeautifulTeacherToCourseListViewModel

class BeautifulTeacherToCourseListActivity : BaseActivity() {
    override fun setTitle() = "课程列表"

    override fun setLayoutId() = R.layout.activity_beautiful_teacher_to_course_list

    /**
     * Assigned in initView; the listeners and onObserve both use it, so neither may run before
     * initView.
     */
    private lateinit var mViewModel: BeautifulTeacherToCourseListViewModel

    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulTeacherToCourseListViewModel.BeautifulTeacherToCourseListViewModelFactory(
                activity,
                intent.getIntExtra(SPEECH_ID, 0),
                intent.getStringExtra(TEACHER_IMG)!!,
                intent.getStringExtra(TEACHER_NAME)!!
            )
        )
            .get(BeautifulTeacherToCourseListViewModel::class.java).apply {
                initRecycle(recyclerView)
                loadData(true)
            }

    }

    override fun wingetListener() {
        flSearch.click { startActivity(Intent(this@BeautifulTeacherToCourseListActivity, BeautifulListActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK)) }
        // A refresh restarts from page 1. mList is cleared first because the observer appends,
        // which would otherwise duplicate rows. setLoadmoreFinished(false) reopens load-more after
        // an earlier end-of-data state.
        smartRefresh.setOnRefreshListener { refreshLayout ->
            smartRefresh.setLoadmoreFinished(false)
            mViewModel.run {
                mList.clear()
                mPage = 1
                loadData()
            }

        }
        smartRefresh.setOnLoadmoreListener { refreshLayout ->
            mViewModel.run {
                // mPage is advanced before the request, so it already holds the requested page
                // number when the result arrives and is checked against totalPage.
                mPage++
                loadData()
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.run {
            dataLv.observe(this@BeautifulTeacherToCourseListActivity, Observer {
                mList.addAll(it.list)
                // Refresh and load-more are both switched off only when nothing at all has been
                // loaded, and nothing here switches them back on.
                if (mList.isEmpty()) {
                    smartRefresh.setEnableRefresh(false)
                    smartRefresh.setEnableLoadmore(false)
                    adapter?.setEmptyView(R.layout.empty_view)
                }
                adapter?.notifyDataSetChanged()
                if (smartRefresh.isLoading) {
                    smartRefresh.finishLoadmore()
                }
                if (smartRefresh.isRefreshing) {
                    smartRefresh.finishRefresh()
                }
                // For example, with totalPage 3, mPage is 3 after page 3 arrives, so the footer
                // shows no more data; after page 2 it is reset so loading can continue.
                if (mPage >= it.totalPage) {
                    smartRefresh.finishLoadmoreWithNoMoreData()
                } else {
                    smartRefresh.resetNoMoreData()
                }
            })


        }
    }

    companion object {
        private const val SPEECH_ID = "SPEECH_ID"
        private const val TEACHER_IMG = "TEACHER_IMG"
        private const val TEACHER_NAME = "TEACHER_NAME"

        fun getInstance(
            speechId: Int = 0,
            teacherImage: String = "",
            teacherName: String = ""
        ) {
            val intent = Intent(activity, BeautifulTeacherToCourseListActivity::class.java)
            intent.putExtra(SPEECH_ID, speechId)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra(TEACHER_IMG, teacherImage)
            activity.startActivity(intent)
        }

    }
}
