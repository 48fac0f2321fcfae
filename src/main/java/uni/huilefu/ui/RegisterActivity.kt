/*
 * Registration screen that hands almost all work to RegisterViewModel and wires its views to it.
 * Asking for a code sends the phone field to getImgCode; the resulting mImgCode value opens a
 * popup, and mGetSmsCode starts the countdown on the same button. Typing or scanning an invite
 * code looks up a name into tv_username; scanning goes through ScanActivity and returns via
 * onActivityResult. Registration is refused until the agreement checkbox is ticked, and the view
 * model is cleared on destroy.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.RegisterViewModel

/**
 * 注册
 *
 * */
class RegisterActivity : BaseActivity() {
    private val TAG = javaClass.simpleName

    private lateinit var mViewModel: RegisterViewModel


    override fun setLayoutId(): Int {
        // Status bar styling is applied as a side effect of supplying the layout id: transparent
        // bar, dark icons for a light background, and a white bar color.
        StatusBarUtils.transparencyBar(activity)
        StatusBarUtils.setLightStatusBar(activity, true, false)
        StatusBarUtils.setStatusBarColor(activity, AppUtils.getColor(R.color.white))
        return R.layout.activity_register
    }


    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        isShowTitle(false)
        // mViewModel is lateinit, and every listener, observer and result handler below reads it,
        // so it has to be set here first.
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        mViewModel.setPlicy(activity, findViewById(R.id.tv_policy))
    }


    override fun wingetListener() {
        //登录
        findViewById<TextView>(R.id.tv_login).click {
            finish()
        }
        //获取验证码
        findViewById<TextView>(R.id.tvCountDown).click {
            // The image code requested here comes back through mImgCode, which is observed in
            // onObserve, not through a return value.
            mViewModel.getImgCode(activity, findViewById(R.id.et_phone))
        }
        //密码是否可见
        findViewById<ImageView>(R.id.iv_eyes).click {
            mViewModel.pwShow(findViewById(R.id.iv_eyes), findViewById(R.id.et_password))
        }
        //注册
        findViewById<TextView>(R.id.tv_register).click {
            // The agreement must be checked before any field is sent; otherwise a toast is shown
            // and the click lambda returns early.
            if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_check_agreement))
                return@click
            }
            mViewModel.register(
                activity,
                findViewById(R.id.et_username),
                findViewById(R.id.et_phone),
                findViewById(R.id.et_password),
                findViewById(R.id.et_code),
                findViewById(R.id.et_invite_code)
            )
        }
        //扫一扫
        findViewById<ImageView>(R.id.iv_scan).click {
            startActivityForResult(
                Intent(activity, ScanActivity::class.java),
                ScanActivity.REQUESE_CODE
            )
        }
        //获取邀请码的姓名
        findViewById<EditText>(R.id.et_invite_code).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Lookup runs each time the length becomes exactly 6, including when deleting back
                // from 7 to 6; other lengths do nothing.
                if (p0?.length!! == 6) {
                    mViewModel.getInviteCode(
                        activity,
                        findViewById(R.id.et_invite_code),
                        findViewById(R.id.tv_username)
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
        //勾选协议
        findViewById<LinearLayout>(R.id.llCheckBox).setOnClickListener {
            // Tapping anywhere on the row flips the checkbox, so the label text acts as part of
            // it.
            findViewById<CheckBox>(R.id.checkBox).isChecked =
                !findViewById<CheckBox>(R.id.checkBox).isChecked
        }
    }

    override fun onObserve() {
        super.onObserve()
        //获取图形验证码
        mViewModel.mImgCode.observe(this) {
            // The popup gets the image code plus the phone field, so the SMS request it leads to
            // can read the number.
            mViewModel.pop(activity, it, findViewById(R.id.et_phone))
        }
        //获取短信验证码
        mViewModel.mGetSmsCode.observe(this) {
            // An SMS code result starts the timer on tvCountDown, the same view that requested the
            // code.
            mViewModel.timer(findViewById(R.id.tvCountDown))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the scanner's request code that carry RESULT_CODE and an intent are
        // handled; cancelled or other results are ignored.
        if (data != null && requestCode == ScanActivity.REQUESE_CODE && resultCode == ScanActivity.RESULT_CODE) {
            val bundle: String? =
                data.getStringExtra(ScanActivity.RESULT_PARAMS)//邀请码
            //将扫描出的信息显示出来
            findViewById<EditText>(R.id.et_invite_code).setText(bundle)
            // setText already notifies the TextWatcher above, so a six-character scan also
            // triggers that lookup in addition to the explicit call below; the cursor is moved to
            // the end of the scanned text.
            if (bundle != null) {
                findViewById<EditText>(R.id.et_invite_code).setSelection(bundle.length)
            }
            //获取姓名
            mViewModel.getInviteCode(
                activity,
                findViewById(R.id.et_invite_code),
                findViewById(R.id.tv_username)
            )
        }
    }

    /**
     * 销毁
     * */
    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources once the activity is being destroyed.
        mViewModel.clearAll()
    }


}
