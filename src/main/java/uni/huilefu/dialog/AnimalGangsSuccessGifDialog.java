/*
 * Centered popup that plays a GIF from mGifUrl inside a card sized to the screen width and to the
 * image's aspect ratio; tapping the image closes it.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.bean.ItemListener;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.glide.GlideUtil;

public class AnimalGangsSuccessGifDialog extends CenterPopupView {

    private ItemListener mItemListener;

    private String mGifUrl;
    private int mWidth = 0;
    private int mHeight = 0;

    public AnimalGangsSuccessGifDialog(Context context,
                                       String gitUrl,
                                       int width,
                                       int height,
                                       ItemListener itemListener) {
        super(context);
        this.mHeight = height;
        this.mGifUrl = gitUrl;
        this.mItemListener = itemListener;
        this.mWidth = width;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialoig_animal_gangs_success_gif;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        CardView card = (CardView) findViewById(R.id.card);
        ImageView ivContent = (ImageView) findViewById(R.id.ivContent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        params.width = AppUtils.screenWidth() - (int) AppUtils.dp2px(56);

        // Height keeps the given width-to-height ratio, e.g. a 912 px wide card for a 400x300 GIF
        // gets 912*300/400 = 684 px; a zero mWidth throws ArithmeticException.
        params.height = (params.width * this.mHeight) / this.mWidth;


        GlideUtil.loadGifImage(mGifUrl, ivContent);
        ivContent.setOnClickListener(v->{
            // Dismisses only when a listener was supplied; the listener itself is never called.
            if (this.mItemListener !=null) dismiss();
        });
    }
}
