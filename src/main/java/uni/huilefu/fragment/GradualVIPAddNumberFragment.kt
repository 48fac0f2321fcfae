/*
 * Shows a paged list of members from the "v21/adviser/inDirectMember/" endpoint and lets the user
 * confirm a selection through a view model built for one group id. initView creates the view
 * model, binds the RecyclerView, marks the fragment prepared and tries the first load. lazyLoad
 * sends that first request only once. Pull-to-refresh restarts at page 1 with an emptied list, and
 * load-more asks for the next page. The dataLV observer appends each page's rows, settles the
 * refresh widget and decides whether more pages may be loaded.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAddNumberAdapterBean
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.DirectOrGradualVIPAddNumberViewModel

class GradualVIPAddNumberFragment : BaseFragment() {
    /**
     * 判断是不是初始化完成
     */
    private var isPrepared = false

    /**
     * 是否第一次初始化
     */
    private var isFirst = true

    companion object {
        private const val GROUP_ID = "GROUP_ID"
        /**
         * The group id travels in the arguments bundle under GROUP_ID, and initView reads it back
         * with -1 as its default.
         */
        fun newInstance(groupId: Int): GradualVIPAddNumberFragment {
            val bundle = Bundle()
            bundle.putInt(GROUP_ID, groupId)
            val fragment = GradualVIPAddNumberFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mViewModel: DirectOrGradualVIPAddNumberViewModel

    override fun initView() {
        // The factory passes the activity and the group id. If the arguments are null, the
        // non-null assertion throws.
        mViewModel =
            ViewModelProviders.of(
                this,
                DirectOrGradualVIPAddNumberViewModel.DirectOrGradualVIPAddNumberViewModelFactory(
                    BaseActivity.activity,
                    arguments?.getInt(GROUP_ID, -1)!!
                )
            )
                .get(
                    DirectOrGradualVIPAddNumberViewModel::class.java
                )

        mViewModel.initRecycle(requireView().findViewById(R.id.recyclerView))

        // This flag must be set before lazyLoad runs, or lazyLoad returns without loading.
        isPrepared = true

        /**
         * 懒加载
         */
        lazyLoad()
    }

    override fun lazyLoad() {
        // Loading needs all three conditions: the view is ready, the fragment is visible, and it
        // has not loaded yet. If the fragment is hidden during initView, the load waits for a
        // later lazyLoad call.
        if (!isPrepared || !isBVisible || !isFirst) {
            return
        }
        /**
         * 设置为不是第一次初始化
         */
        isFirst = false
        mViewModel.directVip("v21/adviser/inDirectMember/", true)
    }

    override fun wingetListener() {
        requireView().findViewById<TextView>(R.id.tvConfirmAdd).click {
            mViewModel.addNumber()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnLoadmoreListener {
                // The page number rises before the request, so the request fetches the next page.
                mViewModel.mPage++
                mViewModel.directVip("v21/adviser/inDirectMember/", false)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener {
                // Resetting the page and clearing the list lets the observer's appending start
                // over from an empty list.
                mViewModel.mPage = 1
                mViewModel.mList.clear()
                mViewModel.directVip("v21/adviser/inDirectMember/", false)
            }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.dataLV.observe(this) {
            // Rows are appended rather than replaced, and selected == 1 becomes the checked state.
            if (!it!!.list!!.rowList.isNullOrEmpty()) {
                for (d in it.list!!.rowList) {
                    mViewModel.mList.add(MyVIPAddNumberAdapterBean(d.id, d.name, d.selected == 1))
                }
                mViewModel.mAdapter?.notifyDataSetChanged()
            }

            // When no rows exist at all, both gestures are switched off and the empty layout is
            // shown.
            if (mViewModel.mList.size == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .setEnableLoadmore(false)
                mViewModel.mAdapter?.setEmptyView(R.layout.empty_view)
            }

            mViewModel.mAdapter?.notifyDataSetChanged()


            // Only the spinner that is running gets stopped.
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .finishLoadmore()
            }
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .finishRefresh()
            }

            // For example, page 3 of pageCount 3 blocks further load-more. Page 2 of 3 resets the
            // no-more-data state so loading works again.
            if (mViewModel.mPage >= it.list!!.pageCount) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .finishLoadmoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .resetNoMoreData()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.direct_vip_add_number_fragment
    }
}
