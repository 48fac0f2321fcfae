/*
 * Renders each comment with its author avatar, name, text and time, and nests the comment's
 * replies in an inner vertical list driven by CircleReplyAdapter. Taps on the reply button report
 * the row's adapter position to the ItemListener, so the caller looks up the comment itself.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CircleCommentBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class CircleCommentAdapter(
    layoutResId: Int,
    data: MutableList<CircleCommentBean>,
    private val itemListener: ItemListener
) :
    BaseQuickAdapter<CircleCommentBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CircleCommentBean) {
        holder.getView<View>(R.id.tvReply).click {
            itemListener.onClick(holder.adapterPosition)
        }
        val ivImg = holder.getView<ImageView>(R.id.ivImg)
        GlideUtil.loadCircleImage(ivImg, item.comment.headImg, ivImg)
        holder.setText(R.id.tvName, item.comment.author)
        holder.setText(R.id.tvContent, item.comment.commentContent)
        holder.setText(R.id.tvTime, item.comment.dateline)
        val rvComment = holder.getView<RecyclerView>(R.id.rvReply)
        // With null or empty replies the inner list is hidden instead of being left with the
        // adapter from an earlier binding of this recycled row.
        if (item.replys.isNullOrEmpty()) {
            rvComment.gone()
        } else {
            rvComment.visible()
            // A fresh adapter is built on every bind from a mutable copy of the replies.
            val commentAdapter = CircleReplyAdapter(R.layout.circle_reply_adapter, item.replys.toMutableList())
            rvComment.adapter = commentAdapter
            rvComment.layoutManager = LinearLayoutManager(
                rvComment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Recycled holders keep their decorations, so without this check each rebind would add
            // another 3-unit spacing.
            if (rvComment.itemDecorationCount == 0) {
                rvComment.addItemDecoration(SpacesItemTopUserWork(3, true))
            }
            commentAdapter.notifyDataSetChanged()
        }
    }
}
