/*
 * Binds time-based course cards with a cover, a title tinted while playing, a trial label shown
 * only for playable items, a view count from playTimes, and a fixed card width of 130dp.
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
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * 按时间选课列表
 */
class TimeCourseAdapter(res: Int, list: MutableList<WangLuoCourseData>) :
        BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {

        val riv=holder.getView<ImageView>(R.id.riv)
        GlideUtil.loadImage(riv,item.attr3,riv)
        val tvTitle=holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text=item.title
        if (item.isPlaying)
            tvTitle.setTextColor(AppUtils.getColor(R.color.color_AB62F5))
        else
            tvTitle.setTextColor(AppUtils.getColor(R.color.color_333333))

            // invisible rather than gone keeps the label's space, so titles and counts stay
            // aligned whether or not the label shows.
            if (!item.canPlay) {
               holder.getView<TextView>(R.id.tvYouKan).invisible()
            } else {
                holder.getView<TextView>(R.id.tvYouKan).visible()
            }

            // This count is set for every item, whatever the branches above chose.
            holder.setText(R.id.tvNumber, getSeeNum(item.playTimes))

        val  cardView=holder.getView<CardView>(R.id.cardView)
        cardView.layoutParams.width=AppUtils.dp2px(130f)
        // Same 750:450 ratio as the other course cards, so a card 390px wide is 234px high.
        cardView.layoutParams.height=cardView.layoutParams.width*450/750





    }

}
