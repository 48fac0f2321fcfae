/*
 * Binds course items into fixed-width cards. Each card shows a cover image, a title coloured by
 * whether the item is the one now playing, a trial label and a play count. The card size comes
 * from a 130dp width.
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
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class FssionCourseAdapter(
    layoutResId: Int,
    data: MutableList<WangLuoCourseData>
) :
    BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        var iv_cover = holder.getView<ImageView>(R.id.iv_cover)

        GlideUtil.loadImage(iv_cover,item.attr3,iv_cover)

        val tv_title = holder.getView<TextView>(R.id.tv_title)

        tv_title.text = item.title
        // The colour is set in both branches so a recycled row does not keep the playing
        // highlight.
        if (item.isPlaying) {
            tv_title.setTextColor(AppUtils.getColor(R.color.color_AB62F5))
        } else {
            tv_title.setTextColor(AppUtils.getColor(R.color.color_333333))
        }

        val flCanWatch=holder.getView<TextView>(R.id.tvRead)
        flCanWatch.visible()
        // The label is always made visible. A freeTrail value of 1 shows the five-minute trial
        // text, and any other value shows the free text.
        flCanWatch.text = if (item.freeTrail == 1) "试看5分钟" else "免费"


        // The play count passes through getSeeNum before it is displayed.
        holder.setText(R.id.tv_time,getSeeNum(item.playTimes))

        val cvCard=holder.getView<CardView>(R.id.cvCard)
        cvCard.layoutParams.width = AppUtils.dp2px(130f)
        // Height keeps a 750:450 ratio with integer division. At density 3 the width is 390px, so
        // the height is 390*450/750 = 234px.
        cvCard.layoutParams.height = cvCard.layoutParams.width*450/750
    }
}
