/*
 * Shows a paged comment list in a RecyclerView inside a pull-to-refresh and load-more container.
 * initView builds the view model from the intent extras, binds the list and asks for the first
 * page. Each page arrives through dataLv and is appended to the view model's shared mList.
 * Pull-to-refresh clears the list and sets mPage back to 1, and load-more raises mPage before
 * fetching.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_beautiful_teacher_comment.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.BeautifulCommentViewModel

/**
 * (课程详情)评论列表
 */
class BeautifulCommentActivity : BaseActivity() {
    companion object {
        /**
         * Starts the activity from getActivity() and passes both values as extras, which initView
         * reads back.
         */
        fun getInstance(
            flag: Int,
            commentId: Int,
        ) {
            val intent = Intent(getActivity(), BeautifulCommentActivity::class.java)
            intent.putExtra("COMMENT_ID", commentId)
            intent.putExtra("FLAG", flag)
            getActivity().startActivity(intent)
        }
    }

    private lateinit var mViewModel: BeautifulCommentViewModel

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this) {
            // Pages pile up in mList, so a refresh must clear the list before page 1 arrives or
            // entries would repeat.
            mViewModel.mList.addAll(it.list)
            // When the list is still empty after the append, both gestures are turned off and the
            // empty layout is shown.
            if (mViewModel.mList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.mAdapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.mAdapter?.notifyDataSetChanged()
            if (smartRefresh.isLoading) {
                smartRefresh.finishLoadmore()
            }
            if (smartRefresh.isRefreshing) {
                smartRefresh.finishRefresh()
            }
            // With mPage 3 and totalPage 3 the footer reports no more data; with mPage 2 it is
            // reset so load-more can fire again.
            if (mViewModel.mPage >= it.totalPage) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_teacher_comment
    }

    override fun setTitle(): String {
        return "评论"
    }

    override fun initView() {
        // A missing COMMENT_ID falls back to 0 and a missing FLAG falls back to 1.
        val commentViewModelFactory = BeautifulCommentViewModel.BeautifulCommentViewModelFactory(
            getActivity(),
            intent.getIntExtra("COMMENT_ID", 0),
            intent.getIntExtra("FLAG", 1)
        )
        mViewModel = ViewModelProviders.of(this, commentViewModelFactory)
            .get(BeautifulCommentViewModel::class.java)
        mViewModel.initRecycle(
            findViewById(R.id.recyclerView)
        )
        mViewModel.comment()
    }

    override fun wingetListener() {
        smartRefresh.setOnRefreshListener {
            // Clears any earlier no-more-data state so load-more works after the refresh.
            smartRefresh.setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.mAdapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.comment()
        }
        smartRefresh.setOnLoadmoreListener {
            // The page is raised before the request, and the observer compares it with totalPage.
            mViewModel.mPage++
            mViewModel.comment()
        }
    }
}
