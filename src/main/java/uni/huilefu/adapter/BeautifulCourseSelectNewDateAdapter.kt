/*
 * Renders one month entry of a date strip. The selected entry is shown in the primary colour, and
 * a year suffix appears only on entries that carry a year.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.DataTime
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class BeautifulCourseSelectNewDateAdapter(
    res: Int,
    list: MutableList<DataTime>
) : BaseQuickAdapter<DataTime, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: DataTime) {

        val tvYear = holder.getView<TextView>(R.id.tvYear)

        // A null or empty year hides the year view and gives the month 12sp text. An entry with a
        // year shows "/" plus the year beside 14sp month text.
        if (item.year.isNullOrEmpty()) {
            gone(tvYear)
        } else {
            visible(tvYear)
            tvYear.text = "/" + item.year
        }

        val tv = holder.getView<TextView>(R.id.tvCourseName)
        tv.text = item.month
        tv.textSize = if (item.year.isNullOrEmpty())  12f else 14f
        // Both colour branches are set each time, so a recycled row never keeps the previous
        // highlight.
        if (item.select) {
            tv.setTextColor(AppUtils.getColor(R.color.colorPrimary))
        } else {
            tv.setTextColor(AppUtils.getColor(R.color.color_4f4f4f))
        }
    }
}
