/*
 * Binds each WangLuoCourseData item into a two-column card: the card is sized from the screen
 * width, the cover image is loaded from attr3, and the title is set as text.
 */
package uni.huilefu.adapter

import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 短视频列表adapter
 */
     class  ShortVideoListAdapter(res: Int, list: MutableList<WangLuoCourseData>) :
     BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        val  cv = holder.getView<CardView>(R.id.cardView)
        // Two cards share the screen width less 38dp of margins; on a 1080px screen where 38dp is
        // 114px, each card is (1080-114)/2=483px wide.
        cv.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(38f)) / 2
        // Height keeps a 470:590 width-to-height ratio with integer division, so 483px wide gives
        // 483*590/470=606px high.
        cv.layoutParams.height = cv.layoutParams.width * 590 / 470
        GlideUtil.loadImage(context, item.attr3,
                holder.getView(R.id.riv))
        holder.setText(R.id.tvTitle, item.title)

    }

}
