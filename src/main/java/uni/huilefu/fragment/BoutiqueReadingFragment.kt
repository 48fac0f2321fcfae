/*
 * Shows a paged list for one id passed through the fragment arguments, with pull-to-refresh and
 * load-more. newInstance stores the id under ID, initView reads it and builds the view model and
 * recycler, and lazyLoad fetches the first page once. Refresh clears the list and restarts at page
 * 1, and load-more increments mPage. Each dataLV emission appends its rows and then settles the
 * empty view and the refresh and footer state.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.BoutiqueReadingListBean
import uni.huilefu.viewmodel.BoutiqueReadingFragmentViewModel

class BoutiqueReadingFragment : BaseFragment() {

    /**
     * 当前Fragment是否第一次可见
     */
    private var isFirst: Boolean = true

    /**
     * 当前Fragment渲染是否完成
     */
    private var isPrepared: Boolean = false


    lateinit var mId: String

    private lateinit var mViewModel: BoutiqueReadingFragmentViewModel

    override fun setLayoutId(): Int {
        return R.layout.fragment_boutique_reading
    }

    override fun initView() {
        // With no argument, toString on null yields the text "null", which is then used as the id.
        mId = arguments?.getString(ID).toString()
        isPrepared = true
        mViewModel = ViewModelProviders.of(
            this, BoutiqueReadingFragmentViewModel.BoutiqueReadingFragmentViewModelFactory(
                BaseActivity.activity
            )
        )[BoutiqueReadingFragmentViewModel::class.java].apply {
            initRecycle(view!!.findViewById(R.id.recyclerView))
        }
        lazyLoad()
    }

    override fun lazyLoad() {
        //视图就绪且可见时只加载一次
        if (!isPrepared || !isBVisible || !isFirst) {
            return
        }
        isFirst = false
        // Only this first request passes true as the third argument.
        mViewModel.loadData(mId,mViewModel.mPage.toString(),true)
    }

    override fun wingetListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).run {
            setOnRefreshListener {refreshLayout ->
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).run {
                    // Re-enables load-more after an earlier no-more-data state.
                    setLoadmoreFinished(false)
                }
                // The list is cleared before requesting page 1 because the observer only appends.
                mViewModel.mList.clear()
                mViewModel.mPage = 1
                mViewModel.loadData(mId,mViewModel.mPage.toString())
            }
            setOnLoadmoreListener {refreshLayout ->
                mViewModel.mPage += 1
                mViewModel.loadData(mId,mViewModel.mPage.toString())
            }
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.dataLV.observe(this, Observer<BoutiqueReadingListBean> { data ->
            if (data.list != null) {
                mViewModel.mList.addAll(data.list)
            }
            // With no rows at all, both gestures are turned off and the empty layout is shown.
            if (mViewModel.mList.isNullOrEmpty()) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }
            // For example, mPage 3 with pageNum 3 ends loading with no more data, while mPage 2
            // resets the footer so loading can continue.
            if (mViewModel.mPage >= data.pageNum) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        })

    }



    companion object {
        const val ID = "PARAM"
        /**
         * The default empty id is stored as is under ID.
         */
        fun newInstance(id: String = "") = BoutiqueReadingFragment().apply {
            arguments = Bundle().apply {
                putString(ID, id)
            }
        }
    }
}
