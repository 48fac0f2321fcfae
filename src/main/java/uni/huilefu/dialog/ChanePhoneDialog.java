/*
 * Collects the current phone number, a new number and a verification code in a centered popup, and
 * hands them to listeners supplied by the caller. setListener must be called before the user taps
 * anything for the confirm, cancel and send-code actions to reach the caller, and a null listener
 * is skipped. Send-code checks only that a new number is entered. Confirm checks the old number
 * against Globals.USER_MOBILE and that all three fields are filled, then dismisses the popup and
 * calls OnConfirmChangeListener.change.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

/**
 * 修改手机号对话框
 */

public class ChanePhoneDialog extends CenterPopupView implements View.OnClickListener {
    /**
     * Read once in initPopupContent, so it takes effect only if set before the popup content is
     * built; it hides both the cancel button and the horizontal divider.
     */
    public boolean isHideCancel = false;
    TextView tv_title;
    TextView tv_cancel;
    CharSequence cancelText;
    TextView tv_confirm;
    CharSequence confirmText;
    OnCancelListener cancelListener;
    //跟新的按钮和dialog监听
    private OnConfirmChangeListener onConfirmChangeListener;
    //获取验证码和dialog监听
    private SendCodeListener changeImgListener;
    private EditText etNowPhone;
    private EditText etOldPhone;
    private TextView tv_send_code;
    private EditText etCode;

    public ChanePhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(R.id.tv_title);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_send_code = findViewById(R.id.tv_send_code);
        etNowPhone = findViewById(R.id.et_now_phone);
        etOldPhone = findViewById(R.id.et_old_phone);
        etCode = findViewById(R.id.et_code);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        // TextUtils.isEmpty is true for null as well as for empty text, so when no custom label is
        // set the layout's own label stays.
        if (!TextUtils.isEmpty(cancelText)) {
            tv_cancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            tv_confirm.setText(confirmText);
        }
        if (isHideCancel) {
            tv_cancel.setVisibility(GONE);
            View xpopup_divider = findViewById(R.id.xpopup_divider_h);
            if (xpopup_divider != null) {
                xpopup_divider.setVisibility(GONE);
            }
        }

        // popupInfo is read here, so it must be set before the content is built; the dark colors
        // are applied only when it asks for the dark theme and bindItemLayoutId is 0.
        if (bindItemLayoutId == 0 && popupInfo.isDarkTheme) {
            applyDarkTheme();
        }
    }

    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();
        tv_title.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        tv_cancel.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        tv_confirm.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        findViewById(R.id.xpopup_divider).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        findViewById(R.id.xpopup_divider_h).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        ((ViewGroup) tv_title.getParent()).setBackgroundResource(R.drawable._xpopup_round3_dark_bg);
    }

    /**
     * Returns this so the call can be chained after construction, and any argument may be null.
     */
    public ChanePhoneDialog setListener(OnConfirmChangeListener confirmListener, OnCancelListener cancelListener, SendCodeListener changeImgListener) {
        this.cancelListener = cancelListener;
        this.onConfirmChangeListener = confirmListener;
        this.changeImgListener = changeImgListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A false result from isFastClick shows a toast and drops the tap before any button is
        // handled.
        if (!AppUtils.isFastClick()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        if (v == tv_cancel) {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        } else if (v == tv_confirm) {
            // The old-number match runs first, so whenever the stored mobile is non-empty, an
            // empty old-number field gets the mismatch message rather than the fill-all message.
            if (!etOldPhone.getText().toString().trim().equals(Globals.USER_MOBILE)){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_oldphone_errer));
                return;
            }
            if (etOldPhone.getText().toString().trim().isEmpty()||etNowPhone.getText().toString().trim().isEmpty()||etCode.getText().toString().trim().isEmpty()){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please));
                return;
            }
            // The popup closes before change is called, and the trimmed strings are passed in the
            // order old number, new number, code.
            dismiss();
            if (onConfirmChangeListener != null) onConfirmChangeListener.change(etOldPhone.getText().toString().trim(),etNowPhone.getText().toString().trim(),etCode.getText().toString().trim());
        }else if (v == tv_send_code){
            if (etNowPhone.getText().toString().trim().isEmpty()){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_now_phone_please));
                return;
            }
            // The send-code button itself is passed along with the trimmed new number, which gives
            // the listener direct access to that view.
            if (changeImgListener != null) changeImgListener.sendCode(tv_send_code,etNowPhone.getText().toString().trim());
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.change_phone_dialog;
    }

    //发送验证码监听
    public interface SendCodeListener {
        void sendCode(TextView code, String phone);
    }

    //确定修改监听
    public interface OnConfirmChangeListener {
        void change(String oldPhone, String phone,String code);
    }
}
