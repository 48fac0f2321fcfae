/*
 * Fills a profit row from MyProfitData with the name, formatted creation date, memo, amount and
 * relation description.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyProfitData
import uni.huilefu.utils.AppUtils

class MyProfitAdapter(res: Int, list: MutableList<MyProfitData>) :
    BaseQuickAdapter<MyProfitData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyProfitData) {
        holder.setText(R.id.tv_name,item.name)
        // The !! throws NullPointerException during binding if create_date is null; otherwise the
        // value goes through AppUtils.dealDateFormat.
        holder.setText(R.id.tv_date, AppUtils.dealDateFormat(item.create_date!!))
        holder.setText(R.id.tv_dec,item.memo)
        // toString makes setText receive text rather than a number the holder could treat as a
        // string resource id.
        holder.setText(R.id.tv_amount,item.amount.toString())
        holder.setText(R.id.tv_relation,item.relation_description)
    }
}
