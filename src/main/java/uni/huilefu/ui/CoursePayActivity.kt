/*
 * Runs a course purchase: it shows the course name, price and teacher from the launching intent,
 * asks PayViewModel whether the course is already bought, and offers Alipay or WeChat Pay when the
 * buy button is tapped. The chosen method goes to the view model as code 4 or 3. The payLV reply
 * then either hands an Alipay form to AlipayUtils or stores the WeChat fields and has the handler
 * send a PayReq. A flag-9 EventBus event queries payResult with the saved outTradeNo. The
 * payResultLV reply then toasts, posts flag 10 and closes the screen.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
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
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.viewmodel.PayViewModel

class CoursePayActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent from the course fields and starts this activity. A teacherId of
         * -1 means no id is given, so teacherName is shown as it is.
         */
        fun getInstance(
            courseName: String, coursePrice: String, courseId: Int,
            classId: String, teacherId: Int = -1, teacherName: String = ""
        ) {
            val intent = Intent(activity, CoursePayActivity::class.java)
            val bundle = Bundle()
            intent.putExtra(CLASS_ID, classId)
            intent.putExtra(COURSE_NAME, courseName)
            intent.putExtra(COURSE_PRICE, coursePrice)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(TEACHER_ID, teacherId)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra("bundle", bundle)
            activity.startActivity(intent)
        }

        /**
         * Extra keys; initView reads each one back under the same key.
         */
        const val COURSE_NAME = "COURSE_NAME"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_ID = "COURSE_ID"
        const val CLASS_ID = "CLASS_ID"
        const val TEACHER_ID = "TEACHER_ID"
        const val TEACHER_NAME = "TEACHER_NAME"
    }

    var classId:String?=null

    override fun setLayoutId(): Int {
        return R.layout.activity_course_pay
    }
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_course_buy)
    }
    /**
     * Stays -1 when COURSE_ID is absent, and initView then skips the isPay query.
     */
    private var courseId=-1
    private lateinit var mViewModel: PayViewModel


    override fun initView() {
        // Registration must come before any flag-9 event can reach onEvent; onDestroy removes it.
        EventBus.getDefault().register(this)

        api = WXAPIFactory.createWXAPI(this, null)
        if(api.registerApp("YOUR_WX_APP_ID")){
            logE("WeChatPayDemoActivity","向微信APP注册成功")
        }

        classId=intent.getStringExtra(CLASS_ID)
        courseId=intent.getIntExtra(COURSE_ID,-1)
        findViewById<TextView>(R.id.tv_course_name).text=intent.getStringExtra(COURSE_NAME)
        findViewById<TextView>(R.id.tv_pay_price).text="¥"+intent.getStringExtra(COURSE_PRICE)

        mViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        // Without this query isBuy stays false, so the buy button always opens the pay dialog.
        if(courseId!=-1){
            mViewModel.isPay(courseId)
        }
        // With a teacher id, the name arrives through the teacherName LiveData in onObserve;
        // otherwise the TEACHER_NAME extra is shown directly.
        if(intent.getIntExtra(TEACHER_ID,-1)!=-1){
            mViewModel.teacherName(intent.getIntExtra(TEACHER_ID,0))
        }else{
            findViewById<TextView>(R.id.tv_teacher).text=intent.getStringExtra(TEACHER_NAME)
        }
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tv_buy).click{
            // isBuy stays false until isPayLV answers, so a tap before then still opens the
            // dialog.
            if(isBuy){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_buy))
                return@click
            }
            selectPayDialog(object : SelectPayListener {
                override fun onAliPay() {
                    // Code 4 selects Alipay, both here and in the payLV observer; classId must
                    // have been passed, since !! throws on null.
                    mViewModel.pay(classId!!, courseId.toString(), "", "", 4)
                }

                override fun onWxPay() {
                    // Code 3 selects WeChat Pay, matched by the payLV branch that fills the WeChat
                    // fields.
                    mViewModel.pay(classId!!, courseId.toString(), "", "",3)
                }

            })
        }
    }
    private var isBuy=false

    override fun onObserve() {
        super.onObserve()
        mViewModel.teacherName.observe(this, Observer {
            findViewById<TextView>(R.id.tv_teacher).text=it
        })
        mViewModel.isPayLV.observe(this, Observer {
            isBuy=it
        })
        // Any emitted value counts as success; flag 10 is posted to other subscribers before
        // finish closes the screen.
        mViewModel.payResultLV.observe(this, Observer {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_buy_success))
            EventBus.getDefault().post(EventBusBean(10,""))
            finish()
        })
        mViewModel.payLV.observe(this, Observer {
            // Saved before branching so that a later flag-9 event can query this order.
            outTradeNo=it.outTradeNo
            if (it.payMethod==3) {
                // When WeChat is not installed, no request is sent, though outTradeNo is already
                // kept.
                if(!AppUtils.isWxAPPInstalled(activity)) return@Observer
                partnerId=it.appRequest.partnerid
                prepayId=it.appRequest.prepayid
                nonceStr=it.appRequest.nonceStr
                timeStamp=it.appRequest.timeStamp
                sign=it.appRequest.sign
                // The handler reads the fields just stored, so they must be set before this
                // message is sent.
                var message=Message()
                message.what=65535
                handler.sendMessage(message)
            } else if(it.payMethod==4) {
                AlipayUtils.payV2(activity, it.requestForm, object : StatusListener {
                    override fun onStatus(status: Boolean) {
                        // The success toast is shown whatever value status holds.
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                    }
                })
            }

        })
    }


    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if(result==null) return
        if(result.flag==9){
            // Needs outTradeNo from an earlier payLV reply; !! throws if this event arrives first.
            mViewModel.payResult(outTradeNo!!)
        }
    }
    /**
     * 本地保存订单id  用于错误时判断查询
     */
    var outTradeNo: String? = null
    private lateinit var api: IWXAPI

    /**
     * 微信支付参数
     */
    var partnerId: String?=null
    var prepayId: String?=null
    var nonceStr: String?=null
    var timeStamp: String?=null
    var sign: String?=null

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * activity.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Matches only the code sent from the payLV WeChat branch; other codes fall
                // through.
                65535 -> {
                    //支付请求
                    val req = PayReq()
                    req.appId = "YOUR_WX_APP_ID"
                    req.partnerId = partnerId
                    req.prepayId = prepayId
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = nonceStr
                    req.timeStamp = timeStamp
                    req.sign = sign
                    req.extData = "course"
                    //调用第三方app进行支付
                    if (api.sendReq(req)) {
                        logE("WeChatPayDemoActivity","调用true")
                    } else {
                        logE("WeChatPayDemoActivity","调用fail")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
