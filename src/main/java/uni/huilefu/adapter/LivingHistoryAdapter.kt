/*
 * Binds past live broadcasts into plain rows of name and price, with the price labelled and
 * suffixed with the coin unit; it handles no clicks or images.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.LivingHistoryBean

class LivingHistoryAdapter(res: Int, list: MutableList<LivingHistoryBean>) :
    BaseQuickAdapter<LivingHistoryBean, BaseViewHolder>(res, list){
    override fun convert(holder: BaseViewHolder, item: LivingHistoryBean) {
        holder.setText(R.id.tv_title, item.liveName)
        holder.setText(R.id.tv_price,"价格："+item.price+"慧币")
    }
}
