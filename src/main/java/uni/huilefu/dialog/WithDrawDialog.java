/*
 * Centered popup that shows an editable amount, prefilled with the balance passed to the
 * constructor, and hands the trimmed text to a registered listener when confirm is tapped. The
 * popup base class inflates the layout and then calls initPopupContent, which wires the confirm
 * and cancel buttons. Both buttons close the dialog. Confirm first notifies the listener if one is
 * set.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;

public class WithDrawDialog extends CenterPopupView implements View.OnClickListener {

    private EditText etBalance;
    private int mBalance;
    private ConfirmListener confirmListener;

    public WithDrawDialog(Context context,int mBalance) {
        super(context);
        this.mBalance=mBalance;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_with_draw_layout;
    }
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        etBalance = (EditText) findViewById(R.id.et_balance);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        etBalance.setText(mBalance+"");
        // Places the cursor at the end of the prefilled number so typing appends to it rather than
        // inserting at the start.
        etBalance.setSelection(etBalance.getText().toString().trim().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm(etBalance.getText().toString().trim());
                }
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }



    /**
     * Returns this dialog so the listener can be set in a chained call; without a listener,
     * confirm only dismisses.
     */
    public WithDrawDialog setListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return WithDrawDialog.this;
    }

    public interface ConfirmListener {
        void onConfirm(String content);
    }
}
