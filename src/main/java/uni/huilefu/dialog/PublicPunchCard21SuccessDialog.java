/*
 * Centered success popup whose content block is sized to the screen width minus 40dp. Its height
 * keeps a 1032:992 width-to-height ratio.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;

public class PublicPunchCard21SuccessDialog extends CenterPopupView implements View.OnClickListener {

    public PublicPunchCard21SuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RelativeLayout content = findViewById(R.id.content);
        findViewById(R.id.tvGo).setOnClickListener(this);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = AppUtils.screenWidth() - AppUtils.dp2px(40);
        // The multiplication runs before the integer division, so no precision is lost first; e.g.
        // a width of 1000 px gives 1000 × 992 / 1032 = 961 px.
        params.height = params.width * 992 / 1032;
        content.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_public_punch_card_21_success_layout;
    }
}
