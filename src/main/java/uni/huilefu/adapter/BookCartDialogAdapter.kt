/*
 * Binds shopping-cart dialog rows with the book name, original price and quantity. Minus and plus
 * taps go to an optional OnAddCutListener, together with the row's current position and its item.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BookListData

/**
 * 购物车Dialog 适配器
 */
class BookCartDialogAdapter(res: Int, dataList: MutableList<BookListData>)
    : BaseQuickAdapter<BookListData, BaseViewHolder>(res, dataList) {

    /**
     * Null until it is set through setOnAddCutListener or assigned directly; while it is null,
     * taps on the plus and minus buttons do nothing.
     */
    var mOnAddCutListener: OnAddCutListener? = null

    override fun convert(holder: BaseViewHolder, item: BookListData) {
        holder.setText(R.id.tvBookName,item.bookName)
        holder.setText(R.id.tvBookMoney,"¥ ${item.originalPrice}")
        holder.setText(R.id.tvBookNum,item.bookNum.toString())

        holder.getView<TextView>(R.id.tvCut).setOnClickListener {
            mOnAddCutListener?.cut(holder.adapterPosition,item)
        }
        holder.getView<TextView>(R.id.tvAdd).setOnClickListener {
            mOnAddCutListener?.add(holder.adapterPosition,item)
        }
    }

    /**
     * Each callback receives the adapterPosition read at tap time and the bound item, leaving the
     * quantity change and row refresh to the caller.
     */
    interface OnAddCutListener{
        fun add(position:Int, item:BookListData)
        fun cut(position:Int, item:BookListData)
    }

    fun setOnAddCutListener(onAddCutListener: OnAddCutListener) {
        mOnAddCutListener=onAddCutListener
    }
}
