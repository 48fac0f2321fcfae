/*
 * Shows the comment tab of a course detail screen. newInstance stores a parcelable
 * CourseDetailComment in the arguments, and initView reads it back and seeds the view model's
 * recycler with its content. An EventBus event with flag 7 opens a bottom text-input popup. Text
 * sent from it arrives in onMessage, is posted and is prepended to the list locally. Scrolling is
 * forwarded to the host activity.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.CourseDetailComment
import uni.huilefu.bean.CourseDetailContent
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.dialog.CustomEditTextBottomPopup
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.CourseDetailCommentViewModel

//课程详情的评论tabFragment
class CourseDetailForCourseCommentFragment : BaseFragment(), CustomEditTextBottomPopup.SendMessageListener {

    companion object {
        private const val PARAM = "PARAM"

        fun newInstance(content: CourseDetailComment): CourseDetailForCourseCommentFragment {
            val bundle = Bundle()
            bundle.putParcelable(PARAM, content)
            val fragment = CourseDetailForCourseCommentFragment()
            fragment.arguments = bundle
            return fragment
        }


    }

    /**
     * Built on the first flag-7 event and reused afterwards.
     */
    private var commentDialog: BasePopupView? = null
    private lateinit var mCourseDetailBean: CourseDetailComment
    private lateinit var mViewModel: CourseDetailCommentViewModel
    private var onOperationListener: OnCourseDetailOperationListener? = null

    override fun initView() {
        EventBus.getDefault().register(this)
        // The host activity must implement OnCourseDetailOperationListener, or this cast throws.
        onOperationListener = activity as OnCourseDetailOperationListener
        // Requires arguments set by newInstance; a missing bundle or value throws here.
        mCourseDetailBean = arguments?.getParcelable(PARAM)!!
        mViewModel = ViewModelProviders.of(this, CourseDetailCommentViewModel.CourseDetailCommentViewModelFactory(
                activity as BaseActivity)).get(CourseDetailCommentViewModel::class.java)
        // Passes a mutable copy of the content so new comments can be inserted into it.
        mViewModel.initRecycle(requireView().findViewById(R.id.recyclerView), mCourseDetailBean.content.toMutableList())
    }

    override fun wingetListener() {
        // Every scroll callback notifies the host, whatever its direction or distance.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onOperationListener?.onScrolled()
            }
        })
    }

    /**
     * 销毁时改变广播的接收状态
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 观察者
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        when (result?.flag) {
            7 -> {
                // Shows the existing popup if there is one; otherwise builds one that opens the
                // soft keyboard and uses this fragment as its send listener.
                commentDialog?.run {
                    show()
                } ?: let {
                    commentDialog = XPopup.Builder(requireActivity()).autoOpenSoftInput(true).asCustom(CustomEditTextBottomPopup(
                            requireActivity(), "", this)).show()
                }
            }
        }
    }

    override fun onMessage(mgs: String) {
        ToastUtil.showShortToast(AppUtils.getString(R.string.string_comment_success))
        // The course id comes from the host activity's intent extra COURSE_ID, defaulting to 0.
        mViewModel.comment(mgs, requireActivity().intent.getIntExtra("COURSE_ID", 0))
        // Inserts the comment at position 0 right away, with the user name passed through
        // AppUtils.strChangeMi, the avatar and the current date.
        mViewModel.mList.add(0, CourseDetailContent(AppUtils.strChangeMi(Globals.USER_NAME), Globals.USER_AVATAR, mgs, 0, AppUtils.getDataStr(), 0))
        mViewModel.adapter.notifyDataSetChanged()
    }

    override fun lazyLoad() {

    }

    override fun setLayoutId() = R.layout.course_detail_for_course_comment_fragment


}
