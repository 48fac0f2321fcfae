/*
 * Shows a paged list of coin detail records: the view model holds the list, page number and
 * adapter, pull gestures change the page and request a fetch, and the observer on mRecycleLV
 * appends each result and settles the refresh layout. initView must run first, because the other
 * methods use the lateinit view model.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_coin_detail.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyCoinDetailViewModel

class MyCoinDetailActivity : BaseActivity() {

    private lateinit var mViewModel: MyCoinDetailViewModel

    override fun setTitle(): String = AppUtils.getString(R.string.string_my_coin_detail)

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyCoinDetailViewModel::class.java)
        mViewModel.initRecycle(activity, findViewById(R.id.recyclerView))
        mViewModel.myCoinDetail(activity, true)
    }

    override fun wingetListener() {
        smart_refresh.setOnRefreshListener {
            // Clears the finished flag so load-more works again after the last page was reached,
            // then restarts at page 1 with an empty list.
            smart_refresh.setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.mPage = 1
            mViewModel.myCoinDetail(activity, false)
        }
        smart_refresh.setOnLoadmoreListener {
            mViewModel.mPage++
            mViewModel.myCoinDetail(activity, false)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.mRecycleLV.observe(this, Observer {
            mViewModel.mList.addAll(it.lists)
            // Size is checked after appending, so an empty first page turns off both gestures and
            // shows the empty view.
            if (mViewModel.mList.size == 0) {
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (smart_refresh.isLoading) smart_refresh.finishLoadmore()
            if (smart_refresh.isRefreshing) smart_refresh.finishRefresh()
            // With totalPage 3, mPage 3 ends paging, while mPage 2 keeps load-more available.
            if (mViewModel.mPage >= it.totalPage) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        })
    }

    override fun setLayoutId(): Int = R.layout.activity_my_coin_detail
}
