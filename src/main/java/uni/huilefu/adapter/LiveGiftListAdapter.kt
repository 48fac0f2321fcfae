/*
 * Binds live-stream gift items into a four-column grid of fixed-width cells that show a picture, a
 * name and a price. MyViewHolder sizes each cell once, when it is created, and convert fills the
 * cell in on each bind. A selected item gets a bordered background and a send button. Tapping that
 * button passes the item to mOnSendListener. The adapter never changes isSelect itself, so the
 * caller sets the flag on the items and rebinds the rows.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.util.XPopupUtils
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.LiveGiftData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class LiveGiftListAdapter(res: Int, list: MutableList<LiveGiftData>) :
    BaseQuickAdapter<LiveGiftData, LiveGiftListAdapter.MyViewHolder>(res, list) {
    /**
     * Stays null until the owning screen assigns it, and while it is null taps on the send button
     * do nothing.
     */
    var mOnSendListener: OnSendListener? = null
    override fun convert(holder: MyViewHolder, item: LiveGiftData) {
        // isImageLoaded is kept on the item, not the holder: the first bind fetches the picture
        // uncached, later binds load it through Glide's cache, as a reused view may show another
        // item's picture.
        if (!item.isImageLoaded) {
            GlideUtil.loadImageNoCahe(context, item.url, holder.getView(R.id.iv_gift))
            item.isImageLoaded = true
        } else GlideUtil.loadImage(context, item.url, holder.getView(R.id.iv_gift))
        holder.setText(R.id.tv_gift_name, item.name)
        holder.setText(R.id.tv_gift_price, "${item.integral}慧币")
        if (item.isSelect) {
            holder.llParent.background =
                context.resources.getDrawable(R.drawable.rect_rounded_10_border1dp_ab62f5_shape)
            holder.getView<View>(R.id.tv_send).visible()
        } else {
            holder.llParent.background = null
            // Using invisible instead of gone keeps the button's space, so a cell's layout does
            // not shift when the selection changes.
            holder.getView<View>(R.id.tv_send).invisible()
        }

        holder.getView<View>(R.id.tv_send).click {
            mOnSendListener?.send(item)
        }
    }

    /**
     * Makes the library build MyViewHolder, so the width set in its init applies to every cell.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    class MyViewHolder(view: View) : BaseViewHolder(view) {
        var llParent: LinearLayout
        init {
            llParent = view.findViewById(R.id.ll_parent)
            // The cast needs ll_parent to be the item's root view, which holds RecyclerView
            // params. For example, at density 3 in a 1080px window, 32+15+4 dp is 153px, so each
            // cell is (1080-153)/4 = 231px after integer division.
            val params: RecyclerView.LayoutParams =
                llParent.layoutParams as RecyclerView.LayoutParams
            // four items per row across the window width minus the paddings
            params.width =
                (XPopupUtils.getWindowWidth(BaseActivity.activity) - AppUtils.dp2px(32f) - AppUtils.dp2px(15f) - AppUtils.dp2px(
                    4f
                )) / 4
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT
            llParent.layoutParams = params
        }
    }

    interface OnSendListener {
        fun send(item: LiveGiftData)
    }


}
