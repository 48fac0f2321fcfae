/*
 * Fills gift tiles from GoodHabitGiftData: each tile is a third of the usable screen width, shows
 * the item's image resource and title, and takes one of two background drawables according to
 * select.
 */
package uni.huilefu.adapter

import android.widget.RelativeLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitGiftData
import uni.huilefu.utils.AppUtils

/**
 * 礼物适配器
 */
class GoodHabitGiftAdapter(res: Int, list: MutableList<GoodHabitGiftData>) :
    BaseQuickAdapter<GoodHabitGiftData, BaseViewHolder>(res, list) {
    override fun convert(helper: BaseViewHolder, item: GoodHabitGiftData) {
        val rlGift = helper.getView<RelativeLayout>(R.id.rlGift)
        // Example at 1080px wide and density 3: (1080 - 108) / 3 = 324px wide, then 324 * 2 / 3 =
        // 216px tall; integer division drops any remainder.
        rlGift.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(36f)) / 3
        rlGift.layoutParams.height = rlGift.layoutParams.width * 2 / 3
        // Both branches set a background, so a recycled tile never keeps the border from the item
        // it showed before.
        if (item.select) {
            rlGift.background =
                rlGift.context.resources.getDrawable(R.drawable.solid_white_border_ab62f5_8_shape)
        } else {
            rlGift.background =
                rlGift.context.resources.getDrawable(R.drawable.solid_white_border_8_shape)
        }
        helper.getView<ImageView>(R.id.ivImage).setImageResource(item.src)
        helper.setText(R.id.tvText, item.title)

    }
}
