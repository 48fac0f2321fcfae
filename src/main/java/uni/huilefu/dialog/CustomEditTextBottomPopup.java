/*
 * Shows a bottom popup with one text field and passes the trimmed text to the SendMessageListener
 * given at construction. onCreate picks the hint, and onShow wires the send button, which
 * validates, sends, clears and dismisses.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.core.BottomPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.ToastUtil;

public class CustomEditTextBottomPopup extends BottomPopupView {


    private EditText mEtComment;
    private SendMessageListener mMessageLinstener;
    private String mReplyText="";

    /**
     * replyText must not be null, since onCreate calls isEmpty on it; an empty string selects the
     * default hint.
     */
    public CustomEditTextBottomPopup(Context context, String replyText, SendMessageListener listener) {
        super(context);
        this.mMessageLinstener=listener;
        this.mReplyText=replyText;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEtComment = findViewById(R.id.et_comment);
        if(!mReplyText.isEmpty()){
            mEtComment.setHint(mReplyText);
        }else{
            mEtComment.setHint("说点什么吧...");
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The handler is set on every show, replacing the previous one; the listener is called
        // without a null check, so one must be supplied.
        findViewById(R.id.btn_finish).setOnClickListener(view -> {
            if(mEtComment.getText().toString().trim().isEmpty()){
                ToastUtil.showShortToast("请输入内容～");
                return;
            }
            mMessageLinstener.onMessage(mEtComment.getText().toString().trim());
            mEtComment.setText("");
            dismiss();

        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }


    public interface SendMessageListener{
        void onMessage(String msg);
    }
}
