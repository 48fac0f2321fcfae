/*
 * Shows the user's balance, total profit and withdrawn amount, plus a paged list of profit records
 * with pull-to-refresh, load-more and a sort menu. initView sets up the view model and fires the
 * first request; the listeners change mViewModel.mPage and mList before asking for more data;
 * onObserve appends each response and updates the paging state. mViewModel is lateinit, so
 * initView must run before the listener or observer code touches it.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_my_profit_actvity.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.dialog.SlidingChoiceDialog
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MyProfitViewModel

class MyProfitActivity : BaseActivity(), SlidingChoiceDialog.ButCallBack {

    private lateinit var mViewModel: MyProfitViewModel

    /**
     * -1 means no sort chosen yet, so the first pick of either option always applies; picking the
     * same option again returns early.
     */
    private var upOrDown: Int = -1

    override fun setTitle(): String {
        baseRightImg.visible()
        baseRightImg.setImageResource(R.mipmap.data_sort)
        return AppUtils.getString(R.string.string_my_profit)
    }

    override fun setLayoutId(): Int = R.layout.activity_my_profit_actvity

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyProfitViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        mViewModel.myProfit(activity, true)
    }

    override fun wingetListener() {
        smart_refresh.setOnLoadmoreListener {
            // Advances the page counter that onObserve compares with totalPage.
            mViewModel.mPage++
            mViewModel.myProfit(activity, false)
        }
        smart_refresh.setOnRefreshListener {
            // The observer appends results instead of replacing them, so a refresh resets to page
            // 1 and empties the list first.
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.myProfit(activity, false)
        }
        // Sorts only the items that are already loaded
        baseRightImg.click {
            XPopup.Builder(activity).hasShadowBg(true).asBottomList(
                "排序(针对已加载的数据)", arrayOf("时间升序", "时间降序")
            ) { position, s ->
                if (upOrDown == position) return@asBottomList
                upOrDown = position
                when (upOrDown) {
                    // sort() uses the elements' natural ordering, so list items must be
                    // Comparable.
                    0 -> mViewModel.mList.sort()
                    1 -> {
                        // Descending order comes from an ascending sort followed by a reverse.
                        mViewModel.mList.sort()
                        mViewModel.mList.reverse()
                    }
                }
                mViewModel.adapter?.notifyDataSetChanged()
            }
                .show()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.myProfitLV.observe(this, Observer {
            // Balance is profit minus withdrawals, e.g. 100 - 30 shows 70.
            tv_balance.text = "我的余额" + (it.benefitAmount - it.withdrawAmount)
            tv_profit.text = "我的收益" + it.benefitAmount
            tv_width_draw.text = "已提现" + it.withdrawAmount
            mViewModel.mList.addAll(it.list)
            mViewModel.adapter?.notifyDataSetChanged()
            // An empty list turns off both refresh and load-more and shows the empty layout.
            if (mViewModel.mList.size == 0) {
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (smart_refresh.isLoading) smart_refresh.finishLoadmore()
            if (smart_refresh.isRefreshing) smart_refresh.finishRefresh()
            // For example, with mPage 3 and totalPage 3 load-more stops. Otherwise the flag is
            // reset so load-more works again after a refresh.
            if (mViewModel.mPage >= it.totalPage) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        })
    }

    override fun onUpOrDown(type: Int) {

    }

}
