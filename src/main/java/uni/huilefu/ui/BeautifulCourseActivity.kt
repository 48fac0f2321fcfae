/*
 * Shows the course home screen with a banner, teacher, new-course and course lists, and a location
 * label. initView gets BeautifulCourseViewModel, hands it the list and banner views, then asks it
 * to load the index. onObserve copies each LiveData result into the view model's lists and
 * refreshes the adapters. A city picked elsewhere comes back as an EventBus event and goes to the
 * view model, whose mapLV then updates the label. The EventBus registration from initView is
 * undone in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_beautiful_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.BeautifulCourseViewModel

class BeautifulCourseActivity : BaseActivity() {
    private lateinit var mViewModel: BeautifulCourseViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course
    }

    override fun setTitle(): String {
        tvLocation.text = "全国"
        tvLocation.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        // The lambda reads mViewModel only when tapped, so it needs initView to have assigned it
        // by then.
        tvLocation.click {
            SelectCityActivity.getInstance(mViewModel.locationCity,mViewModel.cityJson())
        }
        isShowTitle(false)
        StatusBarUtils.setStatusBarColor(getActivity(), AppUtils.getColor(R.color.color_f9f9f9))
        return AppUtils.getString(R.string.string_beautiful_course)
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // The factory is given the activity, and ViewModelProviders keeps the same instance for
        // this activity while it lives.
        mViewModel = ViewModelProviders.of(this, BeautifulCourseViewModel.BeautifulCourseViewModelFactory(getActivity())).get(BeautifulCourseViewModel::class.java)
        // The adapters are built here, before loadIndex. The observers reach them through ?. so a
        // null adapter is just skipped.
        mViewModel.initTeacherRecycle(rvTeacher)
        mViewModel.initNewCourseRecycle(rvNewCourse)
        mViewModel.initCourseRecycle(rvCourse)
        mViewModel.loadBanner(cvBanner,bannerLayout)
        mViewModel.loadIndex()
    }

    override fun wingetListener() {
        llSearch.click {
            var intent = Intent(this, BeautifulListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        tvForward3.click {
            BeautifulCourseComingListActivity.getInstance()
        }
        tvForward2.click {
            BeautifulCourseListActivity.getInstance()
        }
        tvForward1.click {
            BeautifulTeacherListActivity.getInstance()
        }
        ivBack.click {
            finish()
        }
        tvOrder.click {
            var intent = Intent(getActivity(), BeautifulCourseOrderActivity2::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getActivity().startActivity(intent)
        }
    }

    override fun onObserve() {
        super.onObserve()

        // Each emission clears the lists and refills them, so the data is replaced, not appended.
        // For example, a totalRows of 12 shows "全部(12)". A null or empty list leaves the list
        // empty and shows empty_view2.
        mViewModel.indexDataLV.observe(this){
            tvForward1.text = "全部("+ it.teacherList.totalRows +")"
            tvForward2.text = "全部("+ it.courseList.totalRows +")"
            mViewModel.mTeacherList.clear()
            it.teacherList.list?.let {
                if (it.isNotEmpty())
                    mViewModel.mTeacherList.addAll(it)
            }
            // The empty view is only set here, never cleared, when later data is not empty.
            if (mViewModel.mTeacherList.size==0) mViewModel.teacherAdapter?.setEmptyView(R.layout.empty_view2)

            mViewModel.mCourseList.clear()
            it.courseList.list?.let {
                if (it.isNotEmpty())
                    mViewModel.mCourseList.addAll(it)
            }
            if (mViewModel.mCourseList.size==0) mViewModel.courseAdapter?.setEmptyView(R.layout.empty_view2)
            mViewModel.teacherAdapter?.notifyDataSetChanged()
            mViewModel.courseAdapter?.notifyDataSetChanged()
        }
        // This follows the same clear-then-refill pattern, but it reads rowList instead of list.
        mViewModel.newCourseLV.observe(this){
            tvForward3.text = "全部("+ it.list.totalRows +")"
            mViewModel.mNewCourseList.clear()
            it.list.rowList?.let {
                if (it.isNotEmpty())
                    mViewModel.mNewCourseList.addAll(it)
            }
            if (mViewModel.mNewCourseList.size==0) mViewModel.newCourseAdapter?.setEmptyView(R.layout.empty_view2)

            mViewModel.newCourseAdapter?.notifyDataSetChanged()
        }
        mViewModel.mapLV.observe(this){
            tvLocation.text = it
        }


    }

    override fun onResume() {
        super.onResume()
        // The banner is looked up by id and autoplays only while the screen is resumed. onPause
        // stops it.
        findViewById<Banner<*, *>>(R.id.bannerLayout).start()
    }

    override fun onPause() {
        super.onPause()
        findViewById<Banner<*, *>>(R.id.bannerLayout).stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result : EventBusBean?){
        result?.let {
            when(it.flag){
                // city chosen in SelectCityActivity
                21 -> {
                    mViewModel.onEvent(it.message)
                }
            }
        }
    }
}
