/*
 * Shows a paged, switchable member list with a header of counts, driven by
 * GradualVIPFragmentViewModel. initView builds the view model, binds its recycler and triggers
 * lazyLoad, which starts the first load only once. Listeners change the view model's shared state
 * (type, mPage, mList) and then call gradualVip. The observer on gradualLV fills the header,
 * appends rows to mList and settles the SmartRefreshLayout state from pageCount.
 */
package uni.huilefu.fragment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.GradualVIPFragmentViewModel

class GradualVIPFragment : BaseFragment() {

    /**
     * Stays false until initView has created mViewModel, so lazyLoad cannot touch the lateinit
     * field too early.
     */
    private var isPrepared = false
    private lateinit var mViewModel: GradualVIPFragmentViewModel
    /**
     * Ensures only one automatic first load, however often lazyLoad runs.
     */
    private var isFirst = true
    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            GradualVIPFragmentViewModel.GradualVIPFragmentViewModelFactory(
                BaseActivity.activity
            )
        )
            .get(GradualVIPFragmentViewModel::class.java)

        mViewModel.initRecycle(requireView().findViewById<RecyclerView>(R.id.recyclerView))

        isPrepared = true
        // Tries the first load now; if the fragment is not yet visible, the guard in lazyLoad
        // skips it.
        lazyLoad()
    }

    override fun lazyLoad() {
        // 等待View初始化完毕，同时又是第一次显示才进行数据加载


        if (isPrepared && isBVisible() && isFirst) {
            // Cleared before the request, so a later lazyLoad call does not load again.
            isFirst = false;
            mViewModel.gradualVip(true)
        }
    }

    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // Moves to the next page; the observer appends those rows to the existing mList.
            mViewModel.mPage++
            mViewModel.gradualVip(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Refresh restarts at page 1 and empties mList, so the observer's addAll rebuilds the
            // list from scratch.
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.gradualVip(false)
        }

        requireView().findViewById<TextView>(R.id.tvVIP).click {
            // Tapping the tab that is already active does nothing, so the list is not reloaded.
            if (mViewModel.type == 1) {
                return@click
            }
            mViewModel.type = 1
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.gradualVip(true)
        }
        requireView().findViewById<TextView>(R.id.tvTotal).click {
            if (mViewModel.type == 2) {
                return@click
            }
            mViewModel.type = 2
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.gradualVip(true)
        }


    }


    override fun onObserve() {
        super.onObserve()

        mViewModel.gradualLV.observe(this, {
            if (it.count != null && it.count.size > 0) {
                // Only the first entry of count is used for the header.
                it.count.filterIndexed { index, countDTO -> index == 0 }.forEach {
                    if (it.count > 0) {
                        requireView().findViewById<LinearLayout>(R.id.llCount).visible()
                        val t = "总人数 ${it.count}、"
                        val spanString = SpannableString(t)
                        val span = StyleSpan(Typeface.BOLD)
                        // The bold span starts at index 3 and stops before the trailing "、". For a
                        // count of 12 the text is "总人数 12、", length 7, so indices 3 to 6 (" 12")
                        // are bold.
                        spanString.setSpan(span, 3, spanString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        requireView().findViewById<TextView>(R.id.tvTotal).text = spanString

                        val t2 = "家庭会员 ${it.buyCount}"
                        val vip = SpannableString(t2)
                        val span2 = StyleSpan(Typeface.BOLD)
                        // The bold span runs from index 4, the space after the four-character
                        // label, to the end of the text, so the buy count is bold.
                        vip.setSpan(span2, 4, vip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        requireView().findViewById<TextView>(R.id.tvVIP).text = vip
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llCount).gone()
                    }
                }
            }


            // Rows are added to mList only when the page has any, so an empty page leaves the list
            // as it was.
            if (!it.list.rowList.isNullOrEmpty()) {
                mViewModel.mList.addAll(it.list.rowList)
                mViewModel.adapter?.notifyDataSetChanged()
            }
            // With no rows at all, refresh and load-more are both turned off and the adapter shows
            // the empty layout.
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
            // At page 3 with pageCount 3, the footer shows no more data. On a lower page the flag
            // is reset, so load-more works again after a refresh or tab switch.
            if (mViewModel.mPage >= it.list.pageCount) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .finishLoadmoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }


        })
    }

    override fun setLayoutId() = R.layout.gradual_vip_fragment


}
