/*
 * Shows one test question: its title, plus either a list of answer choices built by
 * CourseTestQuestionFragmentViewModel or, when there are no choices, a free-text suggestion box.
 * The box's contents go to the host activity on every keystroke. The question arrives as a
 * parcelled CourseTestQuestionData from newInstance. The host activity must implement
 * OnCourseTestQuestionListener, and the choice list also receives that listener.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.CourseTestQuestionData
import uni.huilefu.bean.OnCourseTestQuestionListener
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.CourseTestQuestionFragmentViewModel

class CourseTestQuestionFragment : BaseFragment() {

    companion object{
        const val PARAM = "PARAM"
        fun newInstance(content: CourseTestQuestionData): CourseTestQuestionFragment {
            val arguments = Bundle()
            arguments.putParcelable(PARAM, content)
            val fragment = CourseTestQuestionFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_course_test_question
    }

    override fun lazyLoad() {

    }

    private lateinit var mViewModel: CourseTestQuestionFragmentViewModel
    /**
     * Set in initView and read by the text watcher in wingetListener, so initView must run first
     * or the lateinit access throws.
     */
    private lateinit var questionListener: OnCourseTestQuestionListener
    override fun initView() {

        questionListener = activity as OnCourseTestQuestionListener
        mViewModel = ViewModelProviders.of(this).get(CourseTestQuestionFragmentViewModel::class.java)
        // The !! on questionName and answert throws if the argument or either field is missing.
        requireView().findViewById<TextView>(R.id.tv_question_title).text = arguments?.getParcelable<CourseTestQuestionData>(PARAM)?.questionName!!
        // A non-empty answer list selects choice mode; an empty one switches to the free-text box.
        if (arguments?.getParcelable<CourseTestQuestionData>(PARAM)?.answert!!.size > 0){
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visible()
            requireView().findViewById<RelativeLayout>(R.id.rl_my_suggest).gone()
            mViewModel.initRecycleView(questionListener, requireView().findViewById<RecyclerView>(R.id.recyclerView),arguments?.getParcelable<CourseTestQuestionData>(PARAM)?.answert!!)
        } else{
            requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
            requireView().findViewById<RelativeLayout>(R.id.rl_my_suggest).visible()
        }

    }

    override fun wingetListener() {
        requireView().findViewById<EditText>(R.id.et_my_suggest).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sends the whole current text, not just the change, so the listener always holds
                // the latest answer.
                questionListener.shortQuestion(s.toString())
                // The counter shows the current length over 150; typing abc gives 3/150.
                requireView().findViewById<TextView>(R.id.tv_length).text = "${s?.length}/150"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
}
