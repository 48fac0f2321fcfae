/*
 * Lists problem entries as rows that show only their questionContent text. The layout and backing
 * list pass straight to BaseQuickAdapter.
 */
package uni.huilefu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FamilyConsultantMyProblemData

class FamilyConsultantMyProblemAdapter :
    BaseQuickAdapter<FamilyConsultantMyProblemData, BaseViewHolder> {

    constructor(res: Int, list: MutableList<FamilyConsultantMyProblemData>) : super(res, list)

    override fun convert(holder: BaseViewHolder, item: FamilyConsultantMyProblemData) {
        holder.getView<TextView>(R.id.tvContent).text = item.questionContent
    }
}
