/*
 * Lays out recommended habits as a two-column grid of cards. Each card shows the title, how many
 * people keep the habit, and an image with a loading placeholder.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitRecommendData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitAddTargetMessageAdapter(
    layoutResId: Int,
    data: MutableList<GoodHabitRecommendData>
) :
    BaseQuickAdapter<GoodHabitRecommendData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodHabitRecommendData) {
        //标题
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title

        //坚持人数
        val tvGroup = holder.getView<TextView>(R.id.tvGroup)
        tvGroup.text = item.counts.toString() + "个人在坚持"


        val cvGood = holder.getView<CardView>(R.id.cvGood)
        // Two cards share the screen width minus 42dp. At 1080px and density 3 each card is
        // (1080-126)/2 = 477px wide and 477*308/508 = 289px high.
        cvGood.layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
        cvGood.layoutParams.height =
            cvGood.layoutParams.width * 308 / 508


        val ivTarget = holder.getView<ImageView>(R.id.ivTarget)
        GlideUtil.loadDefaultImage(
            ivTarget, item.image, ivTarget,
            R.drawable.loading_300_750
        )
    }
}
