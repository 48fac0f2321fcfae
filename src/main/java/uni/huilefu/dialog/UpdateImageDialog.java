/*
 * Centered popup showing a title and a head image, with cancel and confirm buttons, wired to four
 * listener interfaces through setListener. initPopupContent binds the views, loads the image URL
 * with Glide when it is non-empty, applies optional button text and the hide-cancel flag, and
 * switches to dark colors when the popup info asks for them. Taps on cancel or confirm call their
 * listener and close the popup. Taps on the image or the title call their listener and leave it
 * open. A fast-click check runs before any of these.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.glide.GlideUtil;

public class UpdateImageDialog extends CenterPopupView implements View.OnClickListener {

    TextView tv_confirm;
    /**
     * cancelText, confirmText and isHideCancel are read only in initPopupContent, so they take
     * effect only if set before the content is built.
     */
    CharSequence cancelText;
    CharSequence confirmText;
    public boolean isHideCancel=false;
    private String mTitle = "";
    private String imageUrl = "";
    TextView tvTitle,tv_cancel;
    private OnSeeHeadListener onSeeHeadListener;
    private SelectHeadImgListener selectHeadImgListener;
    private OnConfirmHKListener onConfirmListener;
    OnCancelListener cancelListener;
    private ImageView ivHeadImg;

    /**
     * imageUrl must be non-null, because initPopupContent calls isEmpty on it; an empty string
     * skips loading.
     */
    public UpdateImageDialog(Context context, String mTitle, String imageUrl) {
        super(context);
        this.mTitle = mTitle;
        this.imageUrl = imageUrl;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.update_image_dialog;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ivHeadImg = findViewById(R.id.iv_head_img);
        if (!imageUrl.isEmpty()){
            GlideUtil.loadImage(this,imageUrl,ivHeadImg);
        }

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ivHeadImg.setOnClickListener(this);

        tvTitle.setText( mTitle);
        tvTitle.setOnClickListener(this);
        // Empty or null texts keep the button labels from the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            tv_cancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            tv_confirm.setText(confirmText);
        }
        // Hiding cancel also hides the horizontal divider when the layout has one.
        if (isHideCancel) {
            tv_cancel.setVisibility(GONE);
            View xpopup_divider = findViewById(R.id.xpopup_divider_h);
            if (xpopup_divider!=null) xpopup_divider.setVisibility(GONE);
        }
        // Dark colors are applied only when bindItemLayoutId is 0 and popupInfo marks a dark
        // theme.
        if (bindItemLayoutId == 0 && popupInfo.isDarkTheme) {
            applyDarkTheme();
        }
    }
    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();
        tvTitle.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        tv_cancel.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        tv_confirm.setTextColor(getResources().getColor(R.color._xpopup_white_color));
        findViewById(R.id.xpopup_divider).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        findViewById(R.id.xpopup_divider_h).setBackgroundColor(getResources().getColor(R.color._xpopup_dark_color));
        ((ViewGroup) tvTitle.getParent()).setBackgroundResource(R.drawable._xpopup_round3_dark_bg);
    }


    /**
     * Any listener may be null, because onClick checks each one before calling it. Returns this
     * for chaining.
     */
    public UpdateImageDialog setListener(SelectHeadImgListener selectHeadImgListener,OnSeeHeadListener onSeeHeadListener, OnConfirmHKListener onConfirm, OnCancelListener onCancel) {
        cancelListener = onCancel;
        onConfirmListener = onConfirm;
        this.selectHeadImgListener = selectHeadImgListener;
        this.onSeeHeadListener = onSeeHeadListener;
        return this;
    }

    /**
     * Defers entirely to the base show.
     */
    @Override
    public BasePopupView show() {
        return super.show();
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isFastClick()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        if (v == tv_cancel) {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        }else if (v == tv_confirm) {
            // Confirm always passes an empty string as info.
            if (onConfirmListener != null) onConfirmListener.onConfirm("");
            dismiss();
        }else if (v == ivHeadImg) {
            if (onSeeHeadListener != null) onSeeHeadListener.onSee(ivHeadImg);
        } else if (v == tvTitle) {
            if (selectHeadImgListener != null) selectHeadImgListener.onSelect(ivHeadImg);
        }
    }

    /**
     * 查看头像监听
     */
    public interface OnSeeHeadListener {
        void onSee(ImageView imageView);
    }
    /**
     * 选头像监听
     */
    public interface SelectHeadImgListener {
        void onSelect(ImageView imageView);
    }
    /**
     * 确认监听
     */
    public interface OnConfirmHKListener {
        void onConfirm(String info);
    }
}
