/*
 * Fills each row of a question-and-answer list with the question text and with the answer shown
 * under an indented label.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyMessageAnswer

/**
 * 问题回答列表
 */
class ShowFamilyMessageTestQuestionAdapter(res: Int, list: MutableList<FamilyMessageAnswer>) :
        BaseQuickAdapter<FamilyMessageAnswer, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: FamilyMessageAnswer) {
        holder.getView<TextView>(R.id.tvQuestion).text = (item.question_body)
        // The leading spaces and the newline put the label on its own indented line, with the
        // answer text indented further on the line below.
        holder.getView<TextView>(R.id.tvAnswer).text = ("    答:\n         " + item.answer)

    }

}
