/*
 * Shows the invite members screen for a family group. It reads the group id from the intent extra
 * and creates the view model with it, and the view model sets up the ViewPager and XTabLayout. No
 * listeners are registered, and getInstance starts this screen with the group id.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyFamilyGroupAddNumberViewModel

/**
 * 邀请成员
 */
class MyFamilyGroupAddNumberActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_group_add_number
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_invite_number)
    }

    override fun initView() {
        // Held only as a local; the group id defaults to -1 if the extra is missing.
        val mViewModel = ViewModelProviders.of(
            this, MyFamilyGroupAddNumberViewModel.MyFamilyGroupAddNumberViewModelFactory(
                activity, intent.getIntExtra(
                    FAMILY_GROUP_ID, -1
                )
            )
        )[MyFamilyGroupAddNumberViewModel::class.java]
        val mViewPager: ViewPager = findViewById(R.id.viewPager)
        val mXTabLayout: XTabLayout = findViewById(R.id.xTabLayout)
        mViewModel.setVFragment(mViewPager, mXTabLayout)
    }

    /**
     * Left empty because the screen registers no listeners.
     */
    override fun wingetListener() {
    }

    companion object {
        /**
         * Same key string as in MyFamilyGroupAddCourseActivity, but a separate constant.
         */
        private const val FAMILY_GROUP_ID: String = "FAMILY_GROUP_ID"
        fun getInstance(groupId: Int) {
            val intent = Intent(activity, MyFamilyGroupAddNumberActivity::class.java)
            intent.putExtra(FAMILY_GROUP_ID, groupId)
            activity.startActivity(intent)
        }
    }
}
