/*
 * Lists profit records, one row each, with the buyer name, the time, the amount and a note naming
 * the course that was bought.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.MyBusinessProfitMoneyData2Row

class MyBusinessProfitAdapter(res: Int, list: MutableList<MyBusinessProfitMoneyData2Row>) :
        BaseQuickAdapter<MyBusinessProfitMoneyData2Row, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyBusinessProfitMoneyData2Row) {
        holder.setText(R.id.tv_nickname,item.name)
        holder.setText(R.id.tv_time,item.modify_time)
        // The amount is shown with a leading "+ " to mark it as income; the value is concatenated
        // as given, with no number formatting.
        holder.setText(R.id.tv_money,"+ "+item.amount)
        holder.setText(R.id.tv_note,"备注：购买"+item.course_name)

    }
}
