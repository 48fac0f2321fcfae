/*
 * Lists cart entries for a live-sale purchase with title, price and count. Taps on minus and plus
 * go to mOnAddCutListener with an add flag, the row position and the item.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CartData

class LiveSaleBuyAdapter(res: Int, list: MutableList<CartData>) :
    BaseQuickAdapter<CartData, BaseViewHolder>(res, list) {
    var mOnAddCutListener: OnAddOrCutListener? = null
    override fun convert(holder: BaseViewHolder, item: CartData) {
        holder.setText(R.id.tv_title, item.bookName)
        holder.setText(R.id.tv_price, "¥ ${item.bookPrice}")
        holder.getView<TextView>(R.id.tv_booknum).text = "${item.bookNum}"
        holder.getView<TextView>(R.id.tv_cut).setOnClickListener {
            // adapterPosition is read at tap time rather than bind time, so it gives the row's
            // current place. The count shown changes only when the row is rebound.
            mOnAddCutListener?.addOrCut(false, holder.adapterPosition, item)
        }
        holder.getView<TextView>(R.id.tv_add).setOnClickListener {
            mOnAddCutListener?.addOrCut(true, holder.adapterPosition, item)
        }
    }

    interface OnAddOrCutListener {
        fun addOrCut(isAdd: Boolean, position: Int, item: CartData)
    }
}
