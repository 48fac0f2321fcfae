/*
 * Shows the habit targets in progress as small cards with an image and a target name. Each card
 * has a delete button that reports the item to the listener set through
 * setGoodHabitDoingTargetListener, and no row is removed here.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitMannerData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitDoingTargetDetailAdapter(
    layoutResId: Int,
    data: MutableList<GoodHabitMannerData>
) :
    BaseQuickAdapter<GoodHabitMannerData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodHabitMannerData) {
        var cvCard = holder.getView<CardView>(R.id.cvCard)
        cvCard.layoutParams.width = AppUtils.dp2px(120f)
        // Width is a fixed 120dp with a 500:370 ratio. At density 3 that is 360px wide and
        // 360*370/500 = 266px high.
        cvCard.layoutParams.height =cvCard.layoutParams.width*370/500

        var ivTarget = holder.getView<ImageView>(R.id.ivTarget)
        GlideUtil.loadImage(ivTarget,item.image,ivTarget)

        var tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.targetName


        //删除
        holder.getView<ImageView>(R.id.ivDelete).setOnClickListener {
            // With no listener set, a delete tap does nothing. Removing the item from the data and
            // the list is left to the listener.
            if (mListener!=null){
                mListener!!.onTargetDelete(item)
            }
        }
    }

    /**
     * Only one listener is held, and each call to the setter replaces it.
     */
    private var mListener: GoodHabitDoingTargetListener? = null

    fun setGoodHabitDoingTargetListener(listener: GoodHabitDoingTargetListener) {
        mListener = listener
    }

    interface GoodHabitDoingTargetListener {
        fun onTargetDelete(data: GoodHabitMannerData)
    }

}
