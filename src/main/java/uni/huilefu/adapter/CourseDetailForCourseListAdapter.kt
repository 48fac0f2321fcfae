/*
 * Binds one course lesson per row: the title, the creation date plus a formatted duration, the
 * play count, a free or VIP tag, and a highlight colour for the lesson marked as playing.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum

class CourseDetailForCourseListAdapter(layoutResId: Int, data: MutableList<CourseDetailContentX>) :
    BaseQuickAdapter<CourseDetailContentX, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CourseDetailContentX) {
        holder.setText(R.id.tv_title, item.title)
        // Only the text before the first space of createTime is kept, so "yyyy-MM-dd HH:mm"
        // becomes "yyyy-MM-dd". videoLength is multiplied by 1000 before formatting.
        holder.setText(R.id.tv_time, item.createTime?.split(" ")?.get(0)
            .toString() + "  时长：" + AppUtils.durationToString(item.videoLength * 1000))
        holder.setText(
            R.id.tv_play_time,
            item.autoAddTimes.getSeeNum()
        )
        // A freeTrail of 0 shows the free label, and every other value shows VIP.
        if (item.freeTrail==0) {
            holder.setText(R.id.tv_type, "免费")
        } else {
            holder.setText(R.id.tv_type, "VIP")
        }
        // Both branches set a colour, so a recycled row never keeps the highlight from an earlier
        // lesson.
        if (item.isPlaying) {
            holder.setTextColor(
                R.id.tv_title,
                AppUtils.getColor(R.color.color_AB62F5)
            )
        } else {
            holder.setTextColor(
                R.id.tv_title,
                AppUtils.getColor(R.color.color_0f0f0f)
            )
        }
    }
}
