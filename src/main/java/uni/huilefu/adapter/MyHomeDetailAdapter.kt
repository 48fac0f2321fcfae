/*
 * Binds MyHomeDetailData member rows (avatar, relation, name, mobile) and turns a long press into
 * a delete request. The press shows an XPopup attach list anchored to the pressed view. Choosing
 * its single entry calls the registered MyHomeDetailOnLongListener with the item's id. The
 * listener stays null until setListener is called.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import uni.huilefu.R
import uni.huilefu.bean.MyHomeDetailData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class MyHomeDetailAdapter(res: Int, list: MutableList<MyHomeDetailData>) :
    BaseQuickAdapter<MyHomeDetailData, BaseViewHolder>(res, list) {

    /**
     * With no listener set, the popup still appears, but choosing the entry does nothing because
     * of the ?. call.
     */
    private var myHomeDetailOnLongListener: MyHomeDetailOnLongListener? = null
    fun setListener(listeners: MyHomeDetailOnLongListener) {
        this.myHomeDetailOnLongListener = listeners
    }

    interface MyHomeDetailOnLongListener {
        fun onItemLong(id: Int)
    }

    override fun convert(holder: BaseViewHolder, item: MyHomeDetailData) {
        GlideUtil.loadCircleImage(context, item.avatar, holder.getView(R.id.iv_home_head))
        holder.setText(R.id.tv_relation_name, item.relationName)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_phone, item.mobile)
        // The listener is replaced on every bind, so the captured item is the one currently shown
        // in this recycled view.
        holder.itemView.setOnLongClickListener {
            XPopup.Builder(context)
                .hasShadowBg(false)
                .atView(it)
                .asAttachList(
                    arrayOf(AppUtils.getString(R.string.string_delete)),
                    intArrayOf(R.mipmap.good_habit_delete)
                ) { position, text ->
                    myHomeDetailOnLongListener?.onItemLong(item.id)
                }
                .show()
            // Returning true marks the long press as handled, so no ordinary click follows it.
            return@setOnLongClickListener true
        }
    }
}
