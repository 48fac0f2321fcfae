/*
 * Shows a book list with a cart, turns the cart into an order, and starts payment through WeChat
 * (pay type 3) or Alipay (pay type 4). initView registers with EventBus and the WeChat API and
 * sets up mViewModel, which is lateinit, so it must run before onObserve, wingetListener or any
 * click touches the view model. Payment data from payLV is copied into the fields, then posted
 * through the handler, which builds and sends the WeChat PayReq. Both the Alipay callback and an
 * EventBus event with flag 25 call payResult with the saved outTradeNo.
 */
package uni.huilefu.fragment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lxj.xpopup.core.PopupInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.StatusListener
import uni.huilefu.dialog.BookCartDialog
import uni.huilefu.ui.BookOrderActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.logE
import uni.huilefu.utils.visible
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.viewmodel.BookListViewModel

class BookListFragment : BaseFragment(), BookCartDialog.OnDialogDisMissListener {

    /**
     * Set once the view and view model exist, so lazyLoad cannot run before mViewModel is
     * initialized.
     */
    private var isPrepared: Boolean = false
    /**
     * Cleared on the first successful lazyLoad so the book list is requested only once.
     */
    private var isFirst: Boolean = true
    private lateinit var mViewModel: BookListViewModel

    /**
     * Filled in the payLV observer and read later by the handler when it builds the PayReq.
     */
    var prepayId: String? = null
    var partnerId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    private lateinit var api: IWXAPI
    /**
     * Overwritten on every payLV emission and reused by both payment completion paths.
     */
    var outTradeNo: String=""
    override fun setLayoutId(): Int {
        return R.layout.fragment_book_list
    }

    override fun initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        api = WXAPIFactory.createWXAPI(activity, null);
        if (api.registerApp("YOUR_WECHAT_APP_ID")) {
            logE("WeChatPayDemoActivity","向微信APP注册成功")
        }
        val lp = view!!.findViewById<View>(R.id.viewStatusBar).layoutParams
        lp.height = AppUtils.getStatusBarHeight(activity!!)
        mViewModel = ViewModelProviders.of(
            this, BookListViewModel.BookListViewModelFactory(
                BaseActivity.activity
            )
        )[BookListViewModel::class.java]
        mViewModel.initRecycler(view!!.findViewById(R.id.recyclerView))
        isPrepared = true
        // Covers the case where the fragment was already visible before its view was ready.
        lazyLoad()
    }

    override fun lazyLoad() {
        // For example, if the fragment becomes visible before initView, isPrepared is still false
        // and this returns; the call at the end of initView then loads.
        if (!isPrepared || !isBVisible || !isFirst) {
            return
        }
        isFirst = false
        mViewModel.book()
    }

    override fun wingetListener() {
        view!!.findViewById<RelativeLayout>(R.id.rlCart).click {
            cartDialog()
        }
        view!!.findViewById<TextView>(R.id.tvHistoryOrder).click {
            activity?.let {
                val intent = Intent(it, BookOrderActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.payResultLV.observe(this, Observer {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
        })
        mViewModel.payLV.observe(this, Observer { it ->
            outTradeNo = it.outTradeNo
            if (mViewModel.mPayType == 3) {
                // Returns without sending a request, but outTradeNo is already stored.
                if (!AppUtils.isWxAPPInstalled(BaseActivity.activity)) {
                    return@Observer
                }
                partnerId = it.appRequest.partnerid
                prepayId = it.appRequest.prepayid
                nonceStr = it.appRequest.nonceStr
                timeStamp = it.appRequest.timeStamp
                sign = it.appRequest.sign
                //生成请求的信息
                val message = Message()
                // The handler acts only on messages carrying this same what value.
                message.what = 0xffff//识别标志
                handler.sendMessage(message)//发送消息
            }
            else if(mViewModel.mPayType == 4) {
                // The callback calls payResult whether status is true or false.
                AlipayUtils.payV2(activity as BaseActivity,it.requestForm,object : StatusListener{
                    override fun onStatus(status: Boolean) {
                        mViewModel.payResult(outTradeNo)
                    }
                })
            }
        })
        mViewModel.cartChange.observe(this, Observer<Int> {int ->
            view!!.findViewById<RelativeLayout>(R.id.rlCart).apply {
                // A count of 0 hides the cart button entirely.
                if(int == 0) gone() else visible()
            }
            view!!.findViewById<TextView>(R.id.tvCartNum).apply {
                // For example, 1000 books give 8f text so the number fits the badge, while 999
                // stays at 11f.
                textSize = if(int>999) 8f else 11f
                text = int.toString()
            }
        })
    }

    override fun onDismiss() {
       // Rebuilds the list from the shared mSelectCardList so quantity edits made in the dialog
       // show in the list.
       mViewModel.updateList(mViewModel.mSelectCardList)
    }

    fun cartDialog() {
        // Only entries with bookNum above 0 reach the dialog; its submit callback hands the form
        // fields to createOrder.
        val dialog = BookCartDialog(activity!!,mViewModel.mSelectCardList.filter { it.bookNum > 0 },this, { type,name,phone,address ->
             mViewModel.createOrder(type,name,phone,address)
        })
        // Tapping outside does not close the dialog.
        dialog.popupInfo = PopupInfo().apply { isDismissOnTouchOutside = false }
        dialog.show()
    }



    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(@androidx.annotation.NonNull msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0xffff) {
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID" //APP_ID
                req.partnerId = partnerId
                req.prepayId = prepayId
                req.packageValue = "Sign=WXPay"
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp

                req.sign = "MD5"
                req.extData = "book"
                if (api.sendReq(req)) {
                    logE("WeChatPayDemoActivity","调用true")
                } else {
                    logE("WeChatPayDemoActivity","调用fail")
                }
            }
        }
    }
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events and other flags are ignored.
        if(null != result && result.flag == 25){
            mViewModel.payResult(outTradeNo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
