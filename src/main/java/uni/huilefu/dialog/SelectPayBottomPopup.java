/*
 * Bottom sheet offering two payment choices and a cancel button. Each payment button calls the
 * matching SelectPayListener method, if a listener was given, and then closes the sheet. Cancel
 * only closes it.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;

import uni.huilefu.R;
import uni.huilefu.bean.SelectPayListener;

public class SelectPayBottomPopup extends BottomPopupView {

    private SelectPayListener mSelectPayListener;

    public SelectPayBottomPopup(Context context, SelectPayListener mSelectPayListener) {
        super(context);
        this.mSelectPayListener = mSelectPayListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_pay_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.tvAliPay).setOnClickListener(v -> {
            // With a null listener the tap still closes the sheet.
            if (null != mSelectPayListener ){
                mSelectPayListener.onAliPay();
            }
            dismiss();
        });

        findViewById(R.id.tvWX).setOnClickListener(v -> {
            if (null != mSelectPayListener ){
                mSelectPayListener.onWxPay();
            }
            dismiss();
        });
    }

    /**
     * onShow and onDismiss only defer to the base class.
     */
    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
}
