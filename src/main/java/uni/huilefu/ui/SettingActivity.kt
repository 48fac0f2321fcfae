/*
 * A settings screen whose rows open the personal info, change password and account cancellation
 * screens, plus a button that logs out or shows a login label. Personal info, password and logout
 * act only when isLogin() is true; cancellation is not gated. Logout goes through a confirm dialog
 * that clears the stored login state and posts EventBusBean(2) on the default EventBus for other
 * subscribers. onResume re-reads Globals.USER_TOKEN on every return to the screen, so the button
 * text follows login state changes made elsewhere.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.isLogin

/**
 * description ：设置
 */
class SettingActivity : BaseActivity() {

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_setting)
    }

    override fun initView() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun wingetListener() {

        // When isLogin() is false the click does nothing here.
        rlUserMessage.click {
            //个人信息
            if (isLogin()) {
                val intent = Intent(this, PersonalMessageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        rlChangePassword.click {
            //修改密码
            if (isLogin()) {
                val bundle = Bundle()
                // The password change reuses ForgetPassWordActivity. The heading travels as TITLE
                // inside a nested Bundle stored under the "bundle" extra, not as a top-level
                // extra, so the receiver must unwrap it that way.
                bundle.putString("TITLE", AppUtils.getString(R.string.string_change_password))
                val intent = Intent(this, ForgetPassWordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
        }

        // Unlike the other rows, this one opens without an isLogin() check.
        rlCancellation.click {
            //注销账号
            val intent = Intent(this, CancellationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

        }

        // The click reacts only when isLogin() is true. The button's label is set separately in
        // onResume.
        tvOutLogin.click {
            //退出登录
            if (isLogin()) showOutLoginDialog()
        }
    }

    private fun showOutLoginDialog() {
        // The dialog has an empty title. The lambda runs only when OK is pressed, and no cancel
        // listener is given.
        XPopup.Builder(activity)
                .asConfirm(
                        "",
                        AppUtils.getString(R.string.string_confirm_out_login),
                        AppUtils.getString(R.string.xpopup_cancel),
                        AppUtils.getString(R.string.xpopup_ok),
                        {
                            // The stored login state is cleared before the event is posted, so
                            // subscribers handling EventBusBean(2) already see the logged-out
                            // state. This screen's label changes only at the next onResume.
                            SharedPreferencesUtil.removeLoginState()
                            EventBus.getDefault().post(EventBusBean(2))
                        },
                        null
                        , false
                ).show()
    }

    override fun onResume() {
        super.onResume()

        // An empty USER_TOKEN selects the login label and a non-empty one the logout label,
        // re-checked on each resume.
        if (Globals.USER_TOKEN.isNotEmpty()) {
            tvOutLogin.setText(AppUtils.getString(R.string.string_out_login))
        } else {
            tvOutLogin.setText(AppUtils.getString(R.string.string_login))

        }
    }

}
