/*
 * Lists the answer choices of a test question, each with its answerName text and a checkbox that
 * mirrors the item's isSelect flag.
 */
package uni.huilefu.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.CourseTestQuestionAnswert

class CourseTestQuestionAdapter(res: Int, list: MutableList<CourseTestQuestionAnswert>) :
    BaseQuickAdapter<CourseTestQuestionAnswert, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: CourseTestQuestionAnswert) {
        val tvAnswer = holder!!.getView<TextView>(R.id.tv_answer)
        tvAnswer.text = item.answerName
        val checkbox = holder!!.getView<CheckBox>(com.lxj.xpopup.R.id.checkbox)
        // The check state is set on every bind so a recycled row never keeps the state of a
        // previous answer.
        checkbox.isChecked = item.isSelect
    }
}
