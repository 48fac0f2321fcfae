/*
 * Bottom sheet for sending gifts during a live stream, filled from a fixed gift list parsed from
 * an inline JSON string into a four-column grid. Tapping an item selects it alone. The adapter's
 * send callback forwards the gift, charges it through LivingActivity when that is the host, and
 * closes the sheet. The points balance passed to setData feeds the recharge label, which may not
 * exist yet when setData runs, so onShow writes it again.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

import uni.huilefu.R;
import uni.huilefu.adapter.LiveGiftListAdapter;
import uni.huilefu.bean.LiveGiftBean;
import uni.huilefu.bean.LiveGiftData;
import uni.huilefu.ui.LivingActivity;
import uni.huilefu.utils.GridItemDecoration;

/**
 * 直播打赏
 */
public class LiveGiftPopup extends BottomPopupView {
    RecyclerView recyclerView;
    private TextView tvRecharge;
    private LiveGiftListAdapter mAdapter;
    ArrayList<LiveGiftData> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Points balance last passed to setData; shown on the recharge label.
     */
    private int mIntegral = 0;
    public LiveGiftPopup(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Caps the sheet at half the window height.
     */
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .5f);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.live_gift_popup;
    }

    private SendGiftMessageListener mSendImgMessageListener;

    public void setSendGiftMessageListener(SendGiftMessageListener listener) {
        this.mSendImgMessageListener = listener;
    }

    public void setData(Integer integral) {
        mIntegral = integral;
        // Before onCreate the label is null, so the value is only stored and onShow displays it.
        if (tvRecharge != null) {
            tvRecharge.setText(mIntegral + " 充值 >");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        tvRecharge = findViewById(R.id.tv_recharge);

        mAdapter = new LiveGiftListAdapter(R.layout.live_gift_list_adapter, mList);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.addItemDecoration(new GridItemDecoration(true, 5, 5, 5));
        recyclerView.setAdapter(mAdapter);

        // Cleared first so the list holds just the five inline gifts.
        mList.clear();
        Gson gson = new Gson();
        String gift_list = "{\"gifts\":[" +
                "{\"name\": \"小心心\", \"liwuid\": \"1\",\"integral\": \"1\",\"url\": \"https://assets.cdn.example/image/persent/liwuone.png\" }," +
                "{ \"name\": \"小啤酒\",\"liwuid\": \"2\",\"integral\": \"1\",\"url\": \"https://assets.cdn.example/image/persent/pine.png\" }," +
                "{ \"name\": \"玫瑰花\",\"liwuid\": \"3\", \"integral\": \"2\",\"url\": \"https://assets.cdn.example/image/persent/meigui.png\" }," +
                "{ \"name\": \"棒棒糖\",\"liwuid\": \"4\", \"integral\": \"6\",\"url\": \"https://assets.cdn.example/image/persent/bangbangt.png\" }," +
                "{ \"name\": \"一束花\",\"liwuid\": \"5\",\"integral\": \"10\",\"url\": \"https://assets.cdn.example/image/persent/flower.png\" }" +
                "]}";
        // Gson maps the JSON into LiveGiftBean; its gifts fill mList, the list the adapter was
        // built with, so the notify below shows them.
        LiveGiftBean bean = gson.fromJson(gift_list, LiveGiftBean.class);
        mList.addAll(bean.getGifts());
        mAdapter.notifyDataSetChanged();

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the already selected gift does nothing; otherwise exactly that gift ends up
            // selected and all others are cleared.
            if (mList.get(position).isSelect()) return;
            for (int i = 0; i < mList.size(); i++) {
                if (i == position) {
                    mList.get(i).setSelect(true);
                } else {
                    mList.get(i).setSelect(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        });

        // Order is listener first, then the purchase cut when the context is a LivingActivity,
        // then dismissal; with neither present the sheet still closes.
        mAdapter.setMOnSendListener(data -> {
            if (mSendImgMessageListener != null) {
                mSendImgMessageListener.onGiftMessage(data);
            }
            if (mContext instanceof LivingActivity) {
                LivingActivity sActivity = (LivingActivity) mContext;
                sActivity.cutPurchase(data);
            }
            dismiss();
        });

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Refreshes balance and selection each time the sheet opens, since setData may have run
        // after onCreate.
        if (tvRecharge != null) {
            tvRecharge.setText(mIntegral + " 充值 >");
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDismiss() {

    }

    /**
     * 发送礼物回调
     */
    public interface SendGiftMessageListener {
        void onGiftMessage(LiveGiftData data);
    }
}
