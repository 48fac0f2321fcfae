/*
 * Renders a lesson's HTML text, with images, into a scrollable TextView and reports scrolls to the
 * host activity. It re-renders when an EventBus event with flag 14 carries new HTML. The first
 * HTML comes from the fragment arguments set by newInstance, and each later update replaces the
 * whole text through showHtml.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.xml.NetworkImageGetter

class CourseDetailForLessonFragment : BaseFragment() {

    companion object {
        private const val PARAM = "PARAM"

        fun newInstance(content: String): CourseDetailForLessonFragment {
            val arguments = Bundle()
            arguments.putString(PARAM, content)
            val fragment = CourseDetailForLessonFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.course_detail_for_lesson
    }

    override fun lazyLoad() {

    }

    /**
     * Registered for EventBus here and unregistered in onDestroyView.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        onOperationListener = activity as OnCourseDetailOperationListener
        val content = arguments?.getString(PARAM)
        if (content.isNullOrEmpty()) return
        showHtml(content)
    }

    /**
     * Assigned in initView; until then the ?. call in the scroll callback does nothing.
     */
    private var onOperationListener: OnCourseDetailOperationListener? = null

    override fun wingetListener() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            onOperationListener?.onScrolled()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.run {
            // Only flag 14 with a non-empty message triggers a redraw. Flag 14 with a null or
            // empty message, or any other flag, is ignored. Events arrive only between register
            // and unregister, while requireView in showHtml has a view to return.
            flag.takeIf { it == 14 }?.apply {
                this@run.message.takeIf { it.isNullOrEmpty().not() }?.apply {
                    showHtml(this)
                }
            }
        }
    }

    /**
     * The image width is the screen width minus AppUtils.dp2px(40f), with the screen height as the
     * second bound, and the result replaces any earlier text.
     */
    private fun showHtml(html: String){
        requireView().findViewById<TextView>(R.id.tv_html).text = Html.fromHtml(html, NetworkImageGetter(requireView().findViewById<TextView>(R.id.tv_html),
                AppUtils.screenWidth() - AppUtils.dp2px(40f), AppUtils.screenHeight(), false), null)

    }
}
