/*
 * Shows a paged list loaded through MyExpandViewModel, with a filter drawer for date range, sort
 * order and payment status, and a phone-number search box. The filter buttons only change the
 * fields startTime, endTime, order and isPay and restyle themselves. The query runs only when
 * tv_confirm is pressed, which also resets paging to page 1. Refresh and load-more repeat either
 * that filtered query or the phone query, depending on isPhoneSearch. Each response arrives
 * through dataLV, where onObserve appends it to mList and updates the summary counts and the
 * refresh and load-more state, while totalPeopleLv fills the title count.
 */
package uni.huilefu.ui

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_expand.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MyExpandViewModel

class MyExpandActivity : BaseActivity() {


    /**
     * Assigned in initView; any listener or observer that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: MyExpandViewModel
    /**
     * Epoch milliseconds; 0 means no bound, and every filtered query then sends an empty string in
     * place of a date.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, so the week preset reaches back seven days from now.
     */
    private val weekTime = 604800000L
    /**
     * 30 × 86,400,000 = 2,592,000,000 ms, a fixed thirty days rather than a calendar month.
     */
    private val monthTime = 2592000000L
    private val quarterYearTime = 7776000000L
    /**
     * Payment filter sent as a string: 0 comes from tv_pay_all, 1 from tv_pay_yes and 2 from
     * tv_pay_no.
     */
    private var isPay = 0
    private var phone = ""
    /**
     * 1 is set by tv_order_down, which is the default and the value after reset; 2 is set by
     * tv_order_up.
     */
    private var order = 1
    /**
     * Decides which query refresh and load-more repeat: true after a phone search, false after
     * confirm or after the phone field is emptied.
     */
    private var isPhoneSearch = false

    override fun setLayoutId() = R.layout.activity_my_expand

    override fun setTitle(): String {
        // Reveals the bar's right-hand image; its click listener in wingetListener opens the
        // filter drawer.
        baseRightImg.visible()
        baseRightImg.setImageResource(R.mipmap.screen)
        return AppUtils.getString(R.string.string_my_expand)
    }

    override fun initView() {
        // ViewModelProviders.of(this) scopes the model to this activity, so mList and mPage live
        // in the view model rather than here.
        mViewModel = ViewModelProviders.of(this).get(MyExpandViewModel::class.java)
        mViewModel.initRecycle(activity, recyclerView)
        // First load with every filter at its default: both dates 0 give empty strings, order is
        // "1" and isPay is "0".
        mViewModel.myExpand(
            activity,
            true,
            "",
            if (startTime == 0L) "" else AppUtils.getDataStr(startTime),
            if (endTime == 0L) "" else AppUtils.getDataStr(endTime),
            order.toString(),
            isPay.toString()
        )
        // Result arrives through totalPeopleLv and becomes the count in the title.
        mViewModel.totalPeople()
    }

    override fun wingetListener() {
        smart_refresh.setOnLoadmoreListener {
            // The page number is raised before the request and mList is not cleared, so the
            // observer appends the next page after the rows already shown.
            mViewModel.mPage = mViewModel.mPage + 1
            // Repeats whichever query mode was chosen last, so paging through a phone search stays
            // on that number.
            if (!isPhoneSearch) {
                mViewModel.myExpand(
                    activity,
                    false,
                    "",
                    if (startTime == 0L) "" else AppUtils.getDataStr(startTime),
                    if (endTime == 0L) "" else AppUtils.getDataStr(endTime),
                    order.toString(),
                    isPay.toString()
                )
            } else {
                mViewModel.myExpand(activity, false, phone)
            }
        }
        smart_refresh.setOnRefreshListener {
            // Page 1 and an empty mList are required first, because the dataLV observer appends
            // rather than replaces.
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            if (!isPhoneSearch) {
                mViewModel.myExpand(
                    activity,
                    false,
                    "",
                    if (startTime == 0L) "" else AppUtils.getDataStr(startTime),
                    if (endTime == 0L) "" else AppUtils.getDataStr(endTime),
                    order.toString(),
                    isPay.toString()
                )
            } else {
                mViewModel.myExpand(activity, false, phone)
            }
        }

        et_phone.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input returns false, so the search action is not consumed and only a toast
                // is shown.
                if (et_phone.text.toString().trim().isEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
                    return@setOnEditorActionListener false
                } else {
                    // The trimmed number is kept so that later refreshes and load-more calls
                    // repeat the same search.
                    phone = et_phone.text.toString().trim()
                    isPhoneSearch = true
                    mViewModel.mPage = 1
                    mViewModel.mList.clear()
                    mViewModel.myExpand(activity, false, phone)
                }
                return@setOnEditorActionListener true
            }
            false
        }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Reload the filtered list once the phone field has been cleared
                if (p0 != null && p0.isEmpty()) {
                    // Runs on every edit but acts only once the text is empty. It rebuilds the
                    // filtered query from the current field values, which may include drawer
                    // choices that were never confirmed.
                    isPhoneSearch = false
                    mViewModel.mPage = 1
                    mViewModel.mList.clear()
                    mViewModel.myExpand(
                        activity,
                        false,
                        "",
                        if (startTime == 0L) "" else AppUtils.getDataStr(startTime),
                        if (endTime == 0L) "" else AppUtils.getDataStr(endTime),
                        order.toString(),
                        isPay.toString()
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        baseRightImg.click {
            mDrawerLayout.openDrawer(Gravity.LEFT)
        }

        tv_time_week.click {
            // Sets the range to end now and start one week earlier, and shows both dates as
            // yyyy-MM-dd. Nothing is fetched until tv_confirm is pressed.
            endTime = System.currentTimeMillis()
            startTime = endTime - weekTime
            tv_end_time.text = AppUtils.getDataStr(endTime, "yyyy-MM-dd")
            tv_start_time.text = AppUtils.getDataStr(startTime, "yyyy-MM-dd")
            tv_time_week.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_time_week.setTextColor(AppUtils.getColor(R.color.white))
            tv_time_month.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_month.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_all_time.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_all_time.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_all_time.click {
            // Setting both bounds to 0 makes later queries send empty date strings, and the labels
            // go back to their placeholder text.
            endTime = 0L
            startTime = 0L
            tv_end_time.text = "结束日期"
            tv_start_time.text = "开始日期"
            tv_all_time.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_all_time.setTextColor(AppUtils.getColor(R.color.white))
            tv_time_month.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_month.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_time_week.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_week.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_time_month.click {
            // Same as the week preset with a 30-day span; it highlights this button and outlines
            // the other two range buttons.
            endTime = System.currentTimeMillis()
            startTime = endTime - monthTime
            tv_end_time.text = AppUtils.getDataStr(endTime, "yyyy-MM-dd")
            tv_start_time.text = AppUtils.getDataStr(startTime, "yyyy-MM-dd")
            tv_time_month.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_time_month.setTextColor(AppUtils.getColor(R.color.white))
            tv_time_week.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_week.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_all_time.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_all_time.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_order_down.click {
            // The sort buttons only set order and swap which one is highlighted; no query runs
            // here.
            order = 1
            tv_order_down.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_order_down.setTextColor(AppUtils.getColor(R.color.white))
            tv_order_up.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_order_up.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_order_up.click {
            order = 2
            tv_order_up.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_order_up.setTextColor(AppUtils.getColor(R.color.white))
            tv_order_down.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_order_down.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_pay_all.click {
            // Each payment button sets isPay, highlights itself and outlines the other two.
            isPay = 0
            tv_pay_all.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_pay_all.setTextColor(AppUtils.getColor(R.color.white))
            tv_pay_no.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_no.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_pay_yes.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_yes.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_pay_yes.click {
            isPay = 1
            tv_pay_yes.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_pay_yes.setTextColor(AppUtils.getColor(R.color.white))
            tv_pay_no.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_no.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_pay_all.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_all.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_pay_no.click {
            isPay = 2
            tv_pay_no.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_pay_no.setTextColor(AppUtils.getColor(R.color.white))
            tv_pay_yes.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_yes.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_pay_all.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_all.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }

        tv_confirm.click {
            // Applies the drawer: it leaves phone mode, resets paging, then queries with the same
            // true second argument as initView before closing the drawer.
            isPhoneSearch = false
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.myExpand(
                activity,
                true,
                "",
                if (startTime == 0L) "" else AppUtils.getDataStr(startTime),
                if (endTime == 0L) "" else AppUtils.getDataStr(endTime),
                order.toString(),
                isPay.toString()
            )
            mDrawerLayout.closeDrawer(Gravity.LEFT)
        }
        tv_reset.click {
            // Puts state and styling back to their defaults but neither queries nor closes the
            // drawer, so the list stays as it is until confirm.
            startTime = 0L
            endTime = 0L
            tv_end_time.text = "结束日期"
            tv_start_time.text = "开始日期"
            tv_all_time.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_all_time.setTextColor(AppUtils.getColor(R.color.white))
            tv_time_month.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_month.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_time_week.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_time_week.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))

            order = 1
            tv_order_down.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_order_down.setTextColor(AppUtils.getColor(R.color.white))
            tv_order_up.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_order_up.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))

            isPay = 0
            tv_pay_all.setBackgroundColor(AppUtils.getColor(R.color.color_AB62F5))
            tv_pay_all.setTextColor(AppUtils.getColor(R.color.white))
            tv_pay_no.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_no.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tv_pay_yes.setBackgroundResource(R.drawable.rect_stroke_b2b2b2_border1_shape)
            tv_pay_yes.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }
    }

    override fun onObserve() {
        // Reads mViewModel, so it needs initView to have run first.
        super.onObserve()
        mViewModel.totalPeopleLv.observe(this, Observer {
            // With a count of 12, the title becomes the page name followed by "(12)人".
            baseTitle.text =
                AppUtils.getString(R.string.string_my_expand) + "(" + it + ")" + "人"
        })
        // Each response sets the three summary counts, styled by setTxtColor, and appends its page
        // to mList.
        mViewModel.dataLV.observe(this, Observer {
            tv_total_people.text =
                mViewModel.setTxtColor(SpannableStringBuilder("总人数 ${it.total}"))
            tv_pay.text = mViewModel.setTxtColor(SpannableStringBuilder("已付费 ${it.hasPay}"))
            tv_no_pay.text = mViewModel.setTxtColor(SpannableStringBuilder("未付费 ${it.notPay}"))
            mViewModel.mList.addAll(it.list)
            mViewModel.adapter?.notifyDataSetChanged()
            // An empty list turns off both pull gestures and shows the empty view. They come back
            // only when a later response has rows, for example one triggered by confirm or a phone
            // search, which do not rely on the gestures.
            if (mViewModel.mList.size == 0) {
                smart_refresh.setEnableRefresh(false)
                smart_refresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            } else {
                smart_refresh.setEnableRefresh(true)
                smart_refresh.setEnableLoadmore(true)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            // Stops whichever spinner started the request; checking each state avoids finishing
            // one that is not running.
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadmore()
            }
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh()
            }
            // With mPage 3 and totalPages 3, load-more is marked as exhausted. With page 1 of 3,
            // the flag is cleared so paging works again after a refresh.
            if (mViewModel.mPage >= it.totalPages) {
                smart_refresh.finishLoadmoreWithNoMoreData()
            } else {
                smart_refresh.resetNoMoreData()
            }
        })
    }

}
