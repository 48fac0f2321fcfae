/*
 * Lists consultant questions as plain text rows: each item's questionContent fills tvContent, and
 * the adapter adds no click handling or sizing of its own.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyConsultantProblemData

class ConsultantsProblemAdapter(layoutResId: Int, data: MutableList<FamilyConsultantProblemData>) :
    BaseQuickAdapter<FamilyConsultantProblemData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: FamilyConsultantProblemData) {
        holder.getView<TextView>(R.id.tvContent).text = item.questionContent
    }
}
