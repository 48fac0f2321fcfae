/*
 * Binds course comments to rows showing the content, the commenter's account, the date, and a
 * round head image loaded from attr1.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CourseDetailContent
import uni.huilefu.utils.glide.GlideUtil

class CourseDetailForCourseCommentAdapter(layoutResId: Int, data: MutableList<CourseDetailContent>) :
    BaseQuickAdapter<CourseDetailContent, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CourseDetailContent) {
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_nickname, item.account)
        holder.setText(R.id.tv_time, item.date)
        // The image is loaded with the adapter's own context, while the other adapters here pass
        // the image view or the view's context.
        GlideUtil.loadCircleImage(
            context,
            item.attr1,
            holder.getView<ImageView>(R.id.ivHead)
        )
    }
}
