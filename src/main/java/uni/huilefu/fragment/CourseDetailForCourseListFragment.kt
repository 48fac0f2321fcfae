/*
 * Shows the lessons of one course section as a RecyclerView list and keeps their playing marker in
 * step with EventBus events. newInstance parcels a CourseDetailSection. initView unpacks it,
 * registers for events and passes a copy of its content to CourseDetailListViewModel, which builds
 * the list. Scrolls go to the host activity, which must implement OnCourseDetailOperationListener
 * and extend BaseActivity.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.CourseDetailEventBusBean
import uni.huilefu.bean.CourseDetailSection
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.viewmodel.CourseDetailListViewModel

/**
 * 课程列表
 */

class CourseDetailForCourseListFragment : BaseFragment() {

    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(content: CourseDetailSection): CourseDetailForCourseListFragment {
            val arguments = Bundle()
            arguments.putParcelable(PARAM, content)
            val fragment = CourseDetailForCourseListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun lazyLoad() {

    }

    override fun setLayoutId(): Int {
        return R.layout.course_detail_for_course_list_fragment
    }


    lateinit var mViewModel: CourseDetailListViewModel
    private lateinit var mCourseDetailBean : CourseDetailSection

    override fun initView() {
        EventBus.getDefault().register(this)
        // The !! throws if the fragment was created without the section argument, so instances
        // must come from newInstance.
        mCourseDetailBean = arguments?.getParcelable<CourseDetailSection>(PARAM)!!

        mViewModel = ViewModelProviders.of(this, CourseDetailListViewModel.CourseDetailListViewModelFactory(activity as BaseActivity)).get(CourseDetailListViewModel::class.java)
        mViewModel.initRecycle(requireView().findViewById(R.id.recyclerView), mCourseDetailBean.content.toMutableList())
    }

    override fun wingetListener() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (activity as OnCourseDetailOperationListener).onScrolled()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView; without it the bus would keep delivering
        // events to a fragment whose view is gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: CourseDetailEventBusBean?) {
        result?.run {
            // Only flag 1 is handled. toMutableList makes a shallow copy, so setting isPlaying
            // changes the same course objects that were passed to initRecycle. For event id 7 and
            // courses 5, 7 and 9, only course 7 ends up playing.
            if (this.flag == 1){
                for (course in mCourseDetailBean.content.toMutableList()) {
                    course.isPlaying = this.id == course.id
                }
                mViewModel.adapter?.notifyDataSetChanged()
            }
        }
    }


}
