/*
 * Centered form popup that collects name, phone, address, work, sex and a reason for studying.
 * Cancel closes it. Confirm rejects the form with a toast unless all six trimmed fields are
 * non-empty, then passes them and the popup to the listener. The popup stays open after confirm,
 * so the listener decides when to dismiss it through the dialog argument.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

public class MillionSpeechDialog2 extends CenterPopupView implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private EditText etWork;
    private EditText etSex;
    private EditText etWhyStudy;
    /**
     * Supplied at construction; if null, confirm validates the fields but has no further effect.
     */
    private AddViewDrawListener mAddViewDrawListener;

    public MillionSpeechDialog2(Context context, AddViewDrawListener addViewDrawListener) {
        super(context);
        this.mAddViewDrawListener = addViewDrawListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        etSex = findViewById(R.id.etSex);
        etWork = findViewById(R.id.etWork);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);
        etWhyStudy = findViewById(R.id.etWhyStudy);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dialog.dismiss();
        } else if (id == R.id.tvConfirm) {
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String address = etAddress.getText().toString().trim();
            String work = etWork.getText().toString().trim();
            String sex = etSex.getText().toString().trim();
            String whyStudy = etWhyStudy.getText().toString().trim();
            // Each value is trimmed first, so a field with only whitespace counts as empty and
            // blocks the submit.
            if (name.isEmpty()||phone.isEmpty()||address.isEmpty()||work.isEmpty()||sex.isEmpty()||whyStudy.isEmpty()){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please));
                return;
            }
            if (mAddViewDrawListener != null) {
                // The popup is passed along so the listener can dismiss it once its work succeeds.
                mAddViewDrawListener.addViewDraw(this,name,phone,address,work,sex,whyStudy);
            }
        }
    }

    @Override
    protected int getMaxWidth() {
        // The popup is 56dp narrower than the screen, leaving 28dp on each side.
        return AppUtils.screenWidth() - AppUtils.dp2px(56);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.million_speech_money2;
    }

    /**
     * Receives the trimmed, non-empty form values in the order name, phone, address, work, sex,
     * whyStudy.
     */
    public interface AddViewDrawListener {
        void addViewDraw(MillionSpeechDialog2 dialog,String name,String phone,String address,String work,String sex,String whyStudy);
    }
}
