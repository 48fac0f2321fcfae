/*
 * Presents a book cart for checkout in a centered popup. It shows the items with plus and minus
 * controls, the item count and total price, the buyer's contact line and a delivery address. Each
 * add or cut changes that item's count, refreshes the list, recomputes the totals through setMoney
 * and writes the cart as JSON under the SAVE_BOOK_CART preference key, and an item cut to zero is
 * removed. Confirming needs an address chosen through ReceivingAddressDialog and a non-empty cart,
 * and then a payment picker calls OnPayListener with a type code and the chosen name, phone and
 * address.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.adapter.BookCartDialogAdapter;
import uni.huilefu.bean.BookListData;
import uni.huilefu.bean.SaveBookCartData;
import uni.huilefu.bean.SelectPayListener;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ExtendKt;
import uni.huilefu.utils.SharedPreferencesUtil;
import uni.huilefu.utils.ToastUtil;

public class BookCartDialog extends CenterPopupView implements View.OnClickListener, BookCartDialogAdapter.OnAddCutListener {
    private TextView tvChangeAddress;
    private TextView tvUser;
    private TextView tvAddress;
    private TextView tvBookNum;
    private TextView tvTotalMoney;
    private OnPayListener payListener;
    private RecyclerView recyclerView;
    private ArrayList<BookListData> mList;
    private BookCartDialogAdapter mAdapter;
    /**
     * Receives the purchase request; as set in onClick, type is 4 when the Alipay option is picked
     * and 3 for the WeChat option.
     */
    public interface OnPayListener {
        void onPay(int type, String name, String phone, String addres);
    }
    private OnDialogDisMissListener onDialogDisMissListener;
    /**
     * Name, phone and address stay empty until ReceivingAddressDialog returns them, and confirm
     * refuses to proceed while any of them is empty.
     */
    private String mName = "";
    private String mPhone = "";
    private String mAddress = "";
    public interface OnDialogDisMissListener {
        void onDismiss();
    }

    public BookCartDialog(Context context, List<BookListData> data, OnDialogDisMissListener onDialogDisMissListener, OnPayListener payListener) {
        super(context);
        this.payListener = payListener;
        this.onDialogDisMissListener = onDialogDisMissListener;
        // The cart holds its own list, so removing an entry does not touch the caller's list, but
        // the BookListData objects are shared and the count changes made by add and cut are
        // visible to the caller.
        mList = new ArrayList<>();
        mList.clear();
        mList.addAll(data);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvChangeAddress = findViewById(R.id.tvChangeAddress);
        tvChangeAddress.setOnClickListener(this);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        tvBookNum = findViewById(R.id.tvBookNum);
        tvUser = findViewById(R.id.tvUser);
        // Shows the logged-in user's name and mobile as a default, and picking an address replaces
        // this line with the chosen name and phone.
        tvUser.setText(Globals.USER_NAME + " " + Globals.USER_MOBILE);
        tvAddress = findViewById(R.id.tvAddress);
        tvTotalMoney = findViewById(R.id.tvTotalMoney);
        recyclerView = findViewById(R.id.recyclerView);
        // With four or more items the list gets a fixed 250dp height instead of the height set in
        // the layout.
        if (mList.size() >= 4) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = AppUtils.dp2px(250.0f);
        }
        mAdapter = new BookCartDialogAdapter(R.layout.book_cart_dialog_adapter, mList);
        mAdapter.setOnAddCutListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        setMoney();
    }

    private void setMoney() {
        BigDecimal totalPrice = BigDecimal.ZERO;
        int num = 0;
        // The running total keeps the fractional part of every item. For example,
        // 2 × 12.5 + 1 × 9.9 gives 25, then 34.9.
        for (int i = 0; i < mList.size(); i++) {
            num = num + mList.get(i).getBookNum();
            totalPrice = totalPrice.add(new BigDecimal(String.valueOf(mList.get(i).getOriginalPrice()))
                    .multiply(BigDecimal.valueOf(mList.get(i).getBookNum())));
        }
        Spannable spannshow = new SpannableStringBuilder("共 " + num + " 商品");
        // The count starts after the two-character prefix, so for num 12 the colored span covers
        // indices 2 to 4, which is exactly the digits.
        spannshow.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ff724c)), 2, (("" + num).length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBookNum.setText(spannshow);
        Spannable spannFree = new SpannableStringBuilder("应付(CNY)：¥ " + totalPrice.stripTrailingZeros().toPlainString());
        // Index 8 is the currency sign, so the sign, the space and the amount are colored;
        // stripTrailingZeros with toPlainString prints 34.90 as 34.9 and 100.00 as 100 rather than
        // 1E+2.
        spannFree.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ff724c)), 8, spannFree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalMoney.setText(spannFree);
    }
    @Override
    protected int getMaxWidth() {
        return AppUtils.screenWidth()-AppUtils.dp2px(32.0f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvChangeAddress:
                ReceivingAddressDialog receivingAddressDialog = new ReceivingAddressDialog(getContext(), (name, phone, address) -> {
                    mName = name;
                    mPhone = phone;
                    mAddress = address;
                    tvUser.setText(mName + " " + mPhone);
                    tvAddress.setText(mAddress);
                });
                // The popup is constructed directly here, so it is given a default PopupInfo
                // before show().
                receivingAddressDialog.popupInfo = new PopupInfo();
                receivingAddressDialog.show();
                break;
            case R.id.ivClose:
                dismiss();
                // Only the close icon notifies this listener; the confirm path never calls it.
                if (onDialogDisMissListener != null) {
                    onDialogDisMissListener.onDismiss();
                }
                break;
            case R.id.tvConfirm:
                if (mName.isEmpty() || mPhone.isEmpty() || mAddress.isEmpty()) {
                    ToastUtil.showShortToast("请编辑收货地址");
                    return;
                }
                if (mList.isEmpty()) {
                    ToastUtil.showShortToast("暂无书籍,无法购买");
                    return;
                }
                if (payListener!=null) {
                    ExtendKt.selectPayDialog(new SelectPayListener() {
                        @Override
                        public void onAliPay() {
                            payListener.onPay(4, mName, mPhone, mAddress);
                        }

                        @Override
                        public void onWxPay() {
                            payListener.onPay(3, mName, mPhone, mAddress);
                        }
                    });
                }
                break;
        }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.book_cart_dialog;
    }

    @Override
    public void cut(int position, BookListData data) {
        if (data.getBookNum() < 0) {
            return;
        }
        data.setBookNum(data.getBookNum() - 1);
        mAdapter.notifyDataSetChanged();
        // When the count reaches 0 the item is removed and the stored cart is rewritten there; if
        // that removal emptied the list, the following saveBookCart does nothing and the
        // preference stays empty.
        if (data.getBookNum() == 0) {
            removeBookCart(position);
        }
        saveBookCart();
    }

    @Override
    public void add(int position, BookListData data) {
        data.setBookNum(data.getBookNum() + 1);
        mAdapter.notifyDataSetChanged();
        saveBookCart();
    }

    private void saveBookCart() {
        // An empty list skips both the totals refresh and the write, which leaves clearing the
        // preference to removeBookCart.
        if (mList.size() > 0) {
            setMoney();
            String json = new Gson().toJson(new SaveBookCartData(mList));
            if (json.isEmpty()) {
                return;
            }
            SharedPreferencesUtil.setParam("SAVE_BOOK_CART", json);
        }

    }

    private void removeBookCart(int i) {
        if (mList.size() > 0) {
            mList.remove(i);
            mAdapter.notifyDataSetChanged();
        }
        // An empty cart is stored as an empty string rather than as JSON of an empty list, and
        // setMoney then shows 0 items and a total of 0.
        if (mList.isEmpty()) {
            SharedPreferencesUtil.setParam("SAVE_BOOK_CART", "");
        } else {
            String json = new Gson().toJson(new SaveBookCartData(mList));
            if (json.isEmpty()) {
                return;
            }
            SharedPreferencesUtil.setParam("SAVE_BOOK_CART", json);
        }
        setMoney();
    }
}
