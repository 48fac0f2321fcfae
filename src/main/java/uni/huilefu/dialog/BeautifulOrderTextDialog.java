/*
 * Displays one order's details in a centered popup. The constructor stores the six strings,
 * initPopupContent writes each one into its TextView once the layout is inflated, and the close
 * icon dismisses the popup. The values are shown exactly as given, with no formatting.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import uni.huilefu.R;
import uni.huilefu.utils.AppUtils;

public class BeautifulOrderTextDialog extends CenterPopupView {
    String name;
    String price;
    String address;
    String startTime;
    String endTime;
    String num;
    public BeautifulOrderTextDialog(Context context, String name, String price, String address, String startTime, String endTime, String num) {
        super(context);
        this.name=name;
        this.price=price;
        this.address=address;
        this.startTime=startTime;
        this.endTime=endTime;
        this.num=num;
    }
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tvOrderNum = findViewById(R.id.tvOrderNum);
        TextView tvEndTime = findViewById(R.id.tvEndTime);
        TextView tvStartTime = findViewById(R.id.tvStartTime);
        TextView tvAddress = findViewById(R.id.tvAddress);
        TextView tvPrice = findViewById(R.id.tvPrice);
        TextView tvName = findViewById(R.id.tvName);
        // Text is set only here, so the strings passed to the constructor are what is shown, and
        // changing the fields after the popup opens has no effect.
        tvOrderNum.setText(num);
        tvEndTime.setText(endTime);
        tvStartTime.setText(startTime);
        tvAddress.setText(address);
        tvPrice.setText(price);
        tvName.setText(name);
        View ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beautiful_order_text;
    }
    /**
     * Leaves 56dp in total across the screen; for example, on a 1080px-wide screen at density 3
     * this gives 1080 − 168 = 912px.
     */
    @Override
    protected int getMaxWidth() {
        return AppUtils.screenWidth()- AppUtils.dp2px(56.0f);
    }
}
