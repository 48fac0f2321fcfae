/*
 * Binds network course tiles as square cells, two to a row, loading only the courseImg cover into
 * each.
 */
package uni.huilefu.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 网络课程
 */
class WangLuoCourseAdapter(res: Int, list: MutableList<WangLuoKeChengData>) :
        BaseQuickAdapter<WangLuoKeChengData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: WangLuoKeChengData) {

       // The cast holds only if llLayout is the item root attached directly to the RecyclerView,
       // whose children carry RecyclerView.LayoutParams.
       val  layoutParams=holder.getView<LinearLayout>(R.id.llLayout).layoutParams as RecyclerView.LayoutParams
        layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(52f)) / 2
        // Width is half of the screen less 52dp, and height equals width, so each tile is square.
        layoutParams.height = layoutParams.width
        // Reassigning the params makes the view request a new layout at the changed size.
        holder.getView<LinearLayout>(R.id.llLayout).layoutParams=layoutParams


        GlideUtil.loadImage(holder.itemView, item.courseImg, holder.getView(R.id.riv))
    }

}
