/*
 * Lists PublicPunchCard21RankData entries, each with a circular avatar, a rank label, the name and
 * the sign date.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PublicPunchCard21RankData
import uni.huilefu.utils.glide.GlideUtil

class RankListDialogAdapter(res: Int, list: MutableList<PublicPunchCard21RankData>) :
    BaseQuickAdapter<PublicPunchCard21RankData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: PublicPunchCard21RankData) {
        val ivLogo = holder.getView<ImageView>(R.id.ivHead)
        GlideUtil.loadCircleImage(ivLogo.context, item.avatar, ivLogo)
        // The rank comes from the row position, not the data, so the first row shows "1、" and the
        // list order alone decides the ranking.
        holder.getView<TextView>(R.id.ivLogo).text = "${holder.adapterPosition + 1}、"
        holder.getView<TextView>(R.id.tv_name).text = item.name
        holder.getView<TextView>(R.id.tv_time).text = item.signDate
    }

}
