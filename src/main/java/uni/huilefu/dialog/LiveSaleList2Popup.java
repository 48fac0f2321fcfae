/*
 * Bottom sheet listing live-stream courses under a count heading. setList replaces the list
 * contents without redrawing, and onShow then writes the course count and refreshes the adapter.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.LiveSaleList2Adapter;
import uni.huilefu.bean.LiveSaleListData;

/**
 * 直播课程列表
 */
public class LiveSaleList2Popup extends BottomPopupView {
    RecyclerView recyclerView;
    TextView tvTitle;
    private LiveSaleList2Adapter mAdapter;
    ArrayList<LiveSaleListData> mList = new ArrayList<>();
    private Context mContext;
    public LiveSaleList2Popup(Context context) {
        super(context);
        mContext = context;
    }

    public void setList(List<LiveSaleListData> list) {
        mList.clear();
        // No redraw here; onShow refreshes the rows and the title.
        mList.addAll(list);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        tvTitle = findViewById(R.id.tv_title);

        // Built over mList itself, so later setList changes reach it once notified.
        mAdapter = new LiveSaleList2Adapter(R.layout.live_sale_list2_adapter, mList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
        if (tvTitle != null) {
            // Count comes from the current list, e.g. three items give 共3节课程.
            tvTitle.setText("共"+mList.size()+"节课程");
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDismiss() {

    }

    /**
     * Caps the sheet at half the window height, e.g. 900 px of an 1800 px window.
     */
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .5f);
    }

}
