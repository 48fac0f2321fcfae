/*
 * Binds course rows with a title, a score and a stage label numbered from the holder's adapter
 * position plus one, so the first row reads 第1期; it handles no clicks.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.WangLuoKeChengData

class LoveEducationAdapter2(res: Int, list: MutableList<WangLuoKeChengData>, private val listener: ItemListener) :
    BaseQuickAdapter<WangLuoKeChengData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: WangLuoKeChengData) {
        holder.setText(R.id.tv_title,item.courseName)
        holder.setText(R.id.ivStage,"第${holder.adapterPosition+1}期")
        holder.setText(R.id.tvScore,"评分 ${item.score}")
    }
}
