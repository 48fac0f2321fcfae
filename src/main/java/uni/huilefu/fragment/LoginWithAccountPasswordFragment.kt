/*
 * Drives the account-and-password login screen. The agreement checkbox state lives in
 * SharedPreferences under "LOGIN_RIGHT_TREATY" and is restored when the view is built. Login is
 * allowed only while the box is checked, and the actual sign-in and the password visibility toggle
 * are handed to LoginViewModel.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.ui.ForgetPassWordActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.LoginViewModel

class LoginWithAccountPasswordFragment : BaseFragment() {
    private lateinit var mLoginAPViewModel: LoginViewModel
    override fun setLayoutId(): Int {
        return R.layout.login_with_account_password_fragment
    }

    override fun initView() {
        mLoginAPViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mLoginAPViewModel.treaty(
            BaseActivity.activity,
            requireView().findViewById<TextView>(
                R.id.tvTreaty
            )
        )
        // This falls back to false when nothing has been saved yet, so first-time users must tick
        // the box.
        requireView().findViewById<CheckBox>(R.id.checkbox).isChecked =
            SharedPreferencesUtil.getParam("LOGIN_RIGHT_TREATY", false) as Boolean
    }

    override fun lazyLoad() {

    }

    override fun wingetListener() {
        requireView().findViewById<TextView>(R.id.tv_login).click {
            // return@click leaves only this click lambda, so an unchecked box shows the toast and
            // sends no login.
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                ToastUtil.showShortToast("请同意隐私政策和协议")
                return@click
            }
            // Unchecked clicks have already returned, so the value stored here is always true.
            SharedPreferencesUtil.setParam(
                "LOGIN_RIGHT_TREATY",
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked
            )
            // The host activity must be a BaseActivity, or this cast throws.
            mLoginAPViewModel.loginAP(
                activity as BaseActivity, requireView().findViewById<EditText>(R.id.et_phone),
                requireView().findViewById(R.id.et_password)
            )
        }
        requireView().findViewById<TextView>(R.id.tv_forget_pw).click {
            // activity?.let skips the launch when the fragment is no longer attached.
            activity?.let {
                val intent = Intent(it, ForgetPassWordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_eyes).click {
            mLoginAPViewModel.pwShow(
                requireView().findViewById<ImageView>(R.id.iv_eyes),
                requireView().findViewById<EditText>(R.id.et_password)
            )
        }
    }
}
