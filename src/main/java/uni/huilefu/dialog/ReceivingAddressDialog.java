/*
 * Collects a name, phone number and delivery address in a centered popup and hands them to the
 * caller's OnAddressListener. initPopupContent fills in the name and phone from Globals and hooks
 * up the save button. onClick checks the three fields in order and only then calls the listener
 * and closes.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

public class ReceivingAddressDialog extends CenterPopupView implements View.OnClickListener {

    private EditText etName,etPhone,etAddress;
    private OnAddressListener mOnAddressListener ;
    public ReceivingAddressDialog(Context context,OnAddressListener mOnAddressListener) {
        super(context);
        this .mOnAddressListener = mOnAddressListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.tvSave).setOnClickListener(this);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);
        etPhone.setText(Globals.USER_MOBILE);
        etName.setText(Globals.USER_NAME);
    }

    @Override
    protected int getMaxWidth() {
        // Leaves a 32 dp margin in total; if dp2px(32) comes to 96 pixels, a 1080-pixel screen
        // gives a width of 984.
        return AppUtils.screenWidth() - AppUtils.dp2px(32);
    }

    @Override
    protected int getImplLayoutId() {
        return  R.layout.receiving_address_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSave:
                // Checks run name, then phone, then address, and only the first empty field is
                // reported. The text is not trimmed, so a field holding only spaces passes.
                if (etName.getText().toString().isEmpty() ){
                    ToastUtil.showShortToast("请输入姓名");
                    return;
                }
                if (etPhone.getText().toString().isEmpty() ){
                    ToastUtil.showShortToast("请输入手机号");
                    return;
                }
                if (etAddress.getText().toString().isEmpty() ){
                    ToastUtil.showShortToast("请输入收货地址");
                    return;
                }
                // A null listener skips the callback, but the popup still closes.
                if (mOnAddressListener != null){
                    mOnAddressListener.onAddress(etName.getText().toString(),etPhone.getText().toString(),etAddress.getText().toString());
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the three raw field values once all of them are non-empty.
     */
    public interface OnAddressListener {
        void onAddress(String name,String phone, String address);
    }
}
