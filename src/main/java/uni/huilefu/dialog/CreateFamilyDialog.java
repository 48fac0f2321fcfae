/*
 * Shows a centred XPopup dialog where the user types a family name and can tap a head image; each
 * tap is passed to callbacks the caller supplies through setListener. The library inflates
 * create_family_dialog through getImplLayoutId. It then calls initPopupContent, which finds the
 * views, routes their clicks to this class and applies labels, cancel hiding and dark theme.
 * onClick first throttles taps, then acts on the tapped view: cancel and a valid confirm close the
 * dialog, while the head image and close icon leave it open for the caller to update.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

public class CreateFamilyDialog extends CenterPopupView implements View.OnClickListener {


    TextView tv_title, tv_cancel, tv_confirm;
    private ImageView iv_head_img;

    private EditText et_family_name;
    private ImageView iv_close;
    private SelectHeadImgListener selectHeadImgListener;
    private OnCloseListener onCloseListener;

    OnCancelListener cancelListener;
    private OnConfirmHKListener onConfirmListener;
    /**
     * When non-empty, these replace the layout's default cancel and confirm labels; they are read
     * only in initPopupContent, so they must be set before the content is first built.
     */
    CharSequence cancelText, confirmText;
    /**
     * Set before showing to remove the cancel button together with the horizontal divider beside
     * it, leaving only confirm.
     */
    public boolean isHideCancel = false;

    public CreateFamilyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        et_family_name = findViewById(R.id.et_family_name);
        iv_head_img = findViewById(R.id.iv_head_img);
        iv_close = findViewById(R.id.iv_close);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_head_img.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        if (!TextUtils.isEmpty(cancelText)) tv_cancel.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) tv_confirm.setText(confirmText);
        if(isHideCancel){
            tv_cancel.setVisibility(GONE);
            View v = findViewById(R.id.xpopup_divider_h);
            if(v!=null) v.setVisibility(GONE);
        }
        // Dark colours are applied only when no item layout is bound (bindItemLayoutId is 0) and
        // the popup was built with dark theme on.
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
        // Unlike the hide-cancel branch, these divider lookups are not null-checked, so with dark
        // theme the layout needs both ids.
        findViewById(R.id.xpopup_divider).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        findViewById(R.id.xpopup_divider_h).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        ((ViewGroup)tv_title.getParent()).setBackgroundResource(R.drawable._xpopup_round3_dark_bg);
    }


    /**
     * Stores all four callbacks at once and returns this for chaining; any may be null, in which
     * case onClick skips that callback but still dismisses on cancel or a valid confirm.
     */
    public CreateFamilyDialog setListener(SelectHeadImgListener selectHeadImgListener, OnCloseListener onCloseListener, OnConfirmHKListener onConfirmListener, OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.onConfirmListener = onConfirmListener;
        this.selectHeadImgListener = selectHeadImgListener;
        this.onCloseListener = onCloseListener;
        return this;
    }

    @Override
    public BasePopupView show() {
        return super.show();
    }

    @Override
    public void onClick(View v) {
        // When isFastClick returns false the tap is rejected with a toast and nothing else
        // happens, not even a dismiss.
        if (!AppUtils.isFastClick()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        if (v == tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else if (v == tv_confirm) {
            // The text is trimmed first, so a field holding only spaces counts as empty: a toast
            // is shown and the dialog stays open.
            if (et_family_name.getText().toString().trim().isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_select_image_please));
            } else {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(et_family_name.getText().toString().trim());
                }
                dismiss();
            }

        } else if (v == iv_head_img) {
            if (selectHeadImgListener != null) {
                selectHeadImgListener.onSelect(iv_head_img, iv_close);
            }
        } else if (v == iv_close) {
            if (onCloseListener != null) {
                // The close icon is hidden only when a close listener exists; with none set,
                // tapping it does nothing.
                iv_close.setVisibility(GONE);
                onCloseListener.onClose();
            }
        }


    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.create_family_dialog;
    }

    public interface SelectHeadImgListener {
        void onSelect(ImageView headImag, ImageView closeImg);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnConfirmHKListener {
        void onConfirm(String familyName);
    }

}
