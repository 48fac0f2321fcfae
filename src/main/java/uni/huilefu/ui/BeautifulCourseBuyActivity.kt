/*
 * Shows course details passed in as Intent extras and lets the user buy the course through WeChat
 * Pay or Alipay. Tapping buy opens a payment chooser, and the choice calls pay with type 3 or 4;
 * pay posts courseId and payType to the server and keeps the returned outTradeNo. For type 3 the
 * response's app-request fields are stored in this activity's fields, and a handler message then
 * builds and sends a PayReq through the IWXAPI; for type 4 the request form goes to AlipayUtils.
 * The activity is registered on EventBus from initView until onDestroy. An EventBusBean with flag
 * 28 triggers payResult, which checks the order by outTradeNo and, on success, opens the order
 * screen and closes this one.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_beautiful_course_buy.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.PayData
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.StatusListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.utils.pay.AlipayUtils

class BeautifulCourseBuyActivity : BaseActivity() {

    /**
     * Set from every successful pay response, before the WeChat-installed check, so it can hold a
     * value even when no payment was started; payResult does nothing while it is null or empty.
     */
    var outTradeNo: String? = null
    /**
     * Filled from the response's appRequest in onSuccess and read later by the handler when it
     * builds the PayReq.
     */
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    /**
     * Holds the type from the latest pay call; onSuccess reads this field, not the parameter, so
     * if pay runs again before an earlier response arrives, that earlier response follows the
     * newer type.
     */
    var mPayType = -1
    private var api: IWXAPI = WXAPIFactory.createWXAPI(getActivity(), null)
    /**
     * Registering here pairs with the unregister in onDestroy. The price gets a currency sign in
     * front, so an extra of "99" shows as "¥99".
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        tvCourseName.text = intent.getStringExtra(COURSE_NAME)
        tvTeacher.text = intent.getStringExtra(TEACHER_NAME)
        tvPrice.text = "¥" + intent.getStringExtra(COURSE_PRICE)
        tvAddress.text = intent.getStringExtra(COURSE_ADDRESS)
        tvTime.text = intent.getStringExtra(COURSE_TIME)
    }

    /**
     * The chooser's WeChat option maps to pay type 3 and its Alipay option to type 4; onSuccess
     * branches on these same two values.
     */
    override fun wingetListener() {
        tvBuy.click {
            selectPayDialog(object :SelectPayListener{
                override fun onWxPay() {
                    pay(3)
                }

                override fun onAliPay() {
                    pay(4)
                }
            })
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                65535 -> {
                    val req = PayReq()
                    req.appId = "YOUR_WECHAT_APP_ID" //appid
                    req.partnerId = partnerId
                    req.prepayId = prepayId
                    req.packageValue = "Sign=WXPay"//不要修改这个值
                    req.nonceStr = nonceStr
                    req.timeStamp = timeStamp
                    req.sign = "MD5"
                    req.extData = "beautiful_new_one"
                    // sendReq's result is only logged; the final outcome comes later through the
                    // EventBus event handled by onEvent.
                    if (api.sendReq(req)) {
                        logE("WeChatPayDemoActivity", "调用true")
                    } else {
                        logE("WeChatPayDemoActivity", "调用fail")
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun pay(payType: Int) {
        mPayType = payType
        val mapsPay = mutableMapOf<String, String>()
        mapsPay["courseId"] = intent.getStringExtra(COURSE_ID).toString()
        mapsPay["payType"] = payType.toString()
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // onSuccess can use the handler and show toasts.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCoursePay(
            requestBody(mapsPay)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<PayData>(getActivity()){
                override fun onSuccess(t: BaseResp<PayData>) {
                    val data = t.data
                    outTradeNo = data.outTradeNo
                    if (mPayType == 3) {
                        // When WeChat is not installed this returns without starting a payment,
                        // although outTradeNo is already stored.
                        if(!AppUtils.isWxAPPInstalled(getActivity())){
                            return
                        }
                        partnerId = data.appRequest.partnerid
                        prepayId = data.appRequest.prepayid
                        nonceStr = data.appRequest.nonceStr
                        timeStamp = data.appRequest.timeStamp
                        sign = data.appRequest.sign
                        val message = Message()
                        message.what = 65535
                        handler.sendMessage(message)
                    } else if (mPayType == 4) {
                        // The server's requestForm is handed to AlipayUtils as is; this branch
                        // does not call payResult.
                        AlipayUtils.payV2(getActivity(), data.requestForm,object :StatusListener{
                            override fun onStatus(status: Boolean) {
                                ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                            }
                        })
                    }

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
            })
    }

    override fun setLayoutId() = R.layout.activity_beautiful_course_buy

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events and events with any other flag are ignored.
        if (result != null && result.flag == 28) {
            payResult()
        }
    }

    @SuppressLint("CheckResult")
    fun payResult() {
        // No order number means no pay response has arrived yet, so there is nothing to check.
        if (outTradeNo.isNullOrEmpty()) return
        val mapsPay = mutableMapOf<String, String>()
        mapsPay["outTradeNo"] = outTradeNo!!
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCourseResult(
            requestBody(
                mapsPay
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<PayData>(){
                override fun onSuccess(t: BaseResp<PayData>) {
                    val activity = getActivity()
                    val intent = Intent(activity, BeautifulCourseOrderActivity2::class.java)
                    // The new screen is started with FLAG_ACTIVITY_NEW_TASK, and this purchase
                    // screen is finished right after it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    finish()
                    ToastUtil.showShortToast("购买成功")
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
            })
    }

    /**
     * Unregisters so EventBus stops delivering events to this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setTitle() = "美课购买"

    companion object {
        private const val COURSE_ID = "COURSE_ID"
        private const val COURSE_NAME = "COURSE_NAME"
        private const val TEACHER_NAME = "TEACHER_NAME"
        private const val COURSE_PRICE = "COURSE_PRICE"
        private const val COURSE_ADDRESS = "COURSE_ADDRESS"
        private const val COURSE_TIME = "COURSE_TIME"
        /**
         * Puts the six values under the same keys that initView and pay read back, then starts the
         * screen from getActivity(); it returns nothing.
         */
        fun getInstance(
            courseId: String,
            courseName: String,
            teacherName: String,
            coursePrice: String,
            courseAddress: String,
            courseTime: String
        ) {
            val intent = Intent(getActivity(), BeautifulCourseBuyActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_NAME, courseName)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra(COURSE_PRICE, coursePrice)
            intent.putExtra(COURSE_ADDRESS, courseAddress)
            intent.putExtra(COURSE_TIME, courseTime)
            getActivity().startActivity(intent)
        }
    }
}
