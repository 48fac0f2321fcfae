package uni.huilefu.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CourseListDetailCourse
import uni.huilefu.bean.ItemListener

/**
 * One row per course class: its name over a nested list, one big cover for type 0, two columns for
 * type 1. A tap on a nested course reaches this adapter's item click listener with the row position.
 */
class CourseListDetailForCourseAdapter(data: MutableList<CourseListDetailCourse>) :
    BaseMultiItemQuickAdapter<CourseListDetailCourse, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.adapter_course_list_detail_for_course)
        addItemType(1, R.layout.adapter_course_list_detail_for_course)
    }

    override fun convert(holder: BaseViewHolder, item: CourseListDetailCourse) {
        holder.setText(R.id.tv_title, item.classifyName)
        val listener = object : ItemListener {
            override fun onClick(position: Int) {
                getOnItemClickListener()?.onItemClick(this@CourseListDetailForCourseAdapter, holder.itemView, holder.adapterPosition)
            }
        }
        val rvHome = holder.getView<RecyclerView>(R.id.rv_home)
        if (holder.itemViewType == 1) {
            rvHome.adapter = CourseListDetailForCourseTwoAdapter(R.layout.adapter_course_list_detail_for_course_two, item.courseCatalogueList, listener)
            rvHome.layoutManager = GridLayoutManager(context, 2)
        } else {
            rvHome.adapter = CourseListDetailForCourseOneAdapter(R.layout.adapter_course_list_detail_for_course_one, item.courseCatalogueList, listener)
            rvHome.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }
}
