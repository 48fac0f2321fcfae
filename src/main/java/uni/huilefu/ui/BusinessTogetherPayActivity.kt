/*
 * Runs the VIP purchase screen. Tapping buy lets the user choose Alipay or WeChat, and
 * mViewModel.pay is called with fixed arguments and method code 4 or 3. Each PayData from payLV
 * saves its outTradeNo. Alipay is launched through AlipayUtils. For WeChat, the order fields are
 * copied to properties and a message is posted to the handler, which builds and sends a PayReq
 * through the IWXAPI. An EventBus event with flag 9 then calls payResult with the saved
 * outTradeNo. payResultLV calls isAgent, shows a toast and closes the screen. initView must run
 * first, because mViewModel and api are set there.
 */
package uni.huilefu.ui

import android.os.Handler
import android.os.Message
import androidx.lifecycle.ViewModelProviders
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_business_together_buy.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.PayData
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.StatusListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.viewmodel.MainActivityViewModel
import uni.huilefu.viewmodel.PayViewModel

class BusinessTogetherPayActivity : BaseActivity() {

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: PayViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_business_together_buy
    }

    override fun setTitle(): String {
        return "爱能人生VIP"
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        // Paired with unregister in onDestroy; EventBus throws if the same object is registered
        // twice.
        EventBus.getDefault().register(this)
        api = WXAPIFactory.createWXAPI(this@BusinessTogetherPayActivity, null)
        // The result is only logged, and a false return does not stop the screen.
        if (api.registerApp("YOUR_WECHAT_APP_ID")) {
            logE("WeChatPayDemoActivity", "向微信APP注册成功")
        }
    }

    override fun wingetListener() {
        tv_buy.click {
            selectPayDialog(object : SelectPayListener {
                override fun onAliPay() {
                    // 4 is the code the observer treats as Alipay, and 3 is the code it treats as
                    // WeChat.
                    mViewModel.pay("5","55","","",4)
                }

                override fun onWxPay() {
                    mViewModel.pay("5","55","","",3)
                }
            })
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.payLV.observe(this, { it: PayData ->
            outTradeNo = it.outTradeNo
            if (it.payMethod == 3) {
                // Without WeChat installed the emission is dropped with no message.
                if (!AppUtils.isWxAPPInstalled(activity)) {
                    return@observe
                }
                partnerId = it.appRequest.partnerid
                prepayId = it.appRequest.prepayid
                nonceStr = it.appRequest.nonceStr
                timeStamp = it.appRequest.timeStamp
                sign = it.appRequest.sign
                // 0xffff is the only message code handleMessage reacts to.
                handler.sendMessage(Message().also { it.what = 0xffff })
            } else if (it.payMethod == 4) {
                // This path never calls payResult; only the flag-9 event does that.
                AlipayUtils.payV2(activity, it.requestForm, object : StatusListener {
                    override fun onStatus(isSuccess: Boolean) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                    }
                })
            }

        })

        mViewModel.payResultLV.observe(this, {
            // Gets a MainActivityViewModel scoped to this activity through its factory, then calls
            // isAgent before the toast and finish.
            ViewModelProviders.of(
                this,
                MainActivityViewModel.MainActivityViewModelFactory(activity)
            ).get(MainActivityViewModel::class.java).isAgent()
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_buy_success))
            finish()
        })
    }

    private var outTradeNo: String? = null



    private lateinit var api: IWXAPI
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0xffff) {
                logE("WeChatPayDemoActivity", "调用微信APP发起支付 " + partnerId)
                // Fields come from the most recent PayData; packageValue and extData are fixed.
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = partnerId
                req.prepayId = prepayId
                req.packageValue = "Sign=WXPay"
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp
                req.sign = "MD5"
                req.extData = "course"
                if (api.sendReq(req)) {
                    logE("WeChatPayDemoActivity", "调用true")
                } else {
                    logE("WeChatPayDemoActivity", "调用fail")
                }
            }
        }
    }


    @Subscribe
    public fun onEvent(result: EventBusBean?) {
        // Null events and other flags are ignored. outTradeNo!! throws if no PayData has arrived
        // yet.
        if (result != null && result.flag == 9) {
            mViewModel.payResult(outTradeNo!!)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
