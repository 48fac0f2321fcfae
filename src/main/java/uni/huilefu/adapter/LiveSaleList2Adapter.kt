/*
 * Binds live-sale course items into rows that show the name, unit price, brief text and a cover
 * image loaded from course_img. It sets no click handlers of its own.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.LiveSaleListData
import uni.huilefu.utils.glide.GlideUtil

class LiveSaleList2Adapter(res: Int, list: MutableList<LiveSaleListData>) :
    BaseQuickAdapter<LiveSaleListData, BaseViewHolder>(res, list){
    override fun convert(holder: BaseViewHolder, item: LiveSaleListData) {
        holder.setText(R.id.tv_title, item.course_name)
        holder.setText(R.id.tv_price, "¥ ${item.unitprice}")
        holder.setText(R.id.tv_dec, "¥ ${item.brief}")
        GlideUtil.loadImage(holder.itemView, item.course_img, holder.getView(R.id.iv_book))
    }
}
