/*
 * Fills one profit row with amount, modify time and a course label. String templates turn null
 * fields into the text null.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseProfitRow

class BeautifulCourseProfitAdapter(
    res: Int,
    list: MutableList<BeautifulCourseProfitRow>
) : BaseQuickAdapter<BeautifulCourseProfitRow, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseProfitRow) {
        holder.setText(R.id.tvProfit, "${item.amount}")
        holder.setText(R.id.tvGetTime, "${item.modify_time}")
        // The label puts name in brackets after course_name, for example Course(Name).
        holder.setText(R.id.tvCourseName, "${item.course_name}(${item.name})")
    }
}
