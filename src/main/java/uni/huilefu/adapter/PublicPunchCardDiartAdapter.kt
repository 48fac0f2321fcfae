/*
 * Binds each PublicPunchCard21DiaryRow to a list entry: content, share date and nickname as text,
 * with attr3 loaded as a circular avatar through GlideUtil using the image view's own context.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PublicPunchCard21DiaryRow
import uni.huilefu.utils.glide.GlideUtil

class PublicPunchCardDiartAdapter(res: Int, list: MutableList<PublicPunchCard21DiaryRow>) :
    BaseQuickAdapter<PublicPunchCard21DiaryRow, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: PublicPunchCard21DiaryRow) {
        holder.getView<TextView>(R.id.tvContent).text = item.content
        holder.getView<TextView>(R.id.tv_time).text = item.shareDate
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        GlideUtil.loadCircleImage(ivHead.context, item.attr3, ivHead)
    }

}
