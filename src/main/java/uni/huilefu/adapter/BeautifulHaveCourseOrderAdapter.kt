/*
 * Binds one course order per row, filling the course name, teacher name, trade date, start date
 * and address, and wiring a confirm and a cancel button to two listeners supplied by the caller.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulHaveCourseOrderData
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.click

/**
 * 课程订单适配器，带确认与取消按钮
 */
class BeautifulHaveCourseOrderAdapter(res: Int, dataList: MutableList<BeautifulHaveCourseOrderData>,
                                      private val yesListener: ItemListener,
                                      private val noListener: ItemListener)
    : BaseQuickAdapter<BeautifulHaveCourseOrderData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BeautifulHaveCourseOrderData) {
        holder.setText(R.id.tvUserName, item.course_name)
        holder.setText(R.id.tvTeacherName, item.name.toString())
        holder.setText(R.id.tvTradeDate, item.trade_date)
        holder.setText(R.id.tvStartTime, item.start_date)
        holder.setText(R.id.tvAddress, item.address)

        // Both handlers read adapterPosition when tapped, not when bound, so after rows are
        // inserted or removed the listener still gets the row's current index. If the holder's
        // item has been removed, the index is RecyclerView.NO_POSITION (-1).
        holder.getView<View>(R.id.tvYes).click {
            yesListener.onClick(holder.adapterPosition)
        }
        holder.getView<View>(R.id.tvNo).click {
            noListener.onClick(holder.adapterPosition)
        }
    }
}
