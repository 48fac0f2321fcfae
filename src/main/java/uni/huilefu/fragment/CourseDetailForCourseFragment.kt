/*
 * Renders a course description passed in as an HTML string, with images, into a TextView sized to
 * the screen, and reports every scroll of its NestedScrollView to the host activity. The text
 * comes only from the fragment arguments set by newInstance, and the host activity must implement
 * OnCourseDetailOperationListener.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.xml.NetworkImageGetter

/**
 * 课程详情 课程标签
 */

class CourseDetailForCourseFragment: BaseFragment()  {
    override fun setLayoutId(): Int {
        return R.layout.course_detail_for_course_fragment
    }

    companion object{
        private const val PARAM = "PARAM"

        /**
         * Stores the HTML under PARAM so that initView can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(content: String): CourseDetailForCourseFragment {
            val arguments = Bundle()
            arguments.putString(PARAM, content)
            val fragment = CourseDetailForCourseFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var onOperationListener: OnCourseDetailOperationListener? = null

    override fun lazyLoad() {

    }

    override fun initView() {

        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        onOperationListener = activity as OnCourseDetailOperationListener

        val content = arguments?.getString(PARAM)
        // A null or empty string leaves the TextView untouched.
        if (content.isNullOrEmpty()){return}
        requireView().findViewById<TextView>(R.id.tv_html).text = Html.fromHtml(content, NetworkImageGetter(requireView().findViewById<TextView>(R.id.tv_html), AppUtils.screenWidth() - AppUtils.dp2px(40f),
                AppUtils.screenHeight(), false), null)
    }

    override fun wingetListener() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onOperationListener?.onScrolled()
        })
    }
}
