/*
 * Shows one category's items as a paged list that supports pull-to-refresh and load-more. It uses
 * one of two pipelines, chosen by whether mNo1Id equals "9": the old pipeline (initRecycleOld,
 * allCategroiesOld, mOldList, mRecycleOldLV) or the regular one (initRecycle, allCategroies,
 * mList, mRecycleLV). initView reads the arguments, binds the RecyclerView and triggers lazyLoad.
 * The swipe listeners set mPage and request a page. The LiveData observers append each result,
 * redraw the adapter and close the refresh or load-more state.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.all_categories_data_fragment.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.AllCategoriesDataViewModel
import java.util.Collections

/**
 * 每个类别列表展示
 *
 */
class AllCategoriesDataFragment : BaseFragment() {

    private lateinit var mViewModel:AllCategoriesDataViewModel
    lateinit var mId:String
    lateinit var mNo1Id:String
    private val TAG = this.javaClass.simpleName
    private var isPrepared: Boolean = false
    private var isFirst: Boolean = true

    override fun initView() {
        // If the argument is absent, the nullable result's toString() yields the text "null", not
        // an empty value.
        mId = arguments?.getString(ARG_C).toString()
        mNo1Id = arguments?.getString(NO1_ID).toString()

        mViewModel = ViewModelProviders.of(
            this, AllCategoriesDataViewModel.AllCategoriesDataViewModelFactory(
                activity as BaseActivity
            )
        ).get(AllCategoriesDataViewModel::class.java)

        // The same mNo1Id test is repeated in lazyLoad, in both listeners and in the observers, so
        // they always use the same pipeline.
        if(mNo1Id == "9"){
        mViewModel.initRecycleOld(recyclerView)
        }else{
            mViewModel.initRecycle(recyclerView)
        }

        isPrepared = true

        lazyLoad()
    }

    override fun lazyLoad() {
        // The first fetch runs at most once, and only after initView has set isPrepared and
        // isBVisible is true.
        if (!isPrepared || !isBVisible || !isFirst) {
            return
        }else{
            isFirst = false
            mViewModel.mList.clear()
            if(mNo1Id == "9"){
                mViewModel.allCategroiesOld(mId,true)
            }else{
                mViewModel.allCategroies(mId,true)
            }
        }
    }

    override fun wingetListener() {
        // A refresh empties both lists and resets mPage to 1 before requesting, so the observer
        // appends onto an empty list.
        smart_refresh.setOnRefreshListener {
            smart_refresh.setLoadmoreFinished(false)
            mViewModel.mList.clear()
            mViewModel.mOldList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.oldAdapter?.notifyDataSetChanged()
            mViewModel.mPage = 1
            if(mNo1Id == "9"){
                mViewModel.allCategroiesOld(mId,true)
            }else{
                mViewModel.allCategroies(mId,false)
            }
        }
        smart_refresh.setOnLoadmoreListener {
            // Load-more advances the page before requesting. Results are appended, not replaced.
            mViewModel.mPage += 1
            if(mNo1Id == "9"){
                mViewModel.allCategroiesOld(mId,true)
            }else{
                mViewModel.allCategroies(mId,false)
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.mRecycleLV.observe(this){
            it.section?.let { it1 -> mViewModel.mList.addAll(it1) }
            // This check runs after appending, so it only fires when nothing has accumulated. It
            // then turns off both gestures and shows the empty layout.
            if (mViewModel.mList.size == 0){
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()

            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadmore()
            }
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh()
            }
            // For example, with mPage 3 and totalPage 3, load-more is marked as having no more
            // data.
            if (mViewModel.mPage >= it.totalPage) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        }
        mViewModel.mRecycleOldLV.observe(this){
            it.rows?.let {
                // Sorting and then reversing gives descending natural order within this page only,
                // for example rows [2, 5, 1] become [5, 2, 1]. Earlier pages in mOldList are not
                // re-sorted.
                Collections.sort(it)
                Collections.reverse(it)
                mViewModel.mOldList.addAll(it)
            }
            if (mViewModel.mOldList.size == 0){
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.oldAdapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.oldAdapter?.notifyDataSetChanged()

            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadmore()
            }
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh()
            }
            if (mViewModel.mPage >= it.total) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        }
    }
    override fun setLayoutId(): Int = R.layout.all_categories_data_fragment

    companion object {
        const val ARG_C = "ARG_C"
        const val NO1_ID = "NO1_ID"
        /**
         * The values are stored under ARG_C and NO1_ID, which initView reads back.
         */
        fun newInstance(content: String = "",nO1_ID: String) =
            AllCategoriesDataFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_C, content)
                    putString(NO1_ID,nO1_ID)
                }
            }
    }
}
