/*
 * Shows one circle's paged post list with pull-to-refresh and load-more. The circle id and status
 * travel through the arguments bundle into the view model factory. The first fetch waits until
 * initView has run and the page is visible. Each observed result is appended to mList, and the
 * refresh widget is then finished and told whether more data remains.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.viewmodel.CircleListFragmentViewModel

/**
 * 圈子列表
 */
class CircleListFragment : BaseFragment() {
    companion object {
        private const val CIRCLE_STATUS = "CIRCLE_STATUS"
        private const val CIRCLE_ID = "CIRCLE_ID"
        /**
         * initView reads both values back with a default of 0 when a key is absent.
         */
        fun newInstance(circleId: Int, circleStatus: Int) = CircleListFragment().apply {
            arguments = Bundle().apply {
                putInt(CIRCLE_STATUS, circleStatus)
                putInt(CIRCLE_ID, circleId)
            }
        }
    }

    private lateinit var mViewModel: CircleListFragmentViewModel
    /**
     * Together with isFirst, this gates lazyLoad so the first fetch happens once, and only after
     * the view model exists.
     */
    private var isPrepared = false
    private var isFirst = true

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this, CircleListFragmentViewModel.CircleListFragmentViewModelFactory(BaseActivity.activity, arguments?.getInt(CIRCLE_ID, 0)!!, arguments?.getInt(CIRCLE_STATUS, 0)!!)).get(CircleListFragmentViewModel::class.java)
        mViewModel.initRecycle(requireView().findViewById(R.id.recyclerView))
        isPrepared = true
        // Tries the first load now, in case the fragment is already visible.
        lazyLoad()
    }


    override fun lazyLoad() {
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            mViewModel.circleDetail()
        }
    }

    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            mViewModel.mPage++
            mViewModel.circleDetail()
        }
        // Refresh goes back to page 1 and empties the list before fetching, so the observer
        // appends to an empty list.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.circleDetail()
        }
    }


    override fun onObserve() {
        super.onObserve()
        // Each result is appended to the existing list, so callers must clear mList first whenever
        // they want a fresh first page.
        mViewModel.circleDetailLV.observe(this, {
            mViewModel.mList.addAll(it.rows)
            mViewModel.adapter?.notifyDataSetChanged()
            // An empty list after appending means the first page returned no rows, so both
            // gestures are disabled and the empty layout is shown.
            if (mViewModel.mList.size == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }
            // Compares the page number with total: with mPage 3 and total 3, load-more is marked
            // as having no more data; with mPage 2, the no-more-data state is reset.
            if (mViewModel.mPage >= it.total) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        })
    }

    /**
     * 观察者
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        when (result?.flag) {
            // Flag 18 triggers the same reset-and-reload as pull-to-refresh; other flags are
            // ignored.
            18 -> {
                mViewModel.mPage = 1
                mViewModel.mList.clear()
                mViewModel.adapter?.notifyDataSetChanged()
                mViewModel.circleDetail()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId() = R.layout.fragment_circle_list
}
