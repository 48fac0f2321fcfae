/*
 * Centered dialog showing a remote image above a line of text, with a close icon that dismisses it
 * and then notifies an optional listener. The image width and the dialog's maximum width both come
 * from the screen width minus 56 dp.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.glide.GlideUtil;

public class ImageTetDialog extends CenterPopupView {
    private String mImageUrl = "";
    private String mTitle = "";
    private OnCloseListener mOnCloseListener;
    public ImageTetDialog(Context context, String imageUrl, String title, OnCloseListener onCloseListener) {
        super(context);
        mImageUrl = imageUrl;
        mTitle = title;
        mOnCloseListener = onCloseListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        ImageView imageView = findViewById(R.id.ivImage);

        ViewGroup.LayoutParams layoutParamstable = imageView.getLayoutParams();
        layoutParamstable.width = AppUtils.screenWidth() - AppUtils.dp2px(56);
        // Keeps a 560:200 ratio with integer math, e.g. a width of 912 px gives 912*200/560 = 325
        // px.
        layoutParamstable.height =layoutParamstable.width*200/560;
        imageView.setLayoutParams(layoutParamstable);
        GlideUtil.loadImage(getContext(), mImageUrl,imageView);

        TextView txtContent = findViewById(R.id.txtContent);
        txtContent.setText(mTitle);

        findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs.
                dismiss();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_image_txt;
    }

    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();

    }

    @Override
    protected int getMaxWidth() {
        // Same value as the image width set in initPopupContent.
        return AppUtils.screenWidth() - AppUtils.dp2px(56);
    }

    /**
     * Called when the close icon is tapped.
     */
    public interface OnCloseListener {
        void onClose();
    }

}
