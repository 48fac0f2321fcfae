/*
 * Shows a titled, centered popup with two choices and forwards the chosen one to a
 * TwoSelectListener. The confirm-open button calls selectOne and the understand-course button
 * calls selectTwo, each with 0, and after either choice the popup closes.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.bean.TwoSelectListener;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;

public class BusinessDialog extends CenterPopupView implements View.OnClickListener {

    private String mTitle = "";
    private TextView tvConfirmOpen;
    private TextView tvUnderstandCourse;
    private TwoSelectListener mTwoSelectListener;
    public BusinessDialog(Context context,String mTitle,TwoSelectListener mTwoSelectListener) {
        super(context);
        this.mTitle = mTitle;
        this.mTwoSelectListener=mTwoSelectListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvConfirmOpen = findViewById(R.id.tv_confirm_open);
        tvConfirmOpen.setOnClickListener(this);
        tvUnderstandCourse = findViewById(R.id.tv_understand_course);
        tvUnderstandCourse.setOnClickListener(this);
        TextView textView = findViewById(R.id.tvDialogBusinessTitle);
        textView.setText(mTitle);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialoig_business;
    }
    @Override
    public void onClick(View v) {
        // When AppUtils.isFastClick returns false, the tap only shows a toast and returns early,
        // so the popup stays open and no choice is sent.
        if (!AppUtils.isFastClick()){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast));
            return;
        }
        switch (v.getId()){
            case R.id.tv_confirm_open:
                if (mTwoSelectListener!=null){
                    mTwoSelectListener.selectOne(0);
                }
                break;
            case R.id.tv_understand_course:
                if (mTwoSelectListener!=null){
                    mTwoSelectListener.selectTwo(0);
                }
                break;
        }
        // Dismissal happens after the listener call, and it also happens when the listener is
        // null.
        dismiss();
    }
}
