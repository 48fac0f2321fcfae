/*
 * Lists the user's business profit records in a pageable, pull-to-refresh list and shows a total
 * that comes from a separate count request. Loading starts in initView. The refresh, load-more and
 * phone-search listeners reset or advance mViewModel.mPage and mList, then call the view model
 * again. Results come back through dataLV, where onObserve appends the rows and settles the
 * refresh layout's state. isPhoneSearch and phone decide which query later pages repeat.
 */
package uni.huilefu.ui

import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_my_business_profit.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.MyBusinessProfitViewModel

/**
 * 我的收益
 */
class MyBusinessProfitActivity : BaseActivity() {
    /**
     * Range bounds in milliseconds; 0 means unset, and every query then sends an empty date string
     * instead of a formatted one.
     */
    private var endTime = 0L
    private var startTime = 0L
    private lateinit var mViewModel: MyBusinessProfitViewModel
    /**
     * Once a phone search has run this stays true, so later refreshes and page loads repeat the
     * phone query instead of the date query.
     */
    private var isPhoneSearch = false
    private var phone = ""
    override fun setLayoutId() = R.layout.activity_my_business_profit
    override fun setTitle(): String {
        baseRightImg.gone()
        baseRightImg.setImageResource(R.mipmap.screen)
        return AppUtils.getString(R.string.string_my_profit)
    }

    companion object {
        private const val PROFIT_MONEY = "PROFIT_MONEY"

        /**
         * Starts this screen, passing profitMoney as a string extra under PROFIT_MONEY.
         */
        fun getInstance(profitMoney: String) {
            activity.startActivity(
                Intent(
                    activity,
                    MyBusinessProfitActivity::class.java
                ).putExtra(PROFIT_MONEY, profitMoney)
            )
        }
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyBusinessProfitViewModel::class.java)
        // The list is set up before the first request so that results posted to dataLV have a
        // recycler to fill.
        mViewModel.initRecycle(activity, recyclerView)
        mViewModel.myBusinessProfit(activity, false, "", if (startTime==0L) "" else AppUtils.getDataStr(startTime), if (endTime==0L) "" else AppUtils.getDataStr(endTime))
        mViewModel.myBusinessCount()
    }

    override fun wingetListener() {
        smart_refresh.setOnLoadmoreListener {
            // Only the page number advances here; the rows of the new page are appended to mList
            // in onObserve.
            mViewModel.mPage += 1
            if (!isPhoneSearch) {
                mViewModel.myBusinessProfit(activity, false, "", if (startTime==0L) "" else AppUtils.getDataStr(startTime), if (endTime==0L) "" else AppUtils.getDataStr(endTime))
            } else {
                mViewModel.myBusinessProfit(activity, false, phone)
            }
        }
        smart_refresh.setOnRefreshListener {
            // Page and list are reset before the request, otherwise the reloaded first page would
            // be appended after the old rows.
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            if (!isPhoneSearch) {
                mViewModel.myBusinessProfit(activity, false, "", if (startTime==0L) "" else AppUtils.getDataStr(startTime), if (endTime==0L) "" else AppUtils.getDataStr(endTime))
            } else {
                mViewModel.myBusinessProfit(activity, false, phone)
            }
        }

        et_phone.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false on a blank entry leaves the editor action unconsumed and keeps
                // the previous search mode.
                if (et_phone.text.toString().trim().isEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
                    return false
                }
                phone = et_phone.text.toString().trim()
                isPhoneSearch = true
                mViewModel.mPage = 1
                mViewModel.mList.clear()
                mViewModel.myBusinessProfit(activity, false, phone)
                return true
            }
        })
        baseRightImg.click {
            mDrawerLayout.openDrawer(Gravity.LEFT)
        }
    }

    override fun onObserve() {
        super.onObserve()
        //统计
        mViewModel.myBusinessCountLV.observe(this) {
            tv_business_profit.text =
                "我的收益 (" + it.amountTotal + "元)"
        }

        //统计列表
        mViewModel.dataLV.observe(this) {
            if (it.rowList == null) {
                return@observe
            }
            // Rows are appended, not replaced; every caller that wants a fresh first page clears
            // mList before the request.
            mViewModel.mList.addAll(it.rowList!!)
            mViewModel.adapter?.notifyDataSetChanged()
            // When even the first page is empty, both gestures are switched off and the empty
            // layout is shown instead.
            if (mViewModel.mList.size == 0) {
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

            // Compares the loaded rows with the server total. With totalRows 25, a list of 20 rows
            // keeps load-more open, while 25 rows mark the end so no further page is asked for.
            if (mViewModel.mList.size >= it.totalRows) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        }
    }

}
