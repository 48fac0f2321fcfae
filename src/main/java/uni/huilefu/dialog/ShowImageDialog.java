/*
 * Centered popup that shows one image from a URL, with an optional title and an operation row
 * holding close and save buttons. initPopupContent sizes the image view to a square two thirds of
 * the screen width and loads the URL with Glide; getMaxWidth uses the same width. Save takes the
 * bitmap from the image view and writes it as a JPEG named by the current time. Every button tap
 * first passes a fast-click check.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.base.BaseActivity;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.glide.GlideUtil;
import uni.huilefu.utils.imageProcess.ImagePostUtil;

public class ShowImageDialog extends CenterPopupView implements View.OnClickListener {

    private String mSeanImageUrl;
    private TextView tvConfirmOpen;
    private TextView tvSave;
    ImageView ivImage;
    /**
     * Defaults to true, so the two-argument constructor keeps the title and buttons visible.
     */
    private Boolean isShowTitle = true;
    public ShowImageDialog(Context context, String seanImageUrl) {
        super(context);
        mSeanImageUrl = seanImageUrl;
    }
    public ShowImageDialog(Context context, String seanImageUrl, Boolean isShowTitle) {
        super(context);
        mSeanImageUrl = seanImageUrl;
        this.isShowTitle = isShowTitle;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.show_image_dialoig;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvConfirmOpen = findViewById(R.id.tvConfirmOpen);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvConfirmOpen.setOnClickListener(this);
        ivImage = findViewById(R.id.ivImage);
        TextView title = findViewById(R.id.tvTitle);
        LinearLayout llOperation = findViewById(R.id.llOperation);

        // The title and the operation row are shown or hidden together, so hiding the title also
        // removes the close and save buttons.
        if (isShowTitle){
            title.setVisibility(View.VISIBLE);
            llOperation.setVisibility(View.VISIBLE);
        }else {
            title.setVisibility(View.GONE);
            llOperation.setVisibility(View.GONE);
        }
        // An empty URL leaves the image view at its layout size and loads nothing.
        if (!mSeanImageUrl.isEmpty()){
            LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
            // Divides before multiplying, so a 1080-pixel screen gives 1080/3*2 = 720, and a
            // 1081-pixel screen also gives 720.
            vLayoutParams.width = (AppUtils.screenWidth())/3*2;
            vLayoutParams.height = vLayoutParams.width;
            GlideUtil.loadImage(BaseActivity.activity,mSeanImageUrl,ivImage);
        }

    }

    @Override
    protected int getMaxWidth() {
        return (AppUtils.screenWidth())/3*2;
    }

    @Override
    public void onClick(View v) {
        // When isFastClick returns false, the tap is dropped and a toast is shown.
        if (!AppUtils.isFastClick()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        switch (v.getId()){
            case R.id.tvConfirmOpen:
                dismiss();
                break;
            case R.id.tvSave:
                saveImage();
                break;
        }
    }

    private void saveImage(){

        // Takes the bitmap from ivImage at tap time; the file name is the current millisecond time
        // plus .jpeg, such as 123456.jpeg.
        Boolean save = ImagePostUtil.saveBitmap(
                BaseActivity.activity,
                System.currentTimeMillis() + ".jpeg",
                ImagePostUtil.getImageViewBitmap(ivImage));
        // Closes only on success; on failure the popup stays open, so save can be tapped again.
        if (save){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_save_success));
            dismiss();
        }else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_save_fail));
        }
    }
}
