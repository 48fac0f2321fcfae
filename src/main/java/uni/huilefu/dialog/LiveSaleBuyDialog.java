/*
 * Centered dialog listing cart items chosen for purchase, with a total-price label. setList and
 * setTotalMoney feed it from outside. The adapter reports plus and minus taps to addOrCut, which
 * relays them to the registered listener and closes the dialog once the list is empty.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.LiveSaleBuyAdapter;
import uni.huilefu.bean.CartData;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.SpacesItemTopAllUserWork;

public class LiveSaleBuyDialog extends CenterPopupView implements LiveSaleBuyAdapter.OnAddOrCutListener{
    private RecyclerView mRecyclerView;
    /**
     * Shared with the adapter; setList replaces its contents in place rather than swapping the
     * list object.
     */
    public ArrayList<CartData> mSelectCardList = new ArrayList<>();
    private LiveSaleBuyAdapter mAdapter;
    private TextView mTvTotalMoney;
    private Context mContext;
    public LiveSaleBuyDialog(Context context) {
        super(context);
        mContext=context;
    }

    OnAddCutForBuyListener mOnAddCutListener = null;
    public void setOnAddCutListener(OnAddCutForBuyListener listener) {
        this.mOnAddCutListener = listener;
    }
    public void setList(List<CartData>cartList){
        mSelectCardList.clear();
        mSelectCardList.addAll(cartList);
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setTotalMoney(double totalMoney){
        // Before initPopupContent the label is null and the amount is dropped, not stored.
        if(mTvTotalMoney!=null){
            // The double is printed as-is, e.g. 12.5 shows as 12.5 and 10 as 10.0.
            mTvTotalMoney.setText("应付（CNY）：Y "+ totalMoney);
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        mRecyclerView=findViewById(R.id.recycler_view);
        mTvTotalMoney=findViewById(R.id.tv_total_money);

        mAdapter = new LiveSaleBuyAdapter(R.layout.live_sale_buy_adapter,mSelectCardList);
        // The adapter reports quantity changes back through addOrCut below.
        mAdapter.setMOnAddCutListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SpacesItemTopAllUserWork(5));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.live_sale_buy_dialog;
    }

    @Override
    public BasePopupView show() {
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        return super.show();
    }

    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();

    }

    @Override
    protected int getMaxHeight() {
        // E.g. a 1920 px screen gives 1920/1.8 = 1066 px after truncation.
        return  (int)(AppUtils.screenHeight()/1.8);
    }

    @Override
    protected int getMaxWidth() {
        // Leaves 32 dp of the screen width outside the dialog.
        return AppUtils.screenWidth() - AppUtils.dp2px(32);
    }

    @Override
    public void addOrCut(boolean isAdd, int position, CartData cartData) {

        if (mOnAddCutListener!=null){
            mOnAddCutListener.addOrCut(isAdd,position,cartData);
        }

        // Checked after the listener runs, so the dialog closes only when that listener has
        // emptied the list.
        if(mSelectCardList!=null&&mSelectCardList.size()<=0){
            dismiss();
        }
    }

    interface OnAddCutForBuyListener{
        void addOrCut(Boolean add, int position, CartData cartData);
    }
}
