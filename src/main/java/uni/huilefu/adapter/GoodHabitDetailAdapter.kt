/*
 * Binds habit cards into a grid sized from the screen width. A selected item gets a highlighted
 * border and a check icon, and every card shows a square image half the card width plus the title.
 * All sizes are recomputed on every bind from one base value: a quarter of the screen width minus
 * 56dp.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitDetailHabit
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitDetailAdapter(
    layoutResId: Int,
    data: MutableList<GoodHabitDetailHabit>
) :
    BaseQuickAdapter<GoodHabitDetailHabit, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodHabitDetailHabit) {
        var rlImage = holder.getView<RelativeLayout>(R.id.rlImage)
        // Width is the base plus base/2/4. At 1080px and density 3 the base is (1080-168)/4 = 228,
        // the extra is 228/2/4 = 28, and the width is 256px.
        rlImage.layoutParams.width =
            ((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4) +
                    (((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4) / 2 / 4)
        // Height is 3/2 of that same width, so 256*3/2 = 384px.
        rlImage.layoutParams.height =
            (((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4 +
                    ((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4) / 2 / 4) * 3 / 2)

        if (item.select) {
            holder.getView<View>(R.id.ivClick).visible();
            // The border and the check icon are set in both branches so a recycled card drops an
            // earlier selection.
            rlImage.background = rlImage.context.resources.getDrawable(R.drawable.solid_white_border_ab62f5_8_shape)
        } else {
            holder.getView<View>(R.id.ivClick).gone();
            rlImage.background = rlImage.context.resources.getDrawable(R.drawable.solid_white_border_8_shape)
        }

        var ivImage = holder.getView<ImageView>(R.id.ivImage)
        // The image side is half the card width, (228+28)/2 = 128px, and the next line keeps it
        // square.
        ivImage.layoutParams.width =
            (((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4 +
                    ((AppUtils.screenWidth() - AppUtils.dp2px(56f)) / 4 / 2 / 4)) / 2)
        ivImage.layoutParams.height = ivImage.layoutParams.width;

        GlideUtil.loadImage(ivImage, item.image, ivImage);

        holder.setText(R.id.tvTitle, item.title)

    }
}
