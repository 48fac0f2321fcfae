/*
 * Shows a paged list of advice items from JinGoodAdviceForListViewModel and marks the item that is
 * currently playing. initView registers for EventBus, binds the RecyclerView and
 * SmartRefreshLayout through the view model, and requests the first page. Load-more bumps mPage
 * and requests again. onObserve appends each result to the shared mList, refreshes the adapter and
 * updates the refresh layout's state. Player events set isPlaying on the matching items.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.JinGoodAdviceEventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.bean.OnJinGoodAdviceListener
import uni.huilefu.utils.logE
import uni.huilefu.viewmodel.JinGoodAdviceForListViewModel

class JinGoodAdviceForCatalogueFragment : BaseFragment() {
    private var onOperationListener: OnCourseDetailOperationListener? = null

    private lateinit var mViewModel: JinGoodAdviceForListViewModel
    private lateinit var mListener: OnJinGoodAdviceListener
    override fun setLayoutId(): Int {
        return R.layout.jin_good_advice_for_catalogue_fragment
    }

    override fun initView() {
        // This must pair with the unregister in onDestroyView: EventBus rejects a second register
        // of the same subscriber, so a recreated view needs the earlier one removed.
        EventBus.getDefault().register(this)
        // The host activity must implement OnJinGoodAdviceListener, or this cast throws.
        mListener = activity as OnJinGoodAdviceListener
        mViewModel = ViewModelProviders.of(this).get(JinGoodAdviceForListViewModel::class.java)
        mViewModel.initRecycle(
            BaseActivity.activity,
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.smart_refresh),
            mListener!!
        )

        mViewModel.adapter?.setIsOnlyVideoOrAudio(0)
        // Only the first request passes true; load-more passes false.
        mViewModel.goodAdviceLst(BaseActivity.activity, true,0)

    }

    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnLoadmoreListener {
                // mPage keeps growing across loads, and onObserve compares it with the response's
                // total.
                mViewModel.mPage += 1
                mViewModel.goodAdviceLst(BaseActivity.activity, false,0)
            }
    }

    override fun lazyLoad() {

    }

    override fun onObserve() {
        super.onObserve()
        // Results are appended rather than replacing mList, so pages pile up in one list.
        mViewModel.mGoodAdviceLV.observe(this, Observer {
            mViewModel.mList.addAll(it.list)
            // The list can be empty only when no page has returned any items. Then both gestures
            // are turned off and the empty layout is shown instead.
            if (mViewModel.mList.size==0){
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            // Whichever indicator started the request is stopped, so neither spinner hangs after
            // data arrives.
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isLoading()){
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadmore()
            }
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing()){
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
            }

            // For example, mPage 2 with total 3 resets the no-more state so load-more stays
            // available, while mPage 3 ends it.
            if (mViewModel.mPage >= it.total) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .finishLoadmoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).resetNoMoreData()
            }
        })
    }

    @Subscribe
    fun onEvent(result: JinGoodAdviceEventBusBean?) {
        result?.let {
            // Only type 1 events are handled. Every item is rewritten, so an earlier playing flag
            // is cleared unless its id equals playingId.
            if (it.type == 1) {
                mViewModel.mList.forEachIndexed { index, dataBean ->
                    dataBean!!.isPlaying = it != null && it.playingId == dataBean!!.id
                    if (dataBean.isPlaying){
                        logE("player","index $index 正在播放")
                    }
                }
                mViewModel.adapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(content: String) = JinGoodAdviceForCatalogueFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM, content)
            }
        }
    }
}
