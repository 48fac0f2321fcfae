/*
 * Screen for resetting or changing a password that hands its work to a view model and reacts to
 * the results. Clicks on the countdown text, eye icon and confirm button each call the view model
 * with the matching input fields. Three LiveData observers carry the replies back: an image-code
 * reply opens a popup for the phone number, an SMS-code reply starts the countdown, and a confirm
 * reply shows a toast and closes the screen. The lateinit view model is set in initView, is read
 * by the listeners and observers, and is cleared in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_forget_pass_word.*
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.ForgetPassWordViewModel

class ForgetPassWordActivity : BaseActivity() {

    private lateinit var mForgetPassWordViewModel: ForgetPassWordViewModel


    override fun setLayoutId(): Int = R.layout.activity_forget_pass_word

    /**
     * Takes the title from the TITLE key of the "bundle" extra, and falls back to the
     * forget-password string when either the bundle or the key is missing.
     */
    override fun setTitle(): String =
        intent.getBundleExtra("bundle")?.getString(TITLE)?: AppUtils.getString(R.string.string_forget_pw)

    override fun initView() {
        // The factory is given the current activity, so the view model can work with the screen's
        // context.
        mForgetPassWordViewModel = ViewModelProviders.of(
            this,
            ForgetPassWordViewModel.ForgetPassWordViewModelFactory(getActivity())
        ).get(ForgetPassWordViewModel::class.java)
    }

    override fun wingetListener() {
        tvCountDown.click {
            mForgetPassWordViewModel.getImgCode(et_phone)
        }
        iv_eyes.click {
            mForgetPassWordViewModel.pwShow(iv_eyes,et_password)
        }
        tv_confirm_change.click {
            mForgetPassWordViewModel.confirmChange(et_phone,et_password,et_code)
        }
    }

    override fun onObserve() {
        super.onObserve()
        //获取图片验证码
        mForgetPassWordViewModel.mImgCode.observe(this, androidx.lifecycle.Observer {
            // The popup receives the fetched image code along with the phone field, so the number
            // just typed can go with the verification step.
            mForgetPassWordViewModel.pop(it,et_phone)
        })
        /*发送短信验证码*/
        mForgetPassWordViewModel.mGetSmsCode.observe(this, androidx.lifecycle.Observer {
            mForgetPassWordViewModel.timer(tvCountDown)
        })
        /*确定修改密码*/
        mForgetPassWordViewModel.mConfirmChange.observe(this, Observer {
            ToastUtil.showShortToast(it)
            val bundle = intent.getBundleExtra("bundle")
            // Only callers whose title equals the change-password string get signed out; with no
            // bundle the comparison is false, and the screen just finishes.
            if ( bundle?.getString(TITLE)==AppUtils.getString(R.string.string_change_password)) {
                SharedPreferencesUtil.removeLoginState()
                //发布事件
                EventBus.getDefault().post(EventBusBean(2))
                getActivity()?.run {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.startActivity(intent)
                }
            }
            // Runs in both branches, so the screen always closes once a confirm reply arrives.
            finish()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mForgetPassWordViewModel.clearAll()
    }

    companion object {
        const val TITLE = "TITLE"
    }
}
