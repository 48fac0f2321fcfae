/*
 * Binds featured reading rows: a title, a thumbnail in a card 100dp wide with a 500:330 aspect
 * ratio, and the item's click value in tvTime.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BoutiqueReadingListData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 精品阅读适配器
 */
class BoutiqueReadingAdapter(res: Int, dataList: MutableList<BoutiqueReadingListData>)
    : BaseQuickAdapter<BoutiqueReadingListData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BoutiqueReadingListData) {
        holder.setText(R.id.tvTitle,item.title)
        val cvContent=holder.getView<CardView>(R.id.cvContent)
        cvContent.layoutParams.width= AppUtils.dp2px(100f)
        // Height is width*330/500 in integer pixels; at density 3 the width is 300 and the height
        // is 198.
        cvContent.layoutParams.height=cvContent.layoutParams.width*330/500
        val rlContext=holder.getView<RelativeLayout>(R.id.rlContext)
        // The surrounding layout repeats the same computation, so the row is exactly as tall as
        // the thumbnail card.
        rlContext.layoutParams.height=AppUtils.dp2px(100f)*330/500
        val ivIcon=holder.getView<ImageView>(R.id.ivIcon)
        GlideUtil.loadImage(ivIcon.context,item.thumb,ivIcon)

        holder.setText(R.id.tvTime,item.click)
    }
}
