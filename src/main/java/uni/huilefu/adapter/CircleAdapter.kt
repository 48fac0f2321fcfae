/*
 * Binds each CircleRow to a row showing its name, and forwards taps on the row's go button to the
 * ItemListener as that row's adapter position.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CircleRow
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.click

class CircleAdapter(layoutResId: Int, data: MutableList<CircleRow>,private val itemListener:ItemListener) :
    BaseQuickAdapter<CircleRow, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CircleRow) {
        holder.getView<TextView>(R.id.tv_name).text=item.name
        holder.getView<View>(R.id.tvGo).click {
            // The position is read when the button is tapped, not when the row is bound, so it
            // still matches after items are inserted or removed.
            itemListener.onClick(holder.adapterPosition)
        }
    }
}
