/*
 * Bottom sheet of share targets for one course, identified by the id passed to the constructor.
 * Two buttons call share with different type codes; share looks the id up in Globals.shareCourses
 * and passes a web link, title and description to WeChatShare.shareWeb. A third button passes the
 * id as a string to SharePosterActivity, and cancel closes the sheet. After a share an EventBus
 * event is posted and the sheet closes.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import org.greenrobot.eventbus.EventBus;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.bean.EventBusBean;
import uni.huilefu.ui.SharePosterActivity;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.WeChatShare;

public class SharePopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Holds the constructor's shareType value, which share and the poster button use as the course
     * id.
     */
    private int mCourseId = 0;
    public SharePopup(Context context,int shareType) {
        super(context);
        mCourseId = shareType;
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
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at half the window height; for example a 1600-pixel window gives 800.
        return (int) (XPopupUtils.getWindowHeight(getContext())*.5f);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.llWx:
                share(1);
                break;
            case R.id.llFriend:
                share(0);
                break;
            case R.id.llPost:
                SharePosterActivity.Companion.getInstance(""+mCourseId);
                dismiss();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    /**
     * type is passed unchanged to WeChatShare.shareWeb; the two buttons send 1 and 0.
     */
    private void share(int type){
        // An empty course list shows a toast and leaves the sheet open.
        if (Globals.shareCourses.isEmpty()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err_not_share));
            return;
        }
        // Each entry whose id matches triggers a share. The link joins shareBaseUrl, the course
        // path and USER_GENERALIZE_CODE, and an empty description is replaced by a fixed slogan.
        for (int i = 0; i < Globals.shareCourses.size(); i++) {
            if (mCourseId == Globals.shareCourses.get(i).getId() )
                WeChatShare.shareWeb(
                        getContext(),
                        Globals.shareBaseUrl+ Globals.shareCourses.get(i).getPath()+ Globals.USER_GENERALIZE_CODE,
                        Globals.shareCourses.get(i).getName(),
                        Globals.shareCourses.get(i).getDec().isEmpty() ? "慧乐福·学习型家庭成长互助平台" : Globals.shareCourses.get(i).getDec(),
                        type);
        }
        // Posted, and the sheet dismissed, even when no course matched the id.
        EventBus.getDefault().post( new EventBusBean(35,"") );
        dismiss();
    }
}
