/*
 * Binds one selectable course session per row, showing city, lecturer and start and end dates. Its
 * buy view opens BeautifulCourseBuyActivity through getInstance. It passes the item's id, course
 * name, lecturer, price, address and a combined date range.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseSelectNewRow
import uni.huilefu.ui.BeautifulCourseBuyActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click

class BeautifulCourseSelectNewAdapter(
    res: Int,
    list: MutableList<BeautifulCourseSelectNewRow>
) : BaseQuickAdapter<BeautifulCourseSelectNewRow, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseSelectNewRow) {

        holder.setText(R.id.tvAddress, item.cityName)
        holder.setText(R.id.tvName, item.teacherName)
        // Dates are parsed by getTime and formatted to yyyy-MM-dd; a null result from getTime
        // throws at the !!.
        holder.setText(R.id.tvStartTime, "开始：${AppUtils.getTimeToString(AppUtils.getTime(item.start_date)!!.toLong(), "yyyy-MM-dd")}")
        holder.setText(R.id.tvEndTime, "结束：${AppUtils.getTimeToString(AppUtils.getTime(item.end_date)!!.toLong(), "yyyy-MM-dd")}")
        holder.getView<View>(R.id.tvBuy).click {
            // id and price are passed as strings. The period is the two formatted dates joined by
            // " ~ ", recomputed at tap time from the item.
            BeautifulCourseBuyActivity.getInstance(
                "${item.id}", item.course_name, item.teacherName, "${item.price}", item.address,
                AppUtils.getTimeToString(AppUtils.getTime(item.start_date)!!.toLong(), "yyyy-MM-dd") + " ~ " + AppUtils.getTimeToString(AppUtils.getTime(item.end_date)!!.toLong(), "yyyy-MM-dd")
            )
        }
    }
}
