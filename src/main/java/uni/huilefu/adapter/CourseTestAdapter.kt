/*
 * Shows each course test as a single row holding only its name, with the layout and list passed
 * straight to BaseQuickAdapter.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.CourseTestData

class CourseTestAdapter(res: Int, list: MutableList<CourseTestData>) :
    BaseQuickAdapter<CourseTestData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: CourseTestData) {
        holder.setText(R.id.tv_course_test_name, item.name)
    }

}
