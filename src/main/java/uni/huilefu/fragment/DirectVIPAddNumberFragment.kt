/*
 * Shows a paged list of direct members that the user can select and then confirm, keeping the
 * list, page and adapter in a shared view model keyed by a group id. initView builds that view
 * model and attaches the recycler, then lazyLoad fetches page one. Load-more asks for the next
 * page, and refresh restarts at page one with an emptied list. The observer appends each returned
 * row, shows an empty view when nothing is listed, and ends the refresh or load-more state.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAddNumberAdapterBean
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.DirectOrGradualVIPAddNumberViewModel

class DirectVIPAddNumberFragment : BaseFragment() {
    private lateinit var mViewModel: DirectOrGradualVIPAddNumberViewModel
    private var isFirst = true
    private var isPrepared = false

    override fun initView() {
        // Arguments must be set, as newInstance does, or the !! throws; a missing key yields -1.
        mViewModel = ViewModelProviders.of(this, DirectOrGradualVIPAddNumberViewModel.DirectOrGradualVIPAddNumberViewModelFactory(BaseActivity.activity, arguments?.getInt(GROUP_ID,-1)!!))[DirectOrGradualVIPAddNumberViewModel::class.java]
        mViewModel.initRecycle(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        isPrepared = true
        lazyLoad() //进行懒加载
    }

    override fun lazyLoad() {
        // Runs the first fetch at most once, and only after initView has prepared the view and the
        // fragment is visible; later calls return early because isFirst is then false.
        if (!isPrepared || !isBVisible() || !isFirst) {
            return
        } else {
            isFirst = false
        }
        mViewModel.directVip("v21/adviser/directMember/",true)
    }

    override fun wingetListener() {
        requireView().findViewById<TextView>(R.id.tvConfirmAdd).click {
            mViewModel.addNumber()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page advances before the request, so the observer compares pageCount with the
            // page just asked for.
            mViewModel.mPage++
            mViewModel.directVip("v21/adviser/directMember/",false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            mViewModel.mPage = 1
            // The list is cleared here because the observer appends rows rather than replacing
            // them.
            mViewModel.mList.clear()
            mViewModel.directVip("v21/adviser/directMember/",false)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer {
            if (!it.list.rowList.isNullOrEmpty()) {
                for (i in it.list.rowList) {
                    mViewModel.mList.add(
                        MyVIPAddNumberAdapterBean(
                            i.id,
                            i.name,
                            i.selected == 1
                        )
                    )
                }

                mViewModel.mAdapter?.notifyDataSetChanged()

            }

            // An empty list after appending means no rows at all, so pull gestures are turned off
            // and the empty layout is shown.
            if (mViewModel.mList.size == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply {

                    setEnableRefresh(false)

                    setEnableLoadmore(false)
                }
                mViewModel.mAdapter?.setEmptyView(R.layout.empty_view)
            }

            mViewModel.mAdapter?.notifyDataSetChanged()

            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply {
                if (isLoading)
                    finishLoadmore()
                if (isRefreshing)
                    finishRefresh()

                // For example, with pageCount 3, loading page 3 sets the no-more-data state, while
                // page 2 resets it.
                if (mViewModel.mPage >= it.list.pageCount) {
                    finishLoadmoreWithNoMoreData()
                } else {
                    resetNoMoreData()
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.direct_vip_add_number_fragment
    }

    companion object {
        private const val GROUP_ID = "GROUP_ID"

        fun newInstance(gr:Int): DirectVIPAddNumberFragment {
            val args = Bundle()
            args.putInt(GROUP_ID,gr)
            val fragment = DirectVIPAddNumberFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
