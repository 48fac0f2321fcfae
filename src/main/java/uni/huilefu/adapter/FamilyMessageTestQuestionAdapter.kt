/*
 * Binds each answer option of a question to a row: the title fills a text view and the item's
 * isSelect flag sets a checkbox, so the checked state always follows the data.
 */
package uni.huilefu.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FamilyMessageAnswerList

class FamilyMessageTestQuestionAdapter(
    layoutResId: Int,
    data: MutableList<FamilyMessageAnswerList>
) :
    BaseQuickAdapter<FamilyMessageAnswerList, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: FamilyMessageAnswerList) {
        val tvAnswer = holder.getView<TextView>(R.id.tv_answer)
        tvAnswer.text = item.title

        // The checkbox id is resolved from the XPopup library's R class, so the row layout must
        // use that id.
        var checkbox = holder.getView<CheckBox>(com.lxj.xpopup.R.id.checkbox)
        checkbox.isChecked = item.isSelect
    }
}
