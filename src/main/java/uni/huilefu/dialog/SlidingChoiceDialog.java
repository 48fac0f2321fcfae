/*
 * Partial-shadow popup with two options that report a direction code to ButCallBack. tv_up sends 1
 * and tv_lower sends 2; each shows a toast first and closes the popup afterwards. Show and dismiss
 * are logged.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lxj.xpopup.impl.PartShadowPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.ToastUtil;

public class SlidingChoiceDialog extends PartShadowPopupView {
    public SlidingChoiceDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.sliding_choice_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_up).setOnClickListener(v -> {
            ToastUtil.showShortToast("UP");
            if (mButCallback !=null ) mButCallback.onUpOrDown(1);
            dismiss();
        });
        findViewById(R.id.tv_lower).setOnClickListener(v -> {
            ToastUtil.showShortToast("下降");
            if (mButCallback !=null ) mButCallback.onUpOrDown(2);
            dismiss();
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        Log.e("tag", "CustomPartShadowPopupView onShow");
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Log.e("tag", "CustomPartShadowPopupView onDismiss");
    }

    /**
     * Read when an option is tapped, so setButCallback can be called at any point before that. If
     * it is never set, taps only show the toast and close the popup.
     */
    private ButCallBack mButCallback;
    public void setButCallback(ButCallBack callback){
        mButCallback = callback;
    }
    /**
     * 回调
     */
    public interface ButCallBack {
        /**
         * type is 1 for tv_up and 2 for tv_lower.
         */
        void onUpOrDown(int type);
    }

}
