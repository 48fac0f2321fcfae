/*
 * Shows a course's detail screen and takes payment for it through WeChat or Alipay. initView reads
 * the course id, registers with EventBus and the WeChat API, builds the ViewModel with that id and
 * loads the data, and onObserve binds the ViewModel's LiveData to the views. Tapping the pay
 * button opens a chooser that calls pay with 3 or 4. The order that payLv emits is routed by
 * mPayType: WeChat fields are copied into properties and handed to the handler, which builds the
 * request, while Alipay is called directly. A later payment event asks the ViewModel for that
 * order's result using the stored outTradeNo.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message

import androidx.lifecycle.ViewModelProviders

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_beautiful_course_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.StatusListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.viewmodel.BeautifulCourseDetailViewModel

/**
 * 美课详情
 */
class BeautifulCourseDetailActivity : BaseActivity(), OnCourseDetailOperationListener {

    /**
     * Created and registered in initView; the handler's sendReq needs it, so WeChat payment
     * depends on initView having run.
     */
    private lateinit var api: IWXAPI

    /**
     * ViewModel
     */
    lateinit var mViewModel: BeautifulCourseDetailViewModel

    /**
     * 订单号
     */
    var outTradeNo: String? = null

    /**
     * partnerId through sign are copied from a WeChat order in onObserve and read by the handler
     * when it builds the PayReq; they stay null until such an order arrives.
     */
    var partnerId: String? = null

    var prepayId: String? = null

    var nonceStr: String? = null

    var timeStamp: String? = null

    var sign: String? = null


    /**
     * id
     */
    private var courseId: Int = -1


    override fun initView() {
        // A missing extra yields 0, not the -1 field default, and that value is what the ViewModel
        // factory receives.
        this.courseId = intent.getIntExtra(COURSE_ID, 0)

        // Paired with unregister in onDestroy, so onEvent receives events only between these two
        // points.
        EventBus.getDefault().register(this)

        api = WXAPIFactory.createWXAPI(this, null)

        // 将该app注册到微信
        if (api.registerApp("YOUR_WECHAT_APP_ID")) {
            logE("WeChatPayDemoActivity", "向微信APP注册成功")
        }


        // The factory takes courseId, so courseId must be read before this call.
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulCourseDetailViewModel.BeautifulCourseDetailViewModelFactory(getActivity(), courseId)
        ).get(BeautifulCourseDetailViewModel::class.java)

        mViewModel.loadData()

    }

    override fun wingetListener() {
        tvPay.click {
            selectPayDialog(object : SelectPayListener {
                override fun onWxPay() {
                    // 3 selects WeChat and 4 Alipay; onObserve compares mPayType against these
                    // same two values.
                    mViewModel.pay(3)
                }

                override fun onAliPay() {
                    mViewModel.pay(4)
                }

            })
        }
    }


    override fun onScrolled() {

    }

    override fun startVideo(position: Int, context: CourseDetailContentX) {

    }

    @SuppressLint("SetTextI18n")
    override fun onObserve() {
        super.onObserve()

        // outTradeNo is saved before the branch check, so onEvent can query it whichever branch
        // runs.
        mViewModel.payLv.observe(this, {
            this.outTradeNo = it.outTradeNo

            when {
                //微信
                mViewModel.mPayType == 3 -> {
                    // Without WeChat installed the observer returns after saving outTradeNo, and
                    // no request is sent.
                    if (!AppUtils.isWxAPPInstalled(getActivity())) {
                        return@observe
                    }
                    partnerId = it.appRequest.partnerid
                    prepayId = it.appRequest.prepayid
                    nonceStr = it.appRequest.nonceStr
                    timeStamp = it.appRequest.timeStamp
                    sign = it.appRequest.sign

                    // The fields are set before posting because the handler reads them from the
                    // activity, not from the message.
                    val message = Message()
                    message.what = 65535
                    handler.sendMessage(message)
                }
                //支付宝
                mViewModel.mPayType == 4 -> {
                    // Alipay gets the order's requestForm directly, with no handler step.
                    AlipayUtils.payV2(getActivity(), it.requestForm, object : StatusListener {
                        override fun onStatus(status: Boolean) {
                            ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                        }
                    })
                }
            }

        })

        mViewModel.tvPayLV.observe(this, {
            // true shows the QR-code label, false the buy-now label.
            if (it) {
                tvPay.text = "查看二维码"
            } else {
                tvPay.text = "立即购买"
            }
        })

        mViewModel.dataLV.observe(this, {
            tvMoney.text = "价格：" + it.price
            tvTitle.text = it.courseName
            GlideUtil.loadImage(getActivity(), it.courseImg, ivImage)
            tvHours.text = "共" + it.hours + "课室"
            // brief, attr2 and attr1 are passed in that order to set up the pager and tabs.
            mViewModel.setVFragment(viewPager, xTabLayout, it.brief, it.attr2, it.attr1)
        })


    }


    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what 65535, the code posted from onObserve, builds a request; other messages
            // get just the base handling.
            when (msg.what) {
                65535 -> {


                    val req = PayReq()
                    req.appId = "YOUR_WECHAT_APP_ID"
                    req.partnerId = partnerId
                    req.prepayId = prepayId
                    // packageValue is fixed, while every other request field except appId and
                    // extData comes from the server's order.
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = nonceStr
                    req.timeStamp = timeStamp
                    req.sign = sign

                    // This is the extData value that the onEvent comment ties to flag 26 events.
                    req.extData = "beautiful"

                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    val ok = api.sendReq(req)
                    // The result of sendReq only decides which log line is written; no state
                    // changes here.
                    if (ok) {
                        logE("WeChatPayDemoActivity", "调用true")
                    } else {
                        logE("WeChatPayDemoActivity", "调用fail")
                    }

                }
            }
        }
    }

    /**
     * eventBus
     */
    @Subscribe
    fun onEvent(response: EventBusBean?) {
        if (response != null && response.flag == 26) {
            // outTradeNo is stored when payLv emits an order, before either payment branch runs;
            // only events with flag 26 (WeChat extData "beautiful", Alipay) ask the ViewModel for
            // that order's result.
            mViewModel.payResult(outTradeNo!!)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus from delivering events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_detail
    }

    companion object {

        private const val COURSE_ID = "COURSE_ID"

        /**
         * 带入数据
         */
        fun getInstance(courseId: Int) {
            // getActivity() serves both as the Intent's context and as the starter; the function
            // returns nothing.
            val intent = Intent(getActivity(), BeautifulCourseDetailActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            getActivity().startActivity(intent)
        }
    }

    override fun setTitle(): String? {
        return "美课详情"
    }
}
