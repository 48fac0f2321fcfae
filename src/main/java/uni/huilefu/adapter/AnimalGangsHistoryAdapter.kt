/*
 * Binds one challenge-history record per row and passes retry taps on failed records to the
 * supplied ItemListener. A success row shows the course with a success label, shows the score in
 * one color and hides the retry view. A failed row shows the failure label and the wrong-question
 * list in another color, then reveals the retry view and gives it a click handler.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.AnimalGangsHistory
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class AnimalGangsHistoryAdapter(res: Int, list: MutableList<AnimalGangsHistory>, val itemListener: ItemListener) :
    BaseQuickAdapter<AnimalGangsHistory, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: AnimalGangsHistory) {
        holder.getView<TextView>(R.id.tvDate).text = item.create_time
        if (item.is_success == 1) {
            holder.getView<TextView>(R.id.tvIsSuccess).text = item.curriculum + " 挑战成功"
            holder.getView<TextView>(R.id.tvAddress).apply {
                setTextColor(AppUtils.getColor(R.color.color_fbb666))
                text = "得分：" + item.branch
            }
            holder.getView<View>(R.id.ivChallenge).gone()
        } else {
            holder.getView<TextView>(R.id.tvIsSuccess).text = item.curriculum + " 挑战失败"
            holder.getView<TextView>(R.id.tvAddress).apply {
                setTextColor(AppUtils.getColor(R.color.color_ff724c))
                // The last character of wrong_topic is dropped, so "2,5," would show as "2,5". The
                // isNotEmpty check keeps subSequence from getting an end index of -1.
                if (item.wrong_topic.isNotEmpty()) {
                    text = "错误序号：${item.wrong_topic.subSequence(0, item.wrong_topic.length - 1)}"
                } else {
                    text = ""
                }
            }
            val ivChallenge = holder.getView<TextView>(R.id.ivChallenge)
            ivChallenge.visible()
            ivChallenge.click {
                // adapterPosition is read at tap time, so it gives the row's place in the list
                // when tapped.
                itemListener.onClick(holder.adapterPosition)
            }
        }

    }
}
