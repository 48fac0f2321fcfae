/*
 * Shows habit targets with an image and content. Each row has add and delete buttons whose taps
 * go, with the row's adapter position and item, to the listener set through
 * setGoodHabitAddTargetDetailListener. Taps made before a listener is set are ignored.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.Habit
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitAddTargetDetailAdapter(
    layoutResId: Int,
    data: MutableList<Habit>
) :
    BaseQuickAdapter<Habit, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Habit) {
        var ivImage = holder.getView<ImageView>(R.id.ivImage)
        GlideUtil.loadImage(ivImage, item.image, ivImage)

        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.content

        //点击设置目标
        holder.getView<ImageView>(R.id.ivAdd).setOnClickListener {
            if (mListener != null) {
                // adapterPosition is read when the tap happens, not at bind time, so it gives the
                // row's current place in the adapter.
                mListener!!.addTargetEdit(holder.adapterPosition, item)
            }
        }

        //删除目标
        holder.getView<ImageView>(R.id.ivDelete).setOnClickListener {
            if (mListener != null) {
                mListener!!.removeTargetEdit(holder.adapterPosition, item)
            }
        }
    }

    /**
     * Only one listener is held, and calling the setter again replaces the earlier one.
     */
    private var mListener: GoodHabitAddTargetDetailListener? = null

    fun setGoodHabitAddTargetDetailListener(listener: GoodHabitAddTargetDetailListener) {
        mListener = listener
    }

    interface GoodHabitAddTargetDetailListener {
        fun addTargetEdit(index: Int,data: Habit)//修改目标

        fun removeTargetEdit(index: Int,data: Habit)//移除目标
    }


}
