/*
 * Binds one answer option per row, showing the option and answer text and coloring it by the
 * select and isFail flags.
 */
package uni.huilefu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.AnimalGangsTestMessageAnswer
import uni.huilefu.utils.AppUtils

class AnimalMessageSimpleAdapter(res: Int, list: MutableList<AnimalGangsTestMessageAnswer>) :
        BaseQuickAdapter<AnimalGangsTestMessageAnswer, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: AnimalGangsTestMessageAnswer) {
        val tvAnswer = holder.getView<TextView>(R.id.tvCourseName)
        tvAnswer.text = item.option + " "+ item.answer
        // Selected and failed gives white text on red. Selected and not failed gives the accent
        // color on the second light gradient, and unselected gives dark text on the first. Every
        // branch sets both color and background for reused rows.
        if (item.select) {
            if (item.isFail) {
                tvAnswer.setTextColor(AppUtils.getColor(R.color.white))
                tvAnswer.setBackgroundResource(R.drawable.gradient_red_radius5_shape)
            } else {
                tvAnswer.setTextColor(AppUtils.getColor(R.color.color_ccab86))
                tvAnswer.setBackgroundResource(R.drawable.gradient_b7fffc_radius5_shape2)
            }
        } else {
            tvAnswer.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            tvAnswer.setBackgroundResource(R.drawable.gradient_b7fffc_radius5_shape)
        }
    }
}
