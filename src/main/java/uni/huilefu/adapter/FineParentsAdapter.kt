/*
 * Shows course titles in a list and tints each title's background by whether the course can be
 * played.
 */
package uni.huilefu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils

class FineParentsAdapter(
    layoutResId: Int,
    data: MutableList<WangLuoCourseData>
) :
    BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title

        // Both branches set a colour so a recycled row never keeps the previous item's background.
        // Playable items get color_8003DAC5 and the others get color_4003DAC5.
        if(item.canPlay) {
            tvTitle.setBackgroundColor(AppUtils.getColor(R.color.color_8003DAC5))
        }else{
            tvTitle.setBackgroundColor(AppUtils.getColor(R.color.color_4003DAC5))
        }
    }
}
