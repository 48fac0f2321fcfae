/*
 * Binds course items into fixed-size horizontal cards: a cover image from attr3, a title tinted by
 * whether the item is playing, a view count formatted by getSeeNum, and a card 130dp wide.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

/**
 * 课程列表
 */
class SimpleCourseAdapter(res: Int, list: MutableList<WangLuoCourseData>) :
        BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {

        val riv = holder.getView<ImageView>(R.id.riv)
        GlideUtil.loadImage(riv, item.attr3, riv)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        // Both branches set a color because recycled holders keep the previous item's color;
        // without the else, a reused row would keep the playing highlight.
        if (item.isPlaying)
            tvTitle.setTextColor(AppUtils.getColor(R.color.color_AB62F5))
        else
            tvTitle.setTextColor(AppUtils.getColor(R.color.color_333333))
        // The count shown here comes from autoAddTimes.
        holder.setText(R.id.tvNumber, getSeeNum(item.autoAddTimes))
        val cardView = holder.getView<CardView>(R.id.cardView)
        cardView.layoutParams.width = AppUtils.dp2px(130f)
        // Height keeps a 750:450 ratio; where 130dp is 390px, the height is 390*450/750=234px.
        cardView.layoutParams.height = cardView.layoutParams.width * 450 / 750

    }

}
