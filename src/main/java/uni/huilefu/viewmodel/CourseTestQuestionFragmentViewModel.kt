/*
 * Sets up a vertical list of answer options for one test question and keeps exactly one option
 * selected at a time. A tap marks only the tapped option as selected and clears every other
 * option. It then tells the listener whether the tapped option counts as correct, and redraws the
 * rows so the selection shows.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.adapter.CourseTestQuestionAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseTestQuestionAnswert
import uni.huilefu.bean.OnCourseTestQuestionListener
import uni.huilefu.utils.SpacesItemTopUserWork

class CourseTestQuestionFragmentViewModel : ViewModel() {

    /* 初始化RecycleView */
    fun initRecycleView(questionListener: OnCourseTestQuestionListener, recyclerView: RecyclerView, list: ArrayList<CourseTestQuestionAnswert>) {
        val adapter = CourseTestQuestionAdapter(R.layout.adapter_course_test_question, list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(12, true))
        // i is the adapter position, which matches the list index because the adapter was built
        // over this same list.
        adapter.setOnItemClickListener { _, _, i ->

            list.forEachIndexed { index, answert ->
                answert.isSelect = index == i
                // If option 2 has isTrue == 1, the call is selectQuestion(true); any other isTrue
                // value reports false.
                if (index == i) questionListener.selectQuestion(answert.isTrue == 1)
            }

            // Every row is redrawn because the previously selected row can be anywhere in the
            // list.
            adapter.notifyDataSetChanged()
        }
        adapter.notifyDataSetChanged()
    }

}
