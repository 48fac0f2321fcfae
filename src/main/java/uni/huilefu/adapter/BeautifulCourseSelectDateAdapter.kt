/*
 * Renders each string as-is into the tvCourseName view of its cell, adding no formatting or click
 * handling of its own.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R

/** One date ("yyyy-MM-dd", or "全部日期") per cell of BeautifulCourseSelectDateDialog. */
class BeautifulCourseSelectDateAdapter(res: Int, list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvCourseName, item)
    }
}
