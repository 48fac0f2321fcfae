/*
 * Binds a purchased-course row: GlideUtil loads courseImg into the banner, the name goes to
 * tvCourseName, and the picture card is set to 150 dp wide.
 */
package uni.huilefu.adapter

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.ExpandDetailData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class AlreadyBuyAdapter(res: Int, list: MutableList<ExpandDetailData>) :
    BaseQuickAdapter<ExpandDetailData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: ExpandDetailData) {
        GlideUtil.loadImage(
            holder.itemView,
            item.courseImg,
            holder.getView(R.id.ivCourseBannerImg)
        )
        holder.setText(R.id.tvCourseName, item.courseName)

        val cardView = holder.getView<CardView>(R.id.cardViewPic)

        cardView.layoutParams.width = AppUtils.dp2px(150f)
        // The height follows the width just set at 450:750, so 600 px wide gives 360 px. The
        // existing LayoutParams object is edited in place rather than reassigned.
        cardView.layoutParams.height = cardView.layoutParams.width * 450 / 750
    }

}
