/*
 * Runs the SMS-code login screen through LoginViewModel. Tapping the countdown view asks for an
 * image code. When mImgCode emits, pop shows it. When mGetSmsCode emits, the countdown timer
 * starts. The login button calls loginPC only while the agreement box is ticked. The listeners and
 * observers read the lateinit mLoginViewModel set in initView, so running them before initView
 * throws.
 */
package uni.huilefu.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.login_with_sms_code_fragment.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.click
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.LoginViewModel

class LoginWithSmsCodeFragment : BaseFragment() {
    val TAG = this::class.java.simpleName

    override fun setLayoutId(): Int = R.layout.login_with_sms_code_fragment

    private lateinit var mLoginViewModel: LoginViewModel


    override fun initView() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val activity = BaseActivity.activity
        mLoginViewModel.treaty(activity, tvTreaty)
        // Restores the last saved agreement choice; it is unchecked when nothing has been stored
        // yet.
        var isCheck = SharedPreferencesUtil.getParam("LOGIN_RIGHT_TREATY", false) as Boolean
        checkbox.isChecked = isCheck
    }

    override fun lazyLoad() {
    }

    override fun wingetListener() {
        tvCountDown.click {
            //第一步：获取图形验证码
            mLoginViewModel.getImgCode(activity as BaseActivity, et_phone)
        }
        tv_login.click {
            // An unticked box only shows a toast and writes nothing, so the saved choice stays as
            // it was.
            if (!checkbox.isChecked) {
                ToastUtil.showShortToast("请同意隐私政策和协议")
                return@click
            } else {
                // This branch runs only with the box ticked, so the stored value is always true
                // here.
                SharedPreferencesUtil.setParam("LOGIN_RIGHT_TREATY", checkbox.isChecked)
                mLoginViewModel.loginPC(activity as BaseActivity, et_phone, et_code)
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        //第二步：图形验证码发送验证码
        mLoginViewModel.mImgCode.observe(this, Observer {
            mLoginViewModel.pop(activity as BaseActivity,it,et_phone)

        })
        //第三步：验证码发送完毕，开始倒计时
        mLoginViewModel.mGetSmsCode.observe(this, Observer {
            mLoginViewModel.timer(tvCountDown)
        })

    }

}
