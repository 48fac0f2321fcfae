/*
 * Shows a course's name, teacher and price and lets the user buy it with Alipay or WeChat Pay.
 * initView registers for EventBus events, creates the PayViewModel and the WeChat API, and
 * requests the course detail. The detail observer fills lessonId and classId, which the buy button
 * needs before it can call pay. The payLV observer saves the order number, then either hands the
 * WeChat order fields to the handler, which builds and sends a PayReq, or passes the request form
 * to AlipayUtils. An EventBusBean with flag 9 queries the payment result for the saved order
 * number, and onDestroy unregisters from EventBus.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.lifecycle.Observer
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
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.viewmodel.PayViewModel

/**
 * 课程支付
 */
class CoursePayActivity2 : BaseActivity() {

    companion object {
        const val PARAM: String = "PARAM"

        /**
         * Starts this screen from the shared activity reference, putting the course id in the
         * PARAM extra that initView reads back.
         */
        fun getInstance(
            courseId: Int
        ) {
            val intent = Intent(activity, CoursePayActivity2::class.java)
            intent.putExtra(PARAM, courseId)
            activity.startActivity(intent)
        }
    }

    lateinit var mViewModel: PayViewModel

    private lateinit var api: IWXAPI
    /**
     * classId and lessonId stay null until the course detail arrives with at least one section
     * entry; until then both pay callbacks return without paying.
     */
    var classId: String? = null
    var lessonId: String? = null
    private var isBuy = false  // 是否已购买

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_course_buy)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_course_pay2
    }


    override fun initView() {// 注册
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        api = WXAPIFactory.createWXAPI(this, null)
        // The registration result is only logged; nothing else depends on it.
        if (api.registerApp("WECHAT_APP_ID_PLACEHOLDER"))
            logE("WeChatPayDemoActivity", "向微信APP注册成功")

        // A launch without the PARAM extra requests course 0.
        mViewModel.courseDetail(intent.getIntExtra(PARAM, 0))
    }


    override fun wingetListener() {
        click(findViewById<TextView>(R.id.tv_buy)) {
            if (isBuy) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_buy))
                return@click
            }
            selectPayDialog(object : SelectPayListener {
                override fun onAliPay() {
                    // If either id is still null, the Elvis return leaves onAliPay silently; the
                    // trailing 4 matches the Alipay branch of the payLV observer.
                    mViewModel.pay(classId ?: return, lessonId ?: return, "", "", 4)
                }

                override fun onWxPay() {
                    // Same null guard as above; 3 matches the WeChat branch of the payLV observer.
                    mViewModel.pay(classId ?: return, lessonId ?: return, "", "", 3)
                }
            })
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.courseDetailLV.observe(this, Observer {
            findViewById<TextView>(R.id.tv_course_name).text = it.catalogue.courseName
            findViewById<TextView>(R.id.tv_teacher).text = it.teacher.name
            findViewById<TextView>(R.id.tv_pay_price).text = "¥" + it.catalogue.price
            // Only the first section entry is used; with null or empty content, both ids stay
            // null.
            if (!it.section.content.isNullOrEmpty()) {
                lessonId = it.section.content[0].couId.toString()
                classId = it.catalogue.attr1
            }
        })

        mViewModel.payResultLV.observe(this, Observer {

            ToastUtil.showShortToast(AppUtils.getString(R.string.string_buy_success))
        })

        mViewModel.payLV.observe(this, Observer {

            // The order number is stored before the branch so that a later flag 9 event can query
            // the result for this order.
            outTradeNo = it.outTradeNo
            if (it.payMethod == 3) {//微信
                // Without WeChat installed, the observer stops here, so no pay request is sent.
                if (!AppUtils.isWxAPPInstalled(activity))
                    return@Observer

                partnerId = it.appRequest.partnerid
                prepayId = it.appRequest.prepayid
                nonceStr = it.appRequest.nonceStr
                timeStamp = it.appRequest.timeStamp
                sign = it.appRequest.sign
                // The order fields travel through the properties above, so they must all be set
                // before the message is posted.
                val msg = Message()
                msg.what = 65535
                handler.sendMessage(msg)
            } else if (it.payMethod == 4) {  //阿里支付
                AlipayUtils.payV2(activity, it.requestForm, object : StatusListener {
                    override fun onStatus(status: Boolean) {

                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                    }
                })
            }
        })

    }

    /**
     * Flag 9 relies on outTradeNo having been set by the payLV observer; if it is still null, the
     * !! throws a NullPointerException.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result != null) {
            when (result.flag) {
                9 -> {

                    mViewModel.payResult(outTradeNo!!)
                }
            }
        }
    }


    /**
     * These values are written by the payLV observer and read by the handler when it builds the
     * PayReq.
     */
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var sign: String? = null
    var timeStamp: String? = null
    var outTradeNo: String? = null


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 微信支付
            if (msg.what == 65535) {
                val req = PayReq()//调起微信APP的对象
                req.appId = "WECHAT_APP_ID_PLACEHOLDER"
                req.partnerId = partnerId//微信支付分配的商户号
                req.prepayId = prepayId//微信返回的支付交易会话ID
                req.packageValue = "Sign=WXPay"
                //暂填写固定值Sign=WXPay
                req.nonceStr = nonceStr//随机字符串
                req.timeStamp = timeStamp//时间戳
                req.sign = "MD5"//签名
                req.extData = "course" //拓展字段，可传固定内容

                // sendReq reports whether the request was handed to WeChat; the result is only
                // logged.
                val sent = api.sendReq(req)

                if (sent)
                    logE("WeChatPayDemoActivity", "调用true")
                else
                    logE("WeChatPayDemoActivity", "调用fail")

            }
        }
    }


    /**
     * This pairs with the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 反注册

        EventBus.getDefault().unregister(this)
    }

}
