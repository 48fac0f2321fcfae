/*
 * Drives a three-level browsing screen: a row of top tabs, an optional left column of second-level
 * categories, and a paged right-hand content list inside a SmartRefreshLayout. initView creates
 * the view model, binds the three RecyclerViews and requests only the top data. Each level then
 * triggers the next through the observers: topLv selects the first top item and loads the left
 * data, and leftLv either hides the left column or selects its first item, resetting and loading
 * the right list. All shared state (the three lists, mPage, oneTabId and twoTabId) lives in the
 * view model, so every path that starts a fresh right list must clear it and reset mPage to 1
 * first.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.PostFriendData
import uni.huilefu.bean.PostFriendDetailBean
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.PostFriendViewModel

class PostFriendActivity : BaseActivity() {

    companion object {

        private const val TITLE = "title"

        /**
         * Builds the Intent from the companion's `activity` reference, which also starts it; the
         * title travels as an extra that setTitle reads back.
         */
        fun getInstance(title: String) {
            val intent = Intent(activity, PostFriendActivity::class.java)
            intent.putExtra(TITLE, title)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        val title = intent.getStringExtra(TITLE)
        // A missing or empty extra falls back to the fixed default title.
        return if (title.isNullOrEmpty()) "每日正能量" else title
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_post_friend
    }

    /**
     * Assigned in initView; wingetListener and onObserve dereference it, so they must run after
     * initView or the lateinit access throws.
     */
    private lateinit var mViewModel: PostFriendViewModel

    override fun initView() {
        // The factory receives the activity, and ViewModelProviders scopes the instance to this
        // activity, so it outlives configuration changes.
        mViewModel = ViewModelProviders.of(
            this,
            PostFriendViewModel.PostFriendViewModelFactory(activity)
        ).get(PostFriendViewModel::class.java)


        // Later adapter calls use ?., so a null adapter is skipped silently; the left item-click
        // listener is attached only if mLeftAdapter exists when onObserve runs.
        mViewModel.initRecycle(findViewById(R.id.rvTop))
        mViewModel.initLeftRecycle(findViewById(R.id.rvLeft))
        mViewModel.initRightRecycle(findViewById(R.id.rvRight))
        // Only the top level is requested here; the left and right loads follow from the topLv
        // observer.
        mViewModel.loadTopData()
    }

    override fun wingetListener() {
        // Pull-to-refresh re-enables load-more, empties the list and resets mPage to 1 before
        // reloading, because rightLv appends and would otherwise duplicate rows.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
            mViewModel.mRightList.clear()
            mViewModel.mRightAdapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            mViewModel.loadRightData()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page is advanced before the request; the result is appended by the rightLv
            // observer.
            mViewModel.mPage += 1
            mViewModel.loadRightData()
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.leftLv.observe(activity as LifecycleOwner, object : Observer<List<PostFriendData>?> {
            override fun onChanged(datas: List<PostFriendData>?) {
                // Null and empty are treated alike.
                if (datas.isNullOrEmpty()) {
                    // No second-level categories: hide the left column and load the right list directly
                    if (findViewById<LinearLayout>(R.id.llLeft) != null) {
                        findViewById<LinearLayout>(R.id.llLeft).gone()
                    }
                    mViewModel.mRightAdapter?.setLeftGone(true)
                    // "0" is the second-level id sent when there is no left column.
                    mViewModel.twoTabId = "0"
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                    mViewModel.mRightList.clear()
                    mViewModel.mPage = 1
                    mViewModel.mRightAdapter?.notifyDataSetChanged()
                    mViewModel.loadRightData(true)
                } else {
                    if (findViewById<LinearLayout>(R.id.llLeft) != null) {
                        findViewById<LinearLayout>(R.id.llLeft).visible()
                    }
                    mViewModel.mRightAdapter?.setLeftGone(false)
                    mViewModel.mLeftList.clear()
                    mViewModel.mLeftList.addAll(datas)
                    // Only index 0 is selected, so the right list is reset and loaded once. For
                    // example, with three items only the first one's id becomes twoTabId.
                    mViewModel.mLeftList.forEachIndexed { index, data ->
                        data.isSelect = (index == 0)
                        if (data.isSelect) {
                            mViewModel.twoTabId = data.id.toString()
                            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                            mViewModel.mRightList.clear()
                            mViewModel.mRightAdapter?.notifyDataSetChanged()
                            mViewModel.mPage = 1
                            mViewModel.loadRightData(true)
                        }
                    }
                    mViewModel.mLeftAdapter?.notifyDataSetChanged()
                }
            }
        })


        // With an empty list nothing is selected, oneTabId keeps its old value and loadLeftData is
        // not called.
        mViewModel.topLv.observe(activity as LifecycleOwner, object : Observer<List<PostFriendData>> {
            override fun onChanged(datas: List<PostFriendData>) {
                mViewModel.mList.clear()
                mViewModel.mList.addAll(datas)
                mViewModel.mList.forEachIndexed { index, data ->
                    data.isSelect = (index == 0)
                    if (data.isSelect) {
                        mViewModel.oneTabId = data.id.toString()
                        mViewModel.loadLeftData()
                    }
                }
                mViewModel.mAdapter?.notifyDataSetChanged()
            }
        })


        mViewModel.rightLv.observe(activity as LifecycleOwner, object : Observer<PostFriendDetailBean> {
            override fun onChanged(bean: PostFriendDetailBean) {
                // Results are always appended; a null list adds nothing.
                bean.list?.let { mViewModel.mRightList.addAll(it) }
                // Because the list accumulates across pages, a size of 0 means nothing was loaded
                // for the current tabs, so both gestures are disabled and the empty layout is
                // shown.
                if (mViewModel.mRightList.size == 0) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                    mViewModel.mRightAdapter?.setEmptyView(R.layout.empty_view)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(true)
                }
                mViewModel.mRightAdapter?.notifyDataSetChanged()
                // Whichever gesture started the request is ended here.
                if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                }
                if (findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                }
                // mPage is compared with bean.pageNum as the last page. With pageNum 3, pages 1
                // and 2 reset the no-more-data flag, and page 3 marks the end.
                if (mViewModel.mPage >= bean.pageNum) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
                }
            }
        })


        // Tapping the item whose id string already equals twoTabId returns early and avoids a
        // redundant reload.
        mViewModel.mLeftAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mViewModel.mLeftList[position].id.toString().equals(mViewModel.twoTabId)) {
                return@setOnItemClickListener
            }
            // The selection moves to the tapped index, and the right list restarts at page 1 for
            // that item's id.
            mViewModel.mLeftList.forEachIndexed { index, data ->
                data.isSelect = (index == position)
                if (data.isSelect) {
                    mViewModel.twoTabId = data.id.toString()
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).setLoadmoreFinished(false)
                    mViewModel.mRightList.clear()
                    mViewModel.mPage = 1
                    mViewModel.mRightAdapter?.notifyDataSetChanged()
                    mViewModel.loadRightData(true)
                }
            }
            mViewModel.mLeftAdapter?.notifyDataSetChanged()
        }
    }


}
