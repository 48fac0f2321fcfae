/*
 * Shows a centred XPopup dialog for a group's name and head image, optionally opening with both
 * already filled in, and reports the trimmed name to a caller callback. The prefill values and
 * listeners must be given before the dialog is shown, because initPopupContent reads them once
 * while it wires the views. Clicks are throttled and then routed by the tapped view; cancel closes
 * the dialog itself, but a valid confirm passes the dialog instance along with the name instead of
 * closing it.
 */
package uni.huilefu.dialog;

import android.content.Context;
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
import uni.huilefu.utils.glide.GlideUtil;

public class CreateFamilyGroupDialog extends CenterPopupView implements View.OnClickListener {


    TextView tv_title, tv_cancel, tv_confirm;
    private ImageView iv_head_img;

    private EditText et_family_name;
    private ImageView iv_close;
    private SelectHeadImgListener selectHeadImgListener;
    private OnCloseListener onCloseListener;

    OnCancelListener cancelListener;
    private OnConfirmHKListener onConfirmListener;

    public boolean isHideCancel = false;

    /**
     * Prefill values, empty by default; they are applied only when non-empty and must not be null,
     * since isEmpty is called on them.
     */
    private String mFamilyName = "";
    private String mFamilyImage = "";


    public CreateFamilyGroupDialog(Context context) {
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
        if (!mFamilyName.isEmpty()) {
            et_family_name.setText(mFamilyName);
        }
        if (!mFamilyImage.isEmpty()) {
            // The image string is handed to GlideUtil together with the head view; when it is
            // empty nothing is loaded and the layout's own picture stays.
            GlideUtil.loadImage(iv_head_img,mFamilyImage,iv_head_img);
        }
        if (isHideCancel) {
            tv_cancel.setVisibility(GONE);
            View v = findViewById(R.id.xpopup_divider_h);
            if (v != null) v.setVisibility(GONE);
        }
        // Dark colours apply only when bindItemLayoutId is 0 and the popup info has dark theme on;
        // applyDarkTheme then needs both divider ids present.
        if (bindItemLayoutId == 0 && popupInfo.isDarkTheme) {
            applyDarkTheme();
        }

    }

    /**
     * Takes effect only if called before the content is built; a later call changes the field but
     * not the EditText already filled.
     */
    public void setFamilyName(String name) {
        this.mFamilyName = name;
    }

    public void setFamilyImage(String image) {
        this.mFamilyImage = image;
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
     * Stores the four callbacks and returns this for chaining; a null callback is simply skipped
     * when its view is tapped.
     */
    public CreateFamilyGroupDialog setListener(SelectHeadImgListener selectHeadImgListener, OnCloseListener onCloseListener, OnConfirmHKListener onConfirmListener, OnCancelListener cancelListener) {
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
            // The name is trimmed, so blank or space-only input shows a toast and leaves the
            // dialog open.
            if (et_family_name.getText().toString().trim().isEmpty()) {
                ToastUtil.showShortToast("请输入小组昵称");
            } else {
                // the listener receives the dialog and decides when to dismiss it
                if (onConfirmListener != null) {
                    // The listener gets the trimmed name, e.g. ' Team A ' becomes 'Team A'; with
                    // no listener set, a valid confirm does nothing visible and the dialog stays
                    // open.
                    onConfirmListener.onConfirm(et_family_name.getText().toString().trim(), this);
                }
            }

        } else if (v == iv_head_img) {
            if (selectHeadImgListener != null) {
                selectHeadImgListener.onSelect(iv_head_img, iv_close);
            }
        } else if (v == iv_close) {
            if (onCloseListener != null) {
                iv_close.setVisibility(GONE);
                onCloseListener.onClose();
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.create_family_group_dialog;
    }

    public interface SelectHeadImgListener {
        void onSelect(ImageView headImag, ImageView closeImg);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnConfirmHKListener {
        /**
         * dialog is the instance whose confirm was tapped, so the caller can dismiss it after its
         * own work.
         */
        void onConfirm(String familyName, CreateFamilyGroupDialog dialog);
    }

}
