/*
 * Shows a centred popup where the user picks how many audio and video books to buy, keeps a
 * running price and reports the choice to the hosting context. Each plus or minus tap changes a
 * count within its floor, rewrites both count labels and recomputes the total. The buy button
 * passes the total and both counts to the listener, then dismisses.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;

public class CustomPackageDialog extends CenterPopupView implements View.OnClickListener {

    private TextView tvAudioCut;
    private TextView tvAudioBookNum;
    private TextView tvAudioAdd;
    private TextView tvVideoCut;
    private TextView tvVideoBookNum;
    private TextView tvVideoAdd;
    private TextView tvMoney;
    private TextView tvBuy;

    private int audioNum = 1;   //音频本数
    private int videoNum = 0;   //视频本数
    /**
     * Priced at 10 per audio book and 20 per video book, so the starting total is 1*10 + 0*20 =
     * 10; onClick recomputes it with the same formula.
     */
    private int total = audioNum * 10 + videoNum * 20; //总金额
    private BuyOnClickListener mBuyOnClickListener;

    public CustomPackageDialog(Context context) {
        super(context);
        // The context must implement BuyOnClickListener, otherwise this cast throws
        // ClassCastException when the popup is built.
        this.mBuyOnClickListener = (BuyOnClickListener) context;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvAudioCut = findViewById(R.id.tv_audio_cut);
        tvAudioCut.setOnClickListener(this);
        tvAudioBookNum = findViewById(R.id.tv_audio_booknum);
        tvAudioAdd = findViewById(R.id.tv_audio_add);
        tvAudioAdd.setOnClickListener(this);
        tvVideoCut = findViewById(R.id.tv_video_cut);
        tvVideoCut.setOnClickListener(this);
        tvVideoBookNum = findViewById(R.id.tv_video_booknum);
        tvVideoAdd = findViewById(R.id.tv_video_add);
        tvVideoAdd.setOnClickListener(this);
        tvMoney = findViewById(R.id.tv_money);
        tvBuy = findViewById(R.id.tv_buy);
        tvBuy.setOnClickListener(view -> {
            if (mBuyOnClickListener != null) {
                // Arguments follow the interface's order: total, then video count, then audio
                // count.
                mBuyOnClickListener.onClickToBuy(total, videoNum, audioNum);
            }
            dialog.dismiss();
        });
        tvMoney.setText(total + "慧币");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_audio_add:
                audioNum++;
                break;
            case R.id.tv_audio_cut:
                // Audio never drops below 1 and video never below 0; at the floor the tap returns
                // early and the labels are not rewritten.
                if (audioNum <= 1) {
                    return;
                }
                audioNum--;
                break;
            case R.id.tv_video_add:
                videoNum++;
                break;
            case R.id.tv_video_cut:
                if (videoNum <= 0) {
                    return;
                }
                videoNum--;
                break;
        }
        tvAudioBookNum.setText("" + audioNum);
        tvVideoBookNum.setText("" + videoNum);
        // E.g. 2 audio and 1 video give 2*10 + 1*20 = 40.
        total = audioNum * 10 + videoNum * 20;
        tvMoney.setText(total + "慧币");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_custom_package;
    }


    public interface BuyOnClickListener {
        void onClickToBuy(Integer totalPrice, Integer videoCount, Integer audioCount);
    }
}
