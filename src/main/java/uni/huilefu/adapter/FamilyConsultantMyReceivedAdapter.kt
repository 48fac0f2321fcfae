/*
 * Lists received problem entries, each row holding only its questionContent text. The layout and
 * list pass unchanged to BaseQuickAdapter.
 */
package uni.huilefu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FamilyConsultantProblemData

class FamilyConsultantMyReceivedAdapter :
    BaseQuickAdapter<FamilyConsultantProblemData, BaseViewHolder> {

    constructor(res: Int, list: MutableList<FamilyConsultantProblemData>) : super(res, list)

    override fun convert(holder: BaseViewHolder, item: FamilyConsultantProblemData) {
        holder.getView<TextView>(R.id.tvContent).text = item.questionContent
    }
}
