/*
 * Shows live-sale books in a two-column popup grid, each cell with a cover, title, price and a
 * count between minus and plus buttons. MyViewHolder fixes each cell's width once, when it is
 * created, and convert rebinds the content. Taps go to mOnAddCutListener's cut or add with the
 * item only and no position. The listener must therefore locate the row itself to refresh the
 * count, which is read from item.bookNum.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.util.XPopupUtils
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.LiveSaleListData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class LiveSaleListAdapter(res: Int, list: MutableList<LiveSaleListData>) :
    BaseQuickAdapter<LiveSaleListData, LiveSaleListAdapter.MyViewHolder>(res, list) {
    var mOnAddCutListener: OnAddCutListener? = null

    /**
     * Makes the library build MyViewHolder, so its width rule applies to every cell.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    override fun convert(holder: MyViewHolder, item: LiveSaleListData) {
        holder.setText(R.id.tv_title, item.bookName)
        holder.setText(R.id.tv_price, "¥ ${item.unitprice}")
        GlideUtil.loadImage(
            holder.itemView,
            item.coverImageFilename,
            holder.getView(R.id.iv_book)
        )
        holder.getView<TextView>(R.id.tv_booknum).text = "${item.bookNum}"
        holder.getView<TextView>(R.id.tv_cut).setOnClickListener {
            mOnAddCutListener?.cut(item)
        }
        holder.getView<TextView>(R.id.tv_add).setOnClickListener {
            mOnAddCutListener?.add(item)
        }
    }

    class MyViewHolder(view: View) : BaseViewHolder(view) {
        var llParent: LinearLayout

        init {
            llParent = view.findViewById(R.id.ll_parent)
            // The cast needs ll_parent to be the item's root view. For example, at density 3 in a
            // 1080px window, 1080*0.8 is 864, minus 45px is 819, and halved is 409.5, which
            // truncates to 409px.
            val params: RecyclerView.LayoutParams =
                llParent.layoutParams as RecyclerView.LayoutParams
            // two items per row inside a popup that is 80% of the window width
            params.width = ((XPopupUtils.getWindowWidth(
                BaseActivity.activity
            ) * .8) - AppUtils.dp2px(15f)).div(2).toInt()
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT
            llParent.layoutParams = params
        }
    }

    interface OnAddCutListener {
        fun cut(item: LiveSaleListData)
        fun add(item: LiveSaleListData)
    }
}
