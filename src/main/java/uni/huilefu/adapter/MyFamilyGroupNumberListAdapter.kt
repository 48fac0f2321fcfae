/*
 * Binds each FamilyGroupDetailData row by putting its name into tvName. No images, listeners or
 * other fields are used.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyGroupDetailData

class MyFamilyGroupNumberListAdapter(res: Int, list: MutableList<FamilyGroupDetailData>) :
    BaseQuickAdapter<FamilyGroupDetailData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: FamilyGroupDetailData) {
        holder.setText(R.id.tvName,item.name)
    }
}
