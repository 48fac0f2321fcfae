/*
 * Login screen whose setLayoutId also makes the status bar transparent, white, with light-mode
 * icons before returning the layout. initView hides the title and lets LoginViewModel fill the
 * ViewPager and tab layout and show the reminder dialog. The register link opens RegisterActivity,
 * and onDestroy has the view model release its state through clearAll.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_login.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.LoginViewModel

class LoginActivity : BaseActivity() {
    private lateinit var mLoginViewModel: LoginViewModel
    override fun setLayoutId(): Int {
        StatusBarUtils.transparencyBar(activity)
        StatusBarUtils.setLightStatusBar(activity, true, false)
        StatusBarUtils.setStatusBarColor(activity, AppUtils.getColor(R.color.white))
        return R.layout.activity_login
    }

    override fun initView() {
        isShowTitle(false)
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mLoginViewModel.vpSetFragment(activity as AppCompatActivity, viewPager, xTabLayout)
        mLoginViewModel.showDialog(activity, getString(R.string.string_reminder))
    }

    override fun wingetListener() {
        tv_register.click {
            val intent = Intent(this, RegisterActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK starts RegisterActivity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, so the view model is cleared once the activity is
        // already being destroyed.
        mLoginViewModel.clearAll()
    }
    override fun setTitle(): String {
        return ""
    }
}
