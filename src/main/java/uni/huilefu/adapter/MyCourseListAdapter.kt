/*
 * Binds each MyCourseListData row. The course image is loaded through GlideUtil against the item
 * view, name and brief fill their text views, and an optional summary line is shown or hidden per
 * item.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyCourseListData
import uni.huilefu.utils.gone
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.visible

class MyCourseListAdapter(res: Int, list: MutableList<MyCourseListData>) : BaseQuickAdapter<MyCourseListData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyCourseListData) {
        GlideUtil.loadImage(holder.itemView, item.courseImg, holder.getView(R.id.iv_icon))
        holder.setText(R.id.tv_name, item.courseName)
        holder.setText(R.id.tv_brief, item.brief)
        // A null, empty or whitespace-only summary hides the view with gone(). Otherwise the text
        // gets a label prefix and the view is made visible again, which a recycled holder needs if
        // an earlier row hid it.
        if (!item.summary.isNullOrBlank()) {
            holder.setText(R.id.tv_summary, "课时简介: ${item.summary}")
            holder.getView<View>(R.id.tv_summary).visible()
        } else {
            holder.getView<View>(R.id.tv_summary).gone()
        }
    }
}
