/*
 * Binds one test entry per row: the course name, a remaining-attempts badge from num, and a pass
 * mark that depends on topic_count and is_success.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.AnimalGangsTestData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class AnimalGangsTestAdapter(res: Int, list: MutableList<AnimalGangsTestData>) :
        BaseQuickAdapter<AnimalGangsTestData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: AnimalGangsTestData) {
        val courseName = holder.getView<TextView>(R.id.tvCourseName)
        courseName.text = item.curriculum
        val tvFreeTimes = holder.getView<TextView>(R.id.tvFreeTimes)
        // The badge is made visible on every bind because the passed branch below hides it, and a
        // recycled row would otherwise stay hidden.
        tvFreeTimes.visible()
        // A num of zero or less shows the used-up label on gray. Otherwise num 3, for example,
        // reads "还剩3机会" in white on black.
        if (item.num <= 0) {
            tvFreeTimes.setBackgroundResource(R.drawable.gray_bottom_top_radius5_shape)
            tvFreeTimes.text = "次数已用完"
            tvFreeTimes.setTextColor(AppUtils.getColor(R.color.black))
        } else {
            tvFreeTimes.text = "还剩" + item.num + "机会"
            tvFreeTimes.setBackgroundResource(R.drawable.black_bottom_top_radius5_shape)
            tvFreeTimes.setTextColor(AppUtils.getColor(R.color.white))
        }

        // With no topics, the pass mark is hidden and the name sits on plain gray. With topics,
        // the name gets the primary border, and an is_success of 1 swaps the attempts badge for
        // the pass mark.
        if (item.topic_count <= 0) {
            holder.getView<View>(R.id.ivSuccess).gone()
            courseName.setBackgroundResource(R.drawable.rect_solid_eeeeee_radius_8_shape)
        } else {
            if (item.is_success == 1) {
                //通过
                holder.getView<View>(R.id.tvFreeTimes).gone()
                holder.getView<View>(R.id.ivSuccess).visible()
            } else {
                holder.getView<View>(R.id.ivSuccess).gone()
            }
            courseName.setBackgroundResource(R.drawable.stroke_primary_border_8_shape)
        }
    }
}
