/*
 * Shows a paged, pull-to-refresh list of items for the class id passed in the arguments, and
 * fetches the first page only once, when the fragment is both initialised and isBVisible. initView
 * builds the view model and its recycler and then calls lazyLoad. The refresh and load-more
 * listeners change the view model's page counter and list before each fetch. The observer appends
 * each returned page, shows the empty view when nothing is loaded, and ends the refresh or
 * load-more state.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.FreeExperienceViewModel

class FreeExperienceFragment : BaseFragment() {

    private var isPrepared = false
    private var isFirst = true
    private lateinit var mViewModel: FreeExperienceViewModel
    lateinit var classId: String

    override fun initView() {
        // If the arguments or the key are missing, toString on the null result gives the literal
        // text "null", not null.
        classId = arguments?.getString(PARAM).toString()
        mViewModel = ViewModelProviders.of(
            this, FreeExperienceViewModel.FreeExperienceViewModelFactory(
                activity as BaseActivity
            )
        ).get(FreeExperienceViewModel::class.java)

        mViewModel.initRecycle(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Set before lazyLoad so its guard can pass; if isBVisible is false at this point, this
        // call fetches nothing.
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        //只会执行一次
        if (isPrepared && isBVisible && isFirst) {
            // Cleared before the request, so later lazyLoad calls never repeat the first fetch.
            isFirst = false
            mViewModel.allCategroies(classId, true)
        }
    }

    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            // The observer appends rows, so the list must be cleared and the page reset first, or
            // a refresh would duplicate rows.
            mViewModel.mList.clear()
            mViewModel.mPage = 1
            mViewModel.allCategroies(classId, false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadmoreListener {
            // The page is advanced before fetching, and the observer appends the new rows to the
            // existing ones.
            mViewModel.mPage++
            mViewModel.allCategroies(classId, false)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.mRecycleLV.observe(this, Observer {
            // Null rows append nothing, but the rest of the handler still runs.
            it.rows?.let { mViewModel.mList.addAll(it) }
            // Checked after the append, so an empty page only counts as empty when the whole list
            // is still empty.
            if (mViewModel.mList.size == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)

            }

            mViewModel.adapter?.notifyDataSetChanged()
            // Only a gesture that is still running is finished, whether it was a refresh or a
            // load-more.
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isLoading) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmore()
            }
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
            }
            // For example, mPage 3 with total 3 blocks further load-more, while mPage 2 with total
            // 3 re-enables it.
            if (mViewModel.mPage >= it.total) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).resetNoMoreData()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.free_experience_fragment
    }

    companion object {
        const val PARAM = "PARAM"

        /**
         * With no argument the class id is an empty string.
         */
        fun newInstance(content: String = ""): FreeExperienceFragment {
            val bundle = Bundle().apply {
                putString(PARAM, content)
            }
            return FreeExperienceFragment().apply {
                arguments = bundle
            }
        }
    }


}
