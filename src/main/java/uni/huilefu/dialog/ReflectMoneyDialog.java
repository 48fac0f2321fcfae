/*
 * Centered popup that gathers withdrawal details. It shows a name taken from the constructor and a
 * phone number taken from Globals, and the user enters a payment phone, ID number and verification
 * code. The send-code button passes its own view and the phone view to SendCodeListener, leaving
 * the request and any countdown to the caller. Confirm checks the three input fields and passes
 * all five values to AddViewDrawListener before closing. Both listeners are read at click time, so
 * setListener must be called before the user taps for them to fire.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

public class ReflectMoneyDialog extends CenterPopupView implements View.OnClickListener {

    private String mUserName;
    /**
     * Filled in by initPopupContent and read back on confirm as realPhone and realName.
     */
    private TextView etPhone,etName;
    private EditText etId,etPayPhone,etCode;
    private TextView tvSendCode,tvConfirm;
    private SendCodeListener changeImgListener;
    private AddViewDrawListener addViewDrawListener;
    /**
     * UserName is shown in etName and later passed back as realName.
     */
    public ReflectMoneyDialog(Context context,String UserName) {
        super(context);
        mUserName = UserName;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        etPhone = findViewById(R.id.et_phone);
        etName = findViewById(R.id.et_name);
        etId = findViewById(R.id.et_id);
        etPayPhone = findViewById(R.id.et_pay_phone);
        etCode = findViewById(R.id.et_code);
        tvSendCode = findViewById(R.id.tv_send_code);
        tvSendCode.setOnClickListener(this);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        etName.setText(mUserName);
        etPhone.setText(Globals.USER_MOBILE);
    }

    @Override
    protected int getMaxWidth() {
        return AppUtils.screenWidth();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reflect_money;
    }

    /**
     * Stores both listeners and returns this, so the call can be chained after the constructor.
     */
    public ReflectMoneyDialog setListener(SendCodeListener mImgListener, AddViewDrawListener viewDrawListener) {
        changeImgListener = mImgListener;
        addViewDrawListener = viewDrawListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_code:
                if (changeImgListener != null){
                    // Hands over the button and the shown phone view rather than a phone string.
                    changeImgListener.sendCode(tvSendCode,etPhone);
                }
                break;
            case R.id.tv_confirm:
                // Without an AddViewDrawListener the confirm button does nothing at all: it
                // neither checks the fields nor closes.
                if (addViewDrawListener != null){
                    // Fields are trimmed before the emptiness check, so input of only spaces
                    // counts as empty; only the first empty field is reported.
                    if (etPayPhone.getText().toString().trim().isEmpty()){
                        ToastUtil.showShortToast("请输入支付宝绑定的手机号～");
                        return;
                    }
                    if (etId.getText().toString().trim().isEmpty()){
                        ToastUtil.showShortToast("请输入身份证～");
                        return;
                    }
                    if (etCode.getText().toString().trim().isEmpty()){
                        ToastUtil.showShortToast("请输入验证码～");
                        return;
                    }
                    // Arguments follow the interface order: payment phone, ID, shown phone, name,
                    // code. Every value except the name is trimmed.
                    addViewDrawListener.addViewDraw(etPayPhone.getText().toString().trim(),etId.getText().toString().trim(),etPhone.getText().toString().trim(),etName.getText().toString(),etCode.getText().toString().trim());
                    // Closes through the inherited dialog field rather than through dismiss().
                    dialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                // Cancel closes the popup without calling either listener.
                dialog.dismiss();
                break;
        }

    }

    /**
     * 发送验证码监听
     */
    public interface SendCodeListener {
        void sendCode(TextView tvSend,TextView tvPhone);
    }
    /**
     * 提交提现信息监听
     */
    public interface AddViewDrawListener {
        void addViewDraw(String phone, String id, String realPhone, String realName, String code);
    }
}
