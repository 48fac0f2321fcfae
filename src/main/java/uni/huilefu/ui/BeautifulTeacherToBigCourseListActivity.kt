/*
 * Shows a list of courses for one speech id and teacher name, which getInstance packs into intent
 * extras and initView reads back to build the view model through its factory. initView connects
 * the view model to the recycler view and starts the first load. onObserve then copies each
 * delivered list into the view model's mList and refreshes the adapter.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_beautiful_teacher_to_big_course_list.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.BeautifulTeacherToBigCourseListViewModel

class BeautifulTeacherToBigCourseListActivity : BaseActivity() {

    /**
     * Assigned only in initView; onObserve reads it, so reaching onObserve before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: BeautifulTeacherToBigCourseListViewModel

    override fun setTitle() = "课程列表"

    override fun setLayoutId() = R.layout.activity_beautiful_teacher_to_big_course_list

    override fun initView() {
        // The teacher-name extra is force-unwrapped, so a launch without it crashes; getInstance
        // always puts it.
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulTeacherToBigCourseListViewModel.BeautifulTeacherToBigCourseListViewModelFactory(
                activity,
                intent.getIntExtra(SPEECH_ID, 0),
                intent.getStringExtra(TEACHER_NAME)!!
            )
        )
            .get(BeautifulTeacherToBigCourseListViewModel::class.java).apply {
                initRecycle(recyclerView)
                loadData(true)

            }

    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.run {
            dataLv.observe(activity, Observer {
                // A null or empty result leaves mList as it was and only sets the empty view; a
                // non-empty result replaces mList completely rather than appending to it.
                if (it == null || it.isEmpty()) {
                    adapter?.setEmptyView(R.layout.empty_view)
                } else {

                    mList.clear()
                    mList.addAll(it)
                    adapter?.notifyDataSetChanged()
                }
            })


        }

    }

    companion object {
        private const val SPEECH_ID = "SPEECH_ID"
        private const val TEACHER_NAME = "TEACHER_NAME"
        fun getInstance(
            speechId: Int = 0,
            teacherName: String
        ) {
            val intent = Intent(activity, BeautifulTeacherToBigCourseListActivity::class.java)
            intent.putExtra(SPEECH_ID, speechId)
            intent.putExtra(TEACHER_NAME, teacherName)
            activity.startActivity(intent)
        }

    }
}
