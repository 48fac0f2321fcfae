/*
 * Shows a grid of habit icons sized to seven per row. An overlay view marks the selected icon, and
 * a tapped item is passed to the registered listener. The adapter never changes item.select, so
 * the mark moves only after the data is changed and the row is bound again.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitMannerImageData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * 加入目标成员的adapter
 */
class GoodHabitAddTargetPopupAdapter(
    layoutResId: Int,
    data: MutableList<GoodHabitMannerImageData>
) :
    BaseQuickAdapter<GoodHabitMannerImageData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodHabitMannerImageData) {
        var rlMannerImage = holder.getView<RelativeLayout>(R.id.rlMannerImage)
        // Each cell is a square, one seventh of the screen width minus 126dp. At 1080px and
        // density 3 that is (1080-378)/7 = 100px.
        rlMannerImage.layoutParams.width = ((AppUtils.screenWidth() - AppUtils.dp2px(126f)) / 7)
        rlMannerImage.layoutParams.height = rlMannerImage.layoutParams.width

        var rlChoice = holder.getView<View>(R.id.rlChoice)

        //选中
        if (item.select) {
            // Both branches set visibility so a recycled cell does not keep an earlier item's
            // selection mark.
            rlChoice.visible()
        } else {
            rlChoice.gone()
        }

        //习惯logo
        var ivImage = holder.getView<ImageView>(R.id.ivImage)
        GlideUtil.loadImage(ivImage, item.url, ivImage)


        // The whole cell is the tap target, and the listener receives the item but not its
        // position.
        holder.itemView.setOnClickListener {
            if (mListener != null) {
                mListener!!.addTargetEdit(item)
            }
        }
    }

    /**
     * The listener stays null until the setter is called, and taps before that do nothing.
     */
    private var mListener: GoodHabitAddTargetPopupListener? = null

    fun setGoodHabitAddTargetPopupListener(listener: GoodHabitAddTargetPopupListener) {
        mListener = listener
    }

    interface GoodHabitAddTargetPopupListener {
        fun addTargetEdit(data: GoodHabitMannerImageData)//修改目标
    }


}
