/*
 * Splits one screen row among at least three check-in cells, each 1.5 times as tall as wide with a
 * square icon half its width, then loads the icon through GlideUtil and sets the name.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitRecordClock
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 打卡讲解适配器
 */
class GoodHabitRecordExplainAdapter(res: Int, list: MutableList<GoodHabitRecordClock>) :
    BaseQuickAdapter<GoodHabitRecordClock, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: GoodHabitRecordClock) {
        // A floor of three slots keeps one or two items from growing wider.
        val count = if (itemCount < 3) {
            3
        } else {
            itemCount
        }
        val rlClockBg = holder.getView<RelativeLayout>(R.id.rlClockBg)
        // With 3 slots at 1080px and density 3: (1080 - 126 - 120) / 3 = 278px wide and 417px
        // tall, and the icon below gets 278 / 2 = 139px square.
        rlClockBg.layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(14f * count) - AppUtils.dp2px(40f)) / count
        rlClockBg.layoutParams.height = rlClockBg.layoutParams.width * 3 / 2

        val image = holder.getView<ImageView>(R.id.ivImage)
        image.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(14f * count) - AppUtils.dp2px(40f)) / count / 2
        image.layoutParams.height = image.layoutParams.width
        GlideUtil.loadImage(image, item.icon,image)
        holder.setText(R.id.tvText, item.name)
    }
}
