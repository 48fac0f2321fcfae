/*
 * Shows a teacher's name in each row of a selection list, using the layout's tvCourseName view for
 * it. No image or click handling is bound here.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulTeacherListData

class BeautifulCourseSelectTeacherAdapter(
    res: Int,
    list: MutableList<BeautifulTeacherListData>
) : BaseQuickAdapter<BeautifulTeacherListData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulTeacherListData) {

        holder.getView<TextView>(R.id.tvCourseName).text = item.name
    }
}
