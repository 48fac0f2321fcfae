/*
 * Wraps a plain Android Dialog that asks the user to accept the privacy and user agreements. The
 * constructor inflates the layout, blocks outside-touch cancel and wires both buttons; callers
 * then set the title or text, may call showBottomBut to add the two clickable agreement links, and
 * call show. Declining ends the process, while accepting reports shown-and-agreed status to the
 * AMap location SDK and records the choice in shared preferences.
 */
package uni.huilefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import uni.huilefu.R;
import uni.huilefu.base.BaseActivity;
import uni.huilefu.ui.WebViewActivity;
import uni.huilefu.utils.MyClickSpan;
import uni.huilefu.utils.SharedPreferencesUtil;

public class DialogTextExplain {

    Dialog dialog;
    Context context;
    private int screenWidth;
    private LinearLayout llBottom;
    private TextView tvContent;
    private LinearLayout llBut2;
    private TextView tvTitle, btnCancel, btnOk;

    public DialogTextExplain(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_explain, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        dialog = new Dialog(context, R.style.dialog2);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.stroke_white_border_5_shape);
        // Outside taps are ignored, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        llBut2 = (LinearLayout) view.findViewById(R.id.ll_but2);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // System.exit(0) ends the whole process right after the dialog closes.
                System.exit(0);
            }
        });
        btnOk = (TextView) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both AMap privacy calls report that terms were shown and agreed; the
                // IS_AGREEMENT_DIALOG preference then records true.
                AMapLocationClient.updatePrivacyShow(context, true, true);
                AMapLocationClient.updatePrivacyAgree(context, true);
                SharedPreferencesUtil.setParam("IS_AGREEMENT_DIALOG", true);
                dismiss();
            }
        });
        Window dialogWin = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        // Width is 80% of the screen width truncated to int, e.g. a 1080 px wide screen gives 864
        // px.
        lp.width = (int) (screenWidth * 0.8f);

    }

    public void setTitle(String title) {
        // A null or empty title keeps the layout's own text.
        if (title != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }


    public void setContent(String content) {
        if (content != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        // The link movement method is set even when the content is ignored, so clickable spans
        // already in the view still respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    public void showBottomBut() {
        String placeholderStr2 = "亲爱的用户，感谢您对云栖坊的支持！为了更好的保护您的权益，同时遵守相关监管要求，请您仔细阅读《云栖坊隐私政策》和 《云栖坊用户协议》。如您同意并接受全部条款，请在阅读完成后点击“同意”开始接受我们的服务。";
        SpannableString spannableString2 = new SpannableString(placeholderStr2);
        MyClickSpan myClickableSpan2 = new MyClickSpan(context, context.getResources().getColor(R.color.colorPrimary), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                WebViewActivity.getInstance(BaseActivity.activity, "https://web.example/wxgh/#/public/aggrements2", false);
            }
        };
        // The first link starts at the first 《 and spans nine characters, which must match the
        // first bracketed title; if the text had no 《, indexOf would give -1 and setSpan would
        // throw.
        spannableString2.setSpan(myClickableSpan2, spannableString2.toString().indexOf("《"), spannableString2.toString().indexOf("《") + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickSpan myClickableSpan21 = new MyClickSpan(context, context.getResources().getColor(R.color.colorPrimary), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                WebViewActivity.getInstance(BaseActivity.activity, "https://web.example/wxgh/#/public/useraggrements2", false);
            }
        };
        // The second link is anchored from the end: it stops just after the last 》 and starts nine
        // characters before it.
        spannableString2.setSpan(myClickableSpan21, spannableString2.toString().lastIndexOf("》") - 9, (spannableString2.toString().lastIndexOf("》") + 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//实现文字点击事件
        tvContent.setHintTextColor(Color.TRANSPARENT);
        tvContent.setText(spannableString2);
    }

    public void dismiss() {
        // Only a showing dialog is dismissed, so calling this before show or a second time does
        // nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
