/*
 * Shows a two-column grid of sale items in a centered popup and keeps a cart of the chosen items,
 * with a badge that opens a buy dialog. Item add and cut taps from the grid adapter, and add and
 * cut taps from the buy dialog, both go through addNum or cutNum. Those methods update
 * mSelectCardList and copy the new count onto the matching item in mList, found through
 * idPositionMap. setSelectNum then refreshes the badge count and pushes the total price to the buy
 * dialog. setList has to fill the id map before any add or cut, and the buy dialog is only built
 * on the first show.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.LiveSaleListAdapter;
import uni.huilefu.bean.CartData;
import uni.huilefu.bean.LiveSaleListData;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.GridItemDecoration;

public class LiveSaleListDialog extends CenterPopupView implements View.OnClickListener, LiveSaleListAdapter.OnAddCutListener, LiveSaleBuyDialog.OnAddCutForBuyListener {
    /**
     * Backing list for the grid; the adapter receives this same instance, so changes made here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<LiveSaleListData> mList = new ArrayList<>();
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LiveSaleListAdapter mAdapter;
    private TextView mTvAmount;
    private LiveSaleBuyDialog liveSaleBuyDialog;
    /**
     * Holds one entry per book id while its count is above zero; cutNum removes an entry once its
     * count reaches zero.
     */
    public ArrayList<CartData> mSelectCardList = new ArrayList<>();//选中的加入购物车的list

    public LiveSaleListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Maps each book id to its index in mList so cart changes can update the grid item; if two
     * items share an id, the later index overwrites the earlier one.
     */
    HashMap<Integer, Integer> idPositionMap = new HashMap<>();

    /**
     * Refills mList in place rather than replacing it, so the adapter keeps the same list; for
     * example ids [7, 9] give the map {7→0, 9→1}.
     */
    public void setList(List<LiveSaleListData> list) {
        mList.clear();
        mList.addAll(list);
        idPositionMap.clear();
        if (mList.size() > 0) {
            for (int index = 0; index < mList.size(); index++) {
                idPositionMap.put(mList.get(index).getBookId(), index);
            }
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mRecyclerView = findViewById(R.id.rv);
        mTvAmount = findViewById(R.id.tv_amount);
        mTvAmount.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The adapter is given mList itself, so later setList calls are visible to it.
        mAdapter = new LiveSaleListAdapter(R.layout.live_sale_list_adapter, mList);
        mAdapter.setMOnAddCutListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration(true, 2, 10, 10));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public BasePopupView show() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (liveSaleBuyDialog == null) {
            liveSaleBuyDialog = new LiveSaleBuyDialog(mContext);
            liveSaleBuyDialog.setOnAddCutListener(this);
            PopupInfo info = new PopupInfo();
            info.isDismissOnTouchOutside = true;
            liveSaleBuyDialog.popupInfo = info;
        }
        return super.show();
    }

    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_amount) {
            // The amount badge doubles as the cart button: it hands the current cart to the buy
            // dialog before showing it.
            if (liveSaleBuyDialog != null) {
                liveSaleBuyDialog.setList(mSelectCardList);
                liveSaleBuyDialog.show();
            }
        }
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at two thirds of the screen height, e.g. 1800 px gives 1200.
        return (int) (AppUtils.screenHeight() / 1.5);
    }

    @Override
    protected int getMaxWidth() {
        return AppUtils.screenWidth() - AppUtils.dp2px(40);
    }

    /**
     * Sums count and count × price over the cart; e.g. entries 2 × 10.0 and 1 × 5.5 show "3" on
     * the badge and send 25.5 to the buy dialog. The text size shrinks as digits grow: 11sp for
     * 1–9, 9sp for 10–99, 7sp for 100–999, 5sp otherwise. An empty cart hides the badge and resets
     * the total to 0.
     */
    private void setSelectNum() {
        if (mTvAmount == null) {
            return;
        }
        if (mSelectCardList.size() > 0) {
            int totalCount = 0;
            double money = 0.00;
            mTvAmount.setVisibility(View.VISIBLE);
            for (int i = 0; i < mSelectCardList.size(); i++) {
                money += mSelectCardList.get(i).getBookNum() * mSelectCardList.get(i).getBookPrice();
                totalCount += mSelectCardList.get(i).getBookNum();
            }
            mTvAmount.setText(totalCount + "");
            if (money > 0) {
                if (liveSaleBuyDialog != null) {
                    liveSaleBuyDialog.setTotalMoney(money);
                }
            } else {
                if (liveSaleBuyDialog != null) {
                    liveSaleBuyDialog.setTotalMoney(0);
                }
            }
            if (totalCount > 0 && totalCount <= 9) {
                mTvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else if (totalCount > 9 && totalCount <= 99) {
                mTvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else if (totalCount > 99 && totalCount <= 999) {
                mTvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else {
                mTvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5);
            }
        } else {
            mTvAmount.setVisibility(View.GONE);
            if (liveSaleBuyDialog != null) {
                liveSaleBuyDialog.setTotalMoney(0);
            }
        }
    }

    @Override
    public void cut(LiveSaleListData data) {
        cutNum(data);
        setSelectNum();
    }

    @Override
    public void add(LiveSaleListData data) {
        addNum(data);
        setSelectNum();
    }

    /**
     * 减数量
     */
    public void cutNum(LiveSaleListData data) {
        // Acts only on the first cart entry with the item's id; if the item isn't in the cart,
        // nothing changes except the grid refresh.
        for (int i = 0; i < mSelectCardList.size(); i++) {
            //购物车中存在减1
            if (mSelectCardList.get(i).getBookId() == data.getBookId()) {
                mSelectCardList.get(i).setBookNum(mSelectCardList.get(i).getBookNum() - 1);
                // The grid item's count is clamped at zero even if the cart count went negative.
                mList.get(idPositionMap.get(data.getBookId())).setBookNum(mSelectCardList.get(i).getBookNum() > 0 ? mSelectCardList.get(i).getBookNum() : 0);
                if (mSelectCardList.get(i).getBookNum() <= 0) {
                    mSelectCardList.remove(i);
                }
                // The break also matters after remove(i), which shifts the later entries down one
                // index.
                break;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加数量
     */
    public void addNum(LiveSaleListData data) {
        //当前没有选择任何商品
        if (mSelectCardList.size() == 0) {//之前没有任何选择
            // Empty cart: the item goes in directly with count 1, and its grid count is set to
            // match.
            mSelectCardList.add(new CartData(data.getBookId(), data.getBookName(), 1, data.getUnitprice()));
            mList.get(idPositionMap.get(data.getBookId())).setBookNum(1);
        } else {
            // Ends true only when no entry matched, because a match resets it and breaks. For
            // example, with cart [A], adding B sets it true and B is appended with count 1.
            boolean addSelectList = false;
            for (int i = 0; i < mSelectCardList.size(); i++) {
                //如果已经存在购物车中，数量+1
                if (mSelectCardList.get(i).getBookId() == data.getBookId()) {
                    mSelectCardList.get(i).setBookNum(mSelectCardList.get(i).getBookNum() + 1);
                    mList.get(idPositionMap.get(data.getBookId())).setBookNum(mSelectCardList.get(i).getBookNum());
                    addSelectList = false;
                    break;
                } else {
                    addSelectList = true;
                }
            }
            if (addSelectList) {//购物车中不存在
                mList.get(idPositionMap.get(data.getBookId())).setBookNum(1);
                mSelectCardList.add(new CartData(data.getBookId(), data.getBookName(), 1, data.getUnitprice()));
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addOrCut(Boolean isAdd, int position, CartData data) {
        if (isAdd) {
            addNum(mList.get(idPositionMap.get(data.getBookId())));
        } else {
            cutNum(mList.get(idPositionMap.get(data.getBookId())));
        }
        setSelectNum();
        if (liveSaleBuyDialog != null) {
            liveSaleBuyDialog.setList(mSelectCardList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.live_sale_list_dialog;
    }
}
