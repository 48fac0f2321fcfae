/*
 * Receives WeChat payment results: the activity creates the WeChat API handle and passes each
 * incoming intent to it, which calls back onResp. On success it posts an EventBus event whose code
 * depends on the extData tag set when the payment was started. Cancel and error show a toast.
 * Those three outcomes close the activity; other codes leave it open.
 */
package uni.huilefu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import uni.huilefu.R;
import uni.huilefu.bean.EventBusBean;
import uni.huilefu.utils.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册回调函数
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent reads the result carried by the launching intent and dispatches it to onReq
        // or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps later getIntent calls from returning the stale one when the
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        // 0 is success, -2 a user cancel and -1 an error.
        switch (baseResp.errCode) {
            case -2:
                String extData = ((PayResp) baseResp).extData; // 支付完成后设置的extData信息
                ToastUtil.showShortToast(getString(R.string.string_pay_cancel));
                finish();
                break;
            case 0:
                String extData2 = ((PayResp) baseResp).extData;
                // A tag matching no branch posts nothing, but the activity still finishes.
                if (extData2.equals("book")) { //图书支付
                    EventBus.getDefault().post(new EventBusBean(25, ""));
                } else if (extData2.equals("coin") || extData2.equals("course")) { //金币支付
                    EventBus.getDefault().post(new EventBusBean(9, ""));
                } else if (extData2.equals("beautiful")) { //美得币支付
                    EventBus.getDefault().post(new EventBusBean(26, ""));
                } else if (extData2.equals("beautiful_new_one")) { //美得币支付
                    EventBus.getDefault().post(new EventBusBean(28, ""));
                }
                finish();
                break;
            case -1:
                //接口异常
                ToastUtil.showShortToast(getString(R.string.string_net_error_retry) + baseResp.errStr + "---"
                        + baseResp.checkArgs());
                finish();
                break;
            default:
                break;
        }
    }
}
