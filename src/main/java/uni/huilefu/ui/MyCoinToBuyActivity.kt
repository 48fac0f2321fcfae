/*
 * Lets the user buy coins: it shows the coin count passed in the intent, builds a list from a
 * fixed JSON string of coin and money options, and opens a pay-method dialog from the pay button.
 * The chosen method calls the view model's pay with code 3 for WeChat or 4 for Alipay. Each payLV
 * value either starts Alipay directly, or copies the WeChat request fields into the activity and
 * posts a message to the handler, which builds and sends a PayReq. An EventBus event with flag 9
 * then asks for the stored order's result, which reloads the user data, updates the count and
 * posts flag 11.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.StatusListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.viewmodel.MyCoinToBuyViewModel

class MyCoinToBuyActivity : BaseActivity() {
    companion object {
        private const val COIN_NUM = "COIN_NUM"
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        /**
         * Returns nothing; it launches the screen from BaseActivity.activity with the given int
         * stored under COIN_NUM, which initView shows as the coin count.
         */
        fun getInstance(type: Int) {
            val intent = Intent(BaseActivity.activity, MyCoinToBuyActivity::class.java)
            intent.putExtra(COIN_NUM, type)
            BaseActivity.activity.startActivity(intent)
        }
    }

    lateinit var mViewModel : MyCoinToBuyViewModel
    private lateinit var api: IWXAPI
    /**
     * Stored from each payLV value so that onEvent can ask for that order's result.
     */
    var outTradeNo :String? = null
    /**
     * These WeChat request fields are copied from appRequest in onObserve and read by the handler
     * when it builds the PayReq, so they always hold the latest response's values.
     */
    var prepayId :String? =null
    var nonceStr :String? = null
    var timeStamp :String? = null
    var sign :String? = null
    var partnerId:String? = null
    private var isBuy :Boolean =false


    override fun initView() {
        // Registered here and unregistered in onDestroy, so onEvent receives EventBusBean posts
        // only while the screen exists.
        EventBus.getDefault().register(this)
        //把APP_ID注册到微信中去
        api = WXAPIFactory.createWXAPI(this, null)
        // Only a successful registration is logged; setup continues either way.
        if (api.registerApp(WX_APP_ID)) {
            "WeChatPayDemoActivity".logE("向微信APP注册成功")
        }

        mViewModel= ViewModelProviders.of(this)[MyCoinToBuyViewModel::class.java]
        // Shows 0 when the launcher passed no COIN_NUM extra.
        findViewById<TextView>(R.id.tv_coin_num).text = "${intent.getIntExtra(COIN_NUM, 0)}"
        val view = findViewById<RecyclerView>(R.id.rv_coin)
        // These are the fixed purchase options handed to the view model to build the list; each
        // entry pairs a coin amount with a money amount, for example id 2 gives 200 coin for 20.
        var data ="  {\"list\":[{\"id\":1,\"coin\":\"100\",\"money\":\"10\"},{\"id\":2,\"coin\":\"200\",\"money\":\"20\" }," +
                "{\"id\":3,\"coin\":\"300\",\"money\":\"30\"},{ \"id\":4,\"coin\":\"500\",\"money\":\"50\"}," +
                "{\"id\":5,\"coin\":\"1000\",\"money\":\"100\"},{ \"id\":-1,\"coin\":\"-1\",\"money\":\"-1\"}]}"
        mViewModel.initRecycle(data,view)
    }

    override fun wingetListener() {
        //立即购买
        findViewById<TextView>(R.id.tv_pay).click {
            // The dialog maps the user's choice to a pay code: Alipay sends 4 and WeChat sends 3,
            // the same codes onObserve checks in payMethod.
            selectPayDialog(object : SelectPayListener {
                override fun onAliPay() {
                    mViewModel.pay(4)
                }

                override fun onWxPay() {
                    mViewModel.pay(3)
                }
            })

        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.payLV.observe(this){
            outTradeNo = it.outTradeNo
            if (it.payMethod == 3) {//微信支付
                // Without the WeChat client the response is dropped here and no request fields are
                // copied, but outTradeNo has already been stored above.
                if (!AppUtils.isWxAPPInstalled(BaseActivity.activity)) {//判断是否安装了微信客户端
                    return@observe
                }
                partnerId = it.appRequest.partnerid//商家 id
                prepayId = it.appRequest.prepayid//预支付 id
                nonceStr = it.appRequest.nonceStr//随机串
                timeStamp = it.appRequest.timeStamp//时间戳
                sign  = it.appRequest.sign//签名
                // The PayReq is built in the handler rather than inline; the what value must match
                // the check in handleMessage, or the message is ignored.
                val msg = Message()
                msg.what = 65535
                handler.sendMessage(msg)
            } else if (it.payMethod == 4) {//支付宝支付
                AlipayUtils.payV2(BaseActivity.activity, it.requestForm, object :
                    StatusListener {
                    override fun onStatus(status: Boolean) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                    }
                })
            }
        }

        // Any pay result reloads the user's data; the result value itself is not read.
        mViewModel.payResultLV.observe(this){
            mViewModel.getUserData(BaseActivity.activity)
        }

        mViewModel.userData.observe(this){
            // This activity's own onEvent ignores flag 11, since it acts only on flag 9.
            EventBus.getDefault().post(EventBusBean(11))

            findViewById<TextView>(R.id.tv_coin_num).text = "${it.integral}"

        }
    }


    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events and other flags are ignored; flag 9 queries the result of the order saved in
        // outTradeNo.
        if (result != null && result.flag == 9) {
            mViewModel.payResult(outTradeNo!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages carrying the value posted from onObserve are handled, using the fields
            // from the latest WeChat response.
            if (msg.what == 65535) {//微信支付
                val request = PayReq()
                request.appId = WX_APP_ID
                request.partnerId = partnerId
                request.prepayId = prepayId
                request.packageValue = "Sign=WXPay"
                request.nonceStr = nonceStr
                request.timeStamp = timeStamp
                request.sign = sign
                request.extData = "coin"
                // sendReq only reports whether the request was handed to WeChat; the outcome is
                // logged and not shown to the user.
                if (api!!.sendReq(request)) {
                    "WeChatPayDemoActivity".logE("调用true")
                } else {
                    "WeChatPayDemoActivity".logE("调用fail")//支付错误
                }
            }
        }
    }

    override fun setLayoutId() = R.layout.activity_my_coin_to_buy
    override fun setTitle() = AppUtils.getString(R.string.string_buy_coin)

}
