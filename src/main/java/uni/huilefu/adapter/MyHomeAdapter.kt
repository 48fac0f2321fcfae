/*
 * Binds MyHomeData rows to a circular head image loaded from url through GlideUtil and the family
 * name text. No click handling is attached in this class.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyHomeData
import uni.huilefu.utils.glide.GlideUtil

class MyHomeAdapter(res: Int, list: MutableList<MyHomeData>) :
    BaseQuickAdapter<MyHomeData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: MyHomeData) {
        GlideUtil.loadCircleImage(context, item.url,holder.getView(R.id.iv_home_head))
        holder.setText(R.id.tv_home_name, item.familyName)
    }
}
