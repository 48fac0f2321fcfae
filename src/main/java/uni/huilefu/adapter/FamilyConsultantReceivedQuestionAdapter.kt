/*
 * Binds received questions into square cards sized from a third of the screen width, each filled
 * with a name and a reply.
 */
package uni.huilefu.adapter

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FamilyConsultantReceivedQuestionData
import uni.huilefu.utils.AppUtils

class FamilyConsultantReceivedQuestionAdapter :
    BaseQuickAdapter<FamilyConsultantReceivedQuestionData, BaseViewHolder> {

    constructor(res: Int, list: MutableList<FamilyConsultantReceivedQuestionData>) : super(
        res,
        list
    )

    override fun convert(holder: BaseViewHolder, item: FamilyConsultantReceivedQuestionData) {
        val cardView = holder?.getView<CardView>(R.id.cardViewQuestion)
        // The width is a third of the screen less 32 dp. At 1080 px, with 32 dp as 96 px, 360 - 96
        // gives 264 px, and the height copies it to keep the card square.
        cardView!!.layoutParams.width = (AppUtils.screenWidth() / 3 - AppUtils.dp2px(32f))
        cardView!!.layoutParams.height = cardView!!.layoutParams.width
        // The consultant's name and reply, from the row's own fields.
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvReply, item.reply_content)
    }
}
