/*
 * Places a course purchase order with the server when the screen opens and keeps the WeChat
 * app-payment fields it returns. Tapping the pay button posts a message, and its handler builds a
 * PayReq from those fields and sends it through the WeChat API. An EventBus event with flag 9
 * triggers a payment-result query by outTradeNo. The activity registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package uni.huilefu.ui

import android.os.Handler
import android.os.Message
import android.widget.Button
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.PayData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.generateNumber
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody

class WeChatPayDemoActivity : BaseActivity() {

    /**
     * All six fields are assigned together only in pay()'s onSuccess, so reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var partnerId: String
    lateinit var prepayId: String
    lateinit var nonceStr: String
    lateinit var timeStamp: String
    lateinit var sign: String
    lateinit var outTradeNo: String

    private lateinit var api: IWXAPI

    override fun setLayoutId(): Int {
        return R.layout.activity_we_chat_pay_demo
    }

    override fun setTitle(): String {

        return "微信支付"
    }

    override fun initView() {

        EventBus.getDefault().register(this)
        api = WXAPIFactory.createWXAPI(this, null)
        // 将该app注册到微信
        if (api.registerApp("YOUR_WECHAT_APP_ID")) {
            logE("WeChatPayDemoActivity", "向微信APP注册成功")
        }

        pay()
    }

    override fun wingetListener() {

        val button = findViewById<Button>(R.id.but_pay)
        click(button) {

            // If AppUtils.isWxAPPInstalled reports false, the tap does nothing.
            if (!AppUtils.isWxAPPInstalled(getActivity())) {

                return@click
            }

            // 0xFFFF is the code the handler checks. The payment fields are set only after pay()
            // succeeds, so the handler ignores a tap before that.
            val message = Message()
            message.what = 0xFFFF
            handler.sendMessage(message)
        }
        val button2 = findViewById<Button>(R.id.but_check)
        click(button2) {

            // The check button only logs whether wxAppSupportAPI is at least 570425345.
            logE("WeChatPayDemoActivity", (api.wxAppSupportAPI >= 570425345).toString())
        }
    }

    private fun pay() {

        // The order body is fixed, with classId 5, lessonId 55 and payType 3, and returnUrl and
        // code are left empty. Only outTradeNo varies, built as "LS" plus the date string plus
        // generateNumber().
        var map = mutableMapOf<String, String>()
        map["classId"] = "5"
        map["lessonId"] = "55"
        map["outTradeNo"] = "LS" + AppUtils.getDataStrYMD() + generateNumber()
        map["payType"] = "3"
        map["returnUrl"] = ""
        map["code"] = ""

        val buyLesson = RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .buyLesson(map.requestBody())
        // The request runs on the io scheduler and its callbacks run on the main thread, which is
        // also where the handler runs. So the fields are never written while handleMessage is
        // reading them.
        buyLesson.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<PayData>() {

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                // On failure the payment fields stay unset, so later pay taps only log that the
                // order is not ready.
                logE("WeChatPayDemoActivity", "下单失败 " + isNetWorkError + " " + e.toString())
            }

            override fun onSuccess(t: BaseResp<PayData>) {

                logE("WeChatPayDemoActivity", "-----------" + t.data.appRequest.partnerid + "   " + t.data.appRequest.prepayid)

                // All six assignments happen in one main-thread block, so once sign is set the
                // others are set too.
                partnerId = t.data.appRequest.partnerid
                prepayId = t.data.appRequest.prepayid
                nonceStr = t.data.appRequest.nonceStr
                timeStamp = t.data.appRequest.timeStamp
                sign = t.data.appRequest.sign
                outTradeNo = t.data.outTradeNo
            }
        })
    }


    /**
     * Reads outTradeNo, so it throws if called before pay() has succeeded.
     */
    private fun payResult() {
        val buyLesson = RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .payResult(mutableMapOf("outTradeNo" to outTradeNo).requestBody())
        buyLesson.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<PayData>() {

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }

            override fun onSuccess(t: BaseResp<PayData>) {

            }
        })
    }

    /**
     * Handler() without a Looper binds to the constructing thread's looper. The activity is built
     * on the main thread, so handleMessage runs there.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)

            if (msg.what == 0xFFFF) {

                if (!::sign.isInitialized) {
                    logE("WeChatPayDemoActivity", "订单未就绪")
                    return
                }
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = partnerId
                req.prepayId = prepayId
                // packageValue is the fixed "Sign=WXPay", and extData "course" is passed along
                // with the request.
                req.packageValue = "Sign=WXPay"
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp
                req.sign = "MD5"
                req.extData = "course"
                // sendReq's boolean result is only logged, and nothing else here depends on it.
                val result = api.sendReq(req)
                if (result) {

                    logE("WeChatPayDemoActivity", "调用true")
                } else {

                    logE("WeChatPayDemoActivity", "调用fail")
                }
            }
        }
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {

        result?.let {

            if(it.flag == 9){

                payResult()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This pairs with the register call in initView; without it EventBus would keep delivering
        // to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
