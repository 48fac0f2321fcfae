/*
 * Numbers home title rows from one: each row shows its adapter position plus one, the "、"
 * separator, then the item's title, e.g. "1、title" for the first row.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.HomeNewHead

/**
 * 首页标题列表适配器
 */
class HeadsListAdapter(res: Int, list: MutableList<HomeNewHead>) :
    BaseQuickAdapter<HomeNewHead, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: HomeNewHead) {
        holder.setText(R.id.tvTitle,
            "${(holder.adapterPosition + 1)}、${item.title}")
    }
}
