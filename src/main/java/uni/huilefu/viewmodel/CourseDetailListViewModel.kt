/*
 * Shows a course's lessons in a vertical list and forwards taps to the hosting activity, which
 * must implement OnCourseDetailOperationListener.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.adapter.CourseDetailForCourseListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.OnCourseDetailOperationListener

class CourseDetailListViewModel(private val activity: BaseActivity) : ViewModel() {

    var mAdapter: CourseDetailForCourseListAdapter? = null

    val adapter: CourseDetailForCourseListAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView, list: MutableList<CourseDetailContentX>) {
        if (list.isNotEmpty()) {
            // Reverses the caller's list in place, so [a, b, c] is both shown and left as [c, b,
            // a].
            list.reverse()
        }
        mAdapter = CourseDetailForCourseListAdapter(R.layout.course_detail_for_course_list_adapter, list)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
        // Position i indexes the reversed list. An activity that does not implement
        // OnCourseDetailOperationListener makes the cast throw ClassCastException on the first
        // tap.
        mAdapter?.setOnItemClickListener { _, _, i ->
            (activity as OnCourseDetailOperationListener).startVideo(i, list[i])
        }

    }

    class CourseDetailListViewModelFactory(private val activity: BaseActivity): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, and the result is cast to T without a check.
            return CourseDetailListViewModel(activity) as T
        }

    }
}
