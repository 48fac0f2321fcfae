/*
 * Binds knowledge message rows: each shows the item's title and loads its image through GlideUtil,
 * together with a loading drawable resource, into a card 120dp wide whose height keeps a 508:308
 * ratio.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitKnowledgeMessageData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 知识讯息适配器
 */
class GoodHabitKnowledgeMessageAdapter(res: Int, list: MutableList<GoodHabitKnowledgeMessageData>) :
    BaseQuickAdapter<GoodHabitKnowledgeMessageData, BaseViewHolder>(res, list) {
    override fun convert(helper: BaseViewHolder, item: GoodHabitKnowledgeMessageData) {
        helper.getView<TextView>(R.id.tvText).text = item.title
        val cvImage = helper.getView<CardView>(R.id.cvImage)
        cvImage.layoutParams.width = AppUtils.dp2px(120f)
        // At density 3 the width is 360px and the height 360 * 308 / 508 = 218px after integer
        // division.
        cvImage.layoutParams.height = cvImage.layoutParams.width * 308 / 508
        val ivImage = helper.getView<ImageView>(R.id.ivImage)
        GlideUtil.loadDefaultImage(ivImage, item.image,ivImage,R.drawable.loading_300_750)
    }

}
