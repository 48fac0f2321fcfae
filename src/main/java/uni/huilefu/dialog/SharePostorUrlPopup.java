package uni.huilefu.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.ui.SharePosterActivity2;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.WeChatShare;

/**
 * Share sheet for the user's own link: to a WeChat chat, to Moments, or as the poster of
 * SharePosterActivity2. The link is the share base url plus the user's generalize code.
 */
public class SharePostorUrlPopup extends BottomPopupView implements View.OnClickListener {

    public SharePostorUrlPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.llWx).setOnClickListener(this);
        findViewById(R.id.llFriend).setOnClickListener(this);
        findViewById(R.id.llPost).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llWx || id == R.id.llFriend) {
            if (Globals.shareBaseUrl.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err_not_share));
                return;
            }
            WeChatShare.shareWeb(getContext(), Globals.shareBaseUrl + Globals.USER_GENERALIZE_CODE,
                    AppUtils.getString(R.string.app_name), "", id == R.id.llWx ? 1 : 0);
        } else if (id == R.id.llPost) {
            getContext().startActivity(new Intent(getContext(), SharePosterActivity2.class));
        }
        dismiss();
    }
}
