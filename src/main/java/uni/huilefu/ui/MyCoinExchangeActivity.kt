/*
 * Lists exchanged courses page by page: the view model holds the list, page counter and adapter,
 * pull gestures set mPage and call courseList, and the observer on dataLV appends each page and
 * updates the refresh layout. initView must run before the listeners and observer use the lateinit
 * view model.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_coin_exchange.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyCoinExchangeViewModel

class MyCoinExchangeActivity : BaseActivity() {


    private lateinit var mViewModel: MyCoinExchangeViewModel

    override fun setTitle(): String = AppUtils.getString(R.string.string_alread_exchange_course)


    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyCoinExchangeViewModel::class.java)
        mViewModel.initRecycle(activity, findViewById(R.id.recyclerView))
        mViewModel.courseList(activity,true)
    }

    override fun wingetListener() {

        smart_refresh.setOnLoadmoreListener {
            mViewModel.mPage++
            mViewModel.courseList(activity,false)
        }
        smart_refresh.setOnRefreshListener {
            // Refresh restarts the counter at 0 and clears the no-more-data flag here, because the
            // observer only sets that flag and never resets it.
            mViewModel.mPage = 0
            mViewModel.mList.clear()
            smart_refresh.resetNoMoreData()
            mViewModel.courseList(activity,false)
        }

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer {
            mViewModel.mList.addAll(it.list)
            mViewModel.adapter?.notifyDataSetChanged()
            // Checked after appending, so only an empty result with nothing accumulated disables
            // both gestures.
            if (mViewModel.mList.size == 0) {
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (smart_refresh.isLoading) smart_refresh.finishLoadmore()
            if (smart_refresh.isRefreshing) smart_refresh.finishRefresh()
            // With total 2, the first load at mPage 0 leaves paging open, and the second
            // load-more, at mPage 2, ends it.
            if (mViewModel.mPage >= it.total) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            }
        })
    }

    override fun setLayoutId(): Int = R.layout.activity_my_coin_exchange

}
