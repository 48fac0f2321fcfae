/*
 * Shows the user's order history in a RecyclerView with four filter tabs. initView creates the
 * view model, hands it the RecyclerView and asks it for orders. The view model holds two lists:
 * the full list (mList) and the list the adapter shows (mAdapterList). Each tab click refills
 * mAdapterList from mList by matching statusName. textState then repaints the four tabs so only
 * the chosen one looks selected. mType remembers the selected tab, so a repeat click does nothing.
 */
package uni.huilefu.ui

import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.BookOrderViewModel

class BookOrderActivity : BaseActivity() {

    private lateinit var mViewModel: BookOrderViewModel
    override fun setTitle(): String = AppUtils.getString(R.string.string_history_order)

    override fun initView() {
        // ViewModelProviders keeps the view model across configuration changes, and the custom
        // factory is given the activity so it can build one.
        mViewModel = ViewModelProviders.of(this, BookOrderViewModel.BookOrderViewModelFactory(activity))
            .get(BookOrderViewModel::class.java)
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))
        mViewModel.bookOrder()
    }

    /**
     * Selected tab index: 0 tvAll, 1 tvStayPay, 2 tvStayDeliver, 3 tvAlreadyDeliver. It starts at
     * 0, so the all tab counts as selected before any click.
     */
    private var mType = 0
    override fun wingetListener() {

        findViewById<TextView>(R.id.tvAll).setOnClickListener {
            // Clicking the tab that is already selected returns early, which skips a needless
            // refilter and repaint.
            if (mType == 0) return@setOnClickListener
            update()
            mType = 0
            textState(true)
        }

        findViewById<TextView>(R.id.tvStayPay).setOnClickListener {
            if (mType == 1) return@setOnClickListener
            // The filter key is the text of a string resource, so an order matches only if its
            // statusName equals that text exactly.
            update(AppUtils.getString(R.string.string_stay_pay))
            mType = 1
            textState(isStayPay = true)
        }

        findViewById<TextView>(R.id.tvStayDeliver).setOnClickListener {
            if (mType == 2) return@setOnClickListener
            update(AppUtils.getString(R.string.string_stay_deliver))
            mType = 2
            textState(isStayDeliver = true)
        }

        findViewById<TextView>(R.id.tvAlreadyDeliver).setOnClickListener {
            if (mType == 3) return@setOnClickListener
            update(AppUtils.getString(R.string.string_already_deliver))
            mType = 3
            textState(isAlreadyDeliver = true)
        }


    }


    /**
     * An empty statusName means no filter, and all of mList is copied. Otherwise only orders whose
     * statusName equals it are kept. For example, if mList holds three orders and one matches,
     * mAdapterList ends with just that one.
     */
    fun update(statusName: String = "") {

        // With no orders loaded, the adapter is left untouched, yet the click handler still
        // updates mType and the tab colours.
        if (mViewModel.mList.isNullOrEmpty()) return
        mViewModel.mAdapterList.clear()

        if (statusName == "") {
            mViewModel.mAdapterList.addAll(mViewModel.mList)
        } else {

            mViewModel.mAdapterList.addAll(mViewModel.mList.filter { it.statusName == statusName })

        }

        // An empty filter result puts up the empty layout before the refresh. adapter is nullable,
        // so if it is null nothing is shown or refreshed.
        if (mViewModel.mAdapterList.isNullOrEmpty()) mViewModel.adapter?.setEmptyView(R.layout.empty_view)
        mViewModel.adapter?.notifyDataSetChanged()


    }


    /**
     * Each flag gives one tab the selected style (white text, primary border) and every other tab
     * the plain style. Each click handler passes exactly one true flag.
     */
    fun textState(
        isAll: Boolean = false,
        isStayPay: Boolean = false,
        isStayDeliver: Boolean = false,
        isAlreadyDeliver: Boolean = false
    ) {
        //全部
        val tvAll = findViewById<TextView>(R.id.tvAll)
        if (isAll) {

            tvAll.setTextColor(AppUtils.getColor(R.color.white))
            tvAll.background = resources.getDrawable(R.drawable.stroke_primary_border_5_shape)

        } else {

            tvAll.setTextColor(AppUtils.getColor(R.color.color_5c5c5c))
            tvAll.background = resources.getDrawable(R.drawable.stroke_eeeeee_border_5_shape)

        }


        //待付款
        val tvStayPay = findViewById<TextView>(R.id.tvStayPay)
        if (isStayPay) {

            tvStayPay.setTextColor(AppUtils.getColor(R.color.white))
            tvStayPay.background = resources.getDrawable(R.drawable.stroke_primary_border_5_shape)

        } else {
            tvStayPay.setTextColor(AppUtils.getColor(R.color.color_5c5c5c))
            tvStayPay.background = resources.getDrawable(R.drawable.stroke_eeeeee_border_5_shape)

        }

        //待收货
        val tvStayDeliver = findViewById<TextView>(R.id.tvStayDeliver)
        if (isStayDeliver) {

            tvStayDeliver.setTextColor(AppUtils.getColor(R.color.white))
            tvStayDeliver.background = resources.getDrawable(R.drawable.stroke_primary_border_5_shape)

        } else {
            tvStayDeliver.setTextColor(AppUtils.getColor(R.color.color_5c5c5c))
            tvStayDeliver.background = resources.getDrawable(R.drawable.stroke_eeeeee_border_5_shape)

        }


        //已收货
        val tvAlreadyDeliver = findViewById<TextView>(R.id.tvAlreadyDeliver)
        if (isAlreadyDeliver) {

            tvAlreadyDeliver.setTextColor(AppUtils.getColor(R.color.white))
            tvAlreadyDeliver.background = resources.getDrawable(R.drawable.stroke_primary_border_5_shape)

        } else {
            tvAlreadyDeliver.setTextColor(AppUtils.getColor(R.color.color_5c5c5c))
            tvAlreadyDeliver.background = resources.getDrawable(R.drawable.stroke_eeeeee_border_5_shape)

        }


    }

    override fun setLayoutId(): Int = R.layout.activity_book_order
}
