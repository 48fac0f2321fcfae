/*
 * Centered result popup for a challenge that shows a title, the score followed by 分, and the
 * elapsed time; a code of 200 selects the success variant. Any other code appends a share prompt
 * to the title, labels the main button by the remaining count mNum, and fills a hint with the
 * wrong question numbers and correct answers. Both buttons dismiss the popup before calling their
 * own listener with 0.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.bean.ItemListener;
import uni.huilefu.utils.AppUtils;

public class AnimalGangsSuccessDialog extends CenterPopupView implements View.OnClickListener {
    private ItemListener listener;

    private String mTitle;
    private String mBranch;
    private String mWrongTopic;
    private String mAnswer;
    private String mUseTime;
    private int mNum = 0;
    private int mCode = 0;

    private ItemListener mBackListener;

    public AnimalGangsSuccessDialog(Context context,
                                    int code,
                                    String title,
                                    String branch,
                                    String useTime,
                                    int num,
                                    String wrongTopic,
                                    String answer,
                                    ItemListener listener,
                                    ItemListener backListener) {
        super(context);
        this.mBranch = branch;
        this.mWrongTopic = wrongTopic;
        this.mAnswer = answer;
        this.mUseTime = useTime;
        this.mNum = num;
        this.listener = listener;
        this.mCode = code;
        this.mTitle = title;
        this.mBackListener = backListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialoig_animal_gangs_success;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvScore = (TextView) findViewById(R.id.tvScore);
        TextView tvTime = (TextView) findViewById(R.id.tvTime);


        // Code 200 keeps the title as given; any other code appends a prompt to share with friends
        // for free registration and regain a chance.
        String title = this.mCode == 200 ? this.mTitle : this.mTitle + "您可以分享给好友免费注册会员，重新获得挑战机会！";
        tvTitle.setText(title);

        tvScore.setText(this.mBranch + " 分");
        // mUseTime must hold a decimal integer, since Long.valueOf throws NumberFormatException
        // otherwise.
        tvTime.setText(AppUtils.calculateTime2(Long.valueOf(this.mUseTime)));


        TextView btnNext = (TextView) findViewById(R.id.btnRank);
        btnNext.setOnClickListener(this);

        String subTitle = "";
        if (this.mCode == 200) {
            subTitle = "继续挑战";
        } else {
            // On failure, a zero or negative mNum offers sharing for another chance, while a
            // positive count offers answering again.
            subTitle = mNum <= 0 ? "分享获机会" : "重新答题";
        }
        btnNext.setText(subTitle);

        TextView tvFailWain = (TextView) findViewById(R.id.tvFailWain);
        if (this.mCode == 200) {
            tvFailWain.setVisibility(View.GONE);
        } else {
            tvFailWain.setVisibility(View.VISIBLE);
            if (!this.mWrongTopic.isEmpty() && !this.mAnswer.isEmpty()) {

                // Each string drops its last character before display, e.g. a wrong-topic string
                // of 3,5, becomes 3,5; when either string is empty the hint is shown but its text
                // is not set here.
                String wrongTopicNum = this.mWrongTopic.substring(0, this.mWrongTopic.length() - 1);
                String answer = this.mAnswer.substring(0, this.mAnswer.length() - 1);

                String text1 = "错题序号：" + wrongTopicNum + "\n";
                String text2 = "正确答案：" + answer;
                String tip = text1 + text2;
                tvFailWain.setText(tip);
            }
        }

        View tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the popup closes whichever button was tapped, even when that
        // button's listener is null.
        dismiss();
        switch (v.getId()) {
            case R.id.tvBack:   //返回
                if (this.mBackListener != null) this.mBackListener.onClick(0);
                break;
            case R.id.btnRank:  //继续挑战
                if (this.listener != null) this.listener.onClick(0);
                break;
        }
    }
}
