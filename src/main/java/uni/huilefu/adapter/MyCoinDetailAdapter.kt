/*
 * Shows coin ledger rows, turning the numeric type into a label from a fixed table and adding the
 * detail, a formatted time and the remaining balance.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.MyCoinDetailLists
import uni.huilefu.utils.AppUtils

class MyCoinDetailAdapter(res: Int, list: MutableList<MyCoinDetailLists>) :
        BaseQuickAdapter<MyCoinDetailLists, BaseViewHolder>(res, list) {
    /**
     * Indexed directly by item.type, so the position of each label is its type code; codes 0 and 7
     * map to empty strings and show a blank name.
     */
    private val typeName = listOf("", "代理返金币", "返慧币", "购买音频", "购买课程", "教育专员返金币", "购买慧币", "", "直播购买", "购买礼物")

    override fun convert(holder: BaseViewHolder, item: MyCoinDetailLists) {
        // A type at or past the list size shows a blank name instead of throwing.
        if (item.type < typeName.size) {
            holder.setText(R.id.tv_coin_name, typeName[item.type])
        } else {
            holder.setText(R.id.tv_coin_name, "")
        }
        holder.setText(R.id.tv_coin_detail, "${item.detail}")
        // modifyTime goes through AppUtils.dealDateFormat before display rather than being shown
        // raw.
        holder.setText(R.id.tv_coin_time, AppUtils.dealDateFormat(item.modifyTime))
        holder.setText(R.id.tv_coin_left, "剩余慧币" + item.leftPoints)
    }
}
