/*
 * Binds FamilyGroupCourseData rows as a course name. The name is coloured by whether the course is
 * playing, and a status label shows whether the course has been added.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyGroupCourseData
import uni.huilefu.utils.AppUtils

class MyFamilyGroupCourseListAdapter(res: Int, list: MutableList<FamilyGroupCourseData>) :
    BaseQuickAdapter<FamilyGroupCourseData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: FamilyGroupCourseData) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = item.course_name
        // Both branches set a colour, so a recycled view never keeps the previous row's playing
        // highlight.
        tvName.setTextColor(if(item.isPlaying)AppUtils.getColor(R.color.color_AB62F5) else AppUtils.getColor(R.color.color_0f0f0f))
        // Only selected == 1 counts as added; 0 or any other value shows the not-added label.
        holder.setText(
            R.id.tvStatus,
            if (item.selected == 1) "已添加" else "未添加"
        )
    }
}
