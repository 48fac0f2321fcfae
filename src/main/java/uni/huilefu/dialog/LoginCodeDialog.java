/*
 * Centered popup that shows a picture verification code with an input box and cancel, confirm and
 * change buttons. Each button is routed to a listener registered through setListener. Cancel also
 * dismisses the popup, while confirm and change leave it open. The caller reads the typed code
 * through getImgCode, which needs the content views to exist already.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

/**
 * 图形验证码登录弹窗
 */
public class LoginCodeDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * 取消
     */
    CharSequence cancelText;
    /**
     * 确认
     */
    CharSequence confirmText;

    /**
     * Set only through setListener, and any of them may be null; a click on a button with no
     * listener does nothing except dismiss for cancel.
     */
    OnCancelListener cancelListener;
    OnConfirmListener confirmListener;

    TextView tv_title, tv_cancel, tv_confirm, tv_change;
    private EditText et_code;
    private ImageView iv_code;
    private Bitmap mBitmap;
    private ChangeImgListener changeImgListener;

    /**
     * Read in initPopupContent, so it must be set before the popup content is built; it hides both
     * the cancel button and the horizontal divider.
     */
    public boolean isHideCancel = false;

    public LoginCodeDialog(Context context, Bitmap bit) {
        super(context);
        this.mBitmap = bit;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(R.id.tv_title);
        et_code = findViewById(R.id.et_code);
        iv_code = findViewById(R.id.iv_code);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_change = findViewById(R.id.tv_change);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        // A null bitmap leaves whatever image the layout defines.
        if (null != mBitmap) {
            iv_code.setImageBitmap(mBitmap);
        }
        // Custom labels replace the layout text only when non-empty.
        if (!TextUtils.isEmpty(cancelText)) tv_cancel.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) tv_confirm.setText(confirmText);

        if (isHideCancel) {
            tv_cancel.setVisibility(GONE);
            View divider = findViewById(R.id.xpopup_divider_h);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        // Dark styling is applied here only when no custom item layout is bound and the popup info
        // asks for a dark theme.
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
     * Returns this so it can be chained after construction.
     */
    public LoginCodeDialog setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener, ChangeImgListener listener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.changeImgListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.login_code_dialog;
    }

    /**
     * Returns the trimmed input, or an empty string when the box is blank or only whitespace.
     */
    public String getImgCode() {
        String imgCode = "";
        if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
            imgCode = et_code.getText().toString().trim();
        }
        return imgCode;
    }

    @Override
    public void onClick(View v) {
        // When AppUtils.isFastClick() returns false, the click is dropped and a toast is shown
        // instead.
        if (!AppUtils.isFastClick()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        if (v == tv_cancel) {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        } else if (v == tv_confirm) {
            // Confirm does not dismiss, so the listener can check the code and keep the popup open
            // for another try.
            if (confirmListener != null) confirmListener.onConfirm();
        } else if (v == tv_change) {
            if (changeImgListener != null) changeImgListener.changeImg();
        }
    }

    /**
     * 点击更换验证码监听
     */
    public interface ChangeImgListener {
        void changeImg();
    }

}
