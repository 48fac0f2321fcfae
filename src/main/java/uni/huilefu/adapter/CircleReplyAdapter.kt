/*
 * Shows each reply as a single line of text, with the author followed by the content.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CircleReplyData

class CircleReplyAdapter(layoutResId: Int, data: MutableList<CircleReplyData>) :
    BaseQuickAdapter<CircleReplyData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CircleReplyData) {
        // The two parts are joined with a full-width colon, so author A and text hi appear as
        // "A：hi".
        holder.setText(R.id.tvContent,"${item.author}："+item.commentContent)
    }
}
