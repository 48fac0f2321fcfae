/*
 * Shows a course selection screen for one family group, whose id is read from the intent extra and
 * passed to the view model factory. The confirm button calls addCourse. Each emission of
 * addCourseLV shows a success toast, posts an event and closes the screen. getInstance starts this
 * screen with the group id.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.MyFamilyGroupAddCourseViewModel

/**
 * 加课程
 */
class MyFamilyGroupAddCourseActivity : BaseActivity() {

    private lateinit var mViewModel: MyFamilyGroupAddCourseViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_group_add_course
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_select_course)
    }

    override fun initView() {
        // A missing extra gives the factory a group id of -1.
        mViewModel = ViewModelProviders.of(
            this, MyFamilyGroupAddCourseViewModel.MyFamilyGroupAddCourseViewModelFactory(
                activity, intent.getIntExtra(FAMILY_GROUP_ID, -1)
            )
        )[MyFamilyGroupAddCourseViewModel::class.java]
        mViewModel.initRecycle(findViewById(R.id.recyclerView))
        mViewModel.loadData()
    }

    override fun wingetListener() {
        val tvConfirmAdd: TextView = findViewById(R.id.tvConfirmAdd)
        tvConfirmAdd.click {
            mViewModel.addCourse()
        }
    }

    override fun onObserve() {
        super.onObserve()
        //添加成功
        mViewModel.addCourseLV.observe(this, { b ->
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_change_success))
            // Posts an EventBusBean carrying 20 on the default bus before finishing, for any
            // subscriber listening for it.
            EventBus.getDefault().post(EventBusBean(20))
            finish()
        })
    }

    companion object {
        /**
         * Key shared by getInstance when writing the id and initView when reading it.
         */
        private const val FAMILY_GROUP_ID: String = "FAMILY_GROUP_ID"
        /**
         * Returns nothing; it builds the intent and starts this activity from activity.
         */
        fun getInstance(groupId: Int) {
            val intent = Intent(activity, MyFamilyGroupAddCourseActivity::class.java)
            intent.putExtra(FAMILY_GROUP_ID, groupId)
            activity.startActivity(intent)
        }
    }
}
