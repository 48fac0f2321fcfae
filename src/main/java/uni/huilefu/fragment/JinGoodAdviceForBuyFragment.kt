/*
 * Shows a paged list with three tabs (sub-type 0, 1 and 2) that filter it, backed by a ViewModel
 * that makes the requests and posts each page to a LiveData. The observer appends each page to the
 * ViewModel's shared list, reapplies the playing marker, and settles the refresh and load-more
 * state. Tab clicks and type-2 events clear the list and request page 1 again, while load-more
 * requests the next page. EventBus registration in initView is paired with unregistration in
 * onDestroyView.
 */
package uni.huilefu.fragment

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.JinGoodAdviceBean
import uni.huilefu.bean.JinGoodAdviceEventBusBean
import uni.huilefu.bean.OnJinGoodAdviceListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.JinGoodAdviceForListViewModel

class JinGoodAdviceForBuyFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mViewModel: JinGoodAdviceForListViewModel
    /**
     * Current tab: 0 for tv_all, 1 for tv_audio, 2 for tv_video; every request and the adapter
     * filter use it.
     */
    private var mSubType = 0
    /**
     * -1 means no playing id has been received; once set by a type-1 event it is reapplied to
     * every later page so newly loaded items keep the marker.
     */
    private var mPlayingId = -1
    private lateinit var mListener: OnJinGoodAdviceListener
    override fun setLayoutId(): Int {
        return R.layout.fragment_jin_good_advice_for_buy
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // The host activity must implement OnJinGoodAdviceListener or this cast throws.
        mListener = activity as OnJinGoodAdviceListener
        mViewModel = ViewModelProviders.of(this).get(JinGoodAdviceForListViewModel::class.java)
        mViewModel.initRecycle(
            activity as BaseActivity,
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.smart_refresh),
            mListener
        )
        mViewModel.adapter?.setIsOnlyVideoOrAudio(0)
        mViewModel.goodAdviceLst(BaseActivity.getActivity(), true, 1, mSubType)
    }

    override fun lazyLoad() {}
    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnLoadmoreListener { refreshLayout: RefreshLayout? ->
                mViewModel.mPage = mViewModel.mPage + 1
                mViewModel.goodAdviceLst(BaseActivity.getActivity(), false, 1, mSubType)
            }
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_audio).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video).setOnClickListener(this)
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.mGoodAdviceLV.observe(this, Observer { bean: JinGoodAdviceBean ->
            if (mSubType == 1) {
                // On the audio tab every item of the page has its type overwritten with "3" before
                // it is appended.
                for (data in bean.list) {
                    data.type = "3"
                }
            }
            if (mPlayingId != -1) {
                for (data in bean.list) {
                    data.isPlaying = mPlayingId == data.id
                }
            }
            // Pages accumulate here; only tab switches and type-2 events clear the list.
            mViewModel.mList.addAll(bean.list)
            // A size of zero after appending means nothing was loaded at all, so both gestures are
            // turned off until a tab change turns them back on.
            if (mViewModel.mList.size == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isLoading) requireView().findViewById<SmartRefreshLayout>(
                R.id.smart_refresh
            ).finishLoadmore()
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing) requireView().findViewById<SmartRefreshLayout>(
                R.id.smart_refresh
            ).finishRefresh()
            // With bean.total of 3, reaching page 3 shows no more data, while page 2 resets the
            // flag so load-more keeps working.
            if (mViewModel.mPage >= bean.total) requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                .finishLoadmoreWithNoMoreData() else requireView().findViewById<SmartRefreshLayout>(
                R.id.smart_refresh
            ).resetNoMoreData()
        })
    }

    override fun onClick(v: View?) {
        // Leaving the current tab turns refresh and load-more back on and removes the empty view.
        if (v?.id != when (mSubType) { 0 -> R.id.tv_all; 1 -> R.id.tv_audio; else -> R.id.tv_video }) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                .setEnableLoadmore(true)
            mViewModel.adapter?.removeEmptyView()
        }
        when (v?.id) {
            R.id.tv_all -> {
                // Tapping the tab already shown returns before the reset below, so nothing is
                // reloaded.
                if (mSubType == 0) return
                mViewModel.adapter?.setIsOnlyVideoOrAudio(0)
                mSubType = 0
                requireView().findViewById<TextView>(R.id.tv_all)
                    .setTextColor(AppUtils.getColor(R.color.colorPrimary))
                requireView().findViewById<TextView>(R.id.tv_audio)
                    .setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            }
            R.id.tv_audio -> {
                if (mSubType == 1) return
                mViewModel.adapter?.setIsOnlyVideoOrAudio(1)
                mSubType = 1
                requireView().findViewById<TextView>(R.id.tv_all)
                    .setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
                requireView().findViewById<TextView>(R.id.tv_audio)
                    .setTextColor(AppUtils.getColor(R.color.colorPrimary))
            }
            R.id.tv_video -> {
                if (mSubType == 2) return
                mViewModel.adapter?.setIsOnlyVideoOrAudio(2)
                mSubType = 2
            }
        }
        // Page and list are reset before requesting so the observer's append starts from an empty
        // list.
        mViewModel.mPage = 1
        mViewModel.mList.clear()
        mViewModel.goodAdviceLst(BaseActivity.getActivity(), true, 1, mSubType)
    }

    @Subscribe
    fun onEvent(result: JinGoodAdviceEventBusBean?) {
        // Type 1 marks only the item whose id matches playingId and stores the id for pages still
        // to come.
        if (result != null && result.type == 1) {
            for (data in mViewModel.mList) {
                data.isPlaying = result.playingId == data.id
            }
            mPlayingId = result.playingId
            mViewModel.adapter?.notifyDataSetChanged()
        } else if (result != null && result.type == 2) {
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.goodAdviceLst(BaseActivity.getActivity(), false, 1, mSubType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches the register call in initView, so events stop once the view
        // is gone.
        EventBus.getDefault().unregister(this)
    }
}
