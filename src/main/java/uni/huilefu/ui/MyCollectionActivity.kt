/*
 * Shows the user's collection as a paged list with pull-to-refresh and load-more. The view model
 * owns the page counter, the accumulated list and the adapter. The activity changes the page or
 * clears the list and then calls myCollection. Each dataLV emission appends that page, handles the
 * empty case, ends any refresh or load-more in progress and decides whether more pages remain.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyCollectionViewModel

class MyCollectionActivity : BaseActivity() {

    private lateinit var mViewModel : MyCollectionViewModel
    override fun setLayoutId() = R.layout.activity_my_collection
    override fun setTitle() = AppUtils.getString(R.string.string_my_collection)
    override fun initView() {
        mViewModel = ViewModelProviders.of(this)[MyCollectionViewModel::class.java]
        mViewModel.initRecycle(BaseActivity.activity,findViewById<RecyclerView>(R.id.recyclerView) )
        // The first load passes true, while the refresh and load-more listeners pass false.
        mViewModel.myCollection(BaseActivity.activity,true)
    }
    override fun wingetListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadmoreListener {
            // The page is advanced before the request so the view model fetches the next one; its
            // items are appended in the observer.
            mViewModel.mPage += 1
            mViewModel.myCollection(BaseActivity.activity,false)
        }

        //刷新数据
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            mViewModel.mPage = 1
            // Clearing before the reload keeps page 1 from being appended onto the old items.
            mViewModel.mList.clear()
            mViewModel.myCollection(BaseActivity.activity,false)
        }
    }
    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this@MyCollectionActivity, Observer {
            mViewModel.mList.addAll(it.list)
            mViewModel.adapter?.notifyDataSetChanged()

            //没有数据 隐藏底部LY
            if (mViewModel.mList.size == 0) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()

            //刷新或加载更多
            if (findViewById<SmartRefreshLayout>(R.id.smart_refresh).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmore()
            }
            if (findViewById<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
            }

            //p判断是否有更多数据
            if (mViewModel.mPage >= it.totalPages) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).resetNoMoreData()
            }
        })
    }
}
