/*
 * Starts a payment. payV2 builds a result handler on the calling thread, runs the blocking payment
 * task on a worker thread and posts the returned map back through that handler. On success it
 * posts four EventBus events and calls the listener with true. On failure it only shows a toast
 * with the memo, and the listener is not called.
 */
package uni.huilefu.utils.pay

import android.os.Message
import com.alipay.sdk.app.PayTask
import org.greenrobot.eventbus.EventBus
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.StatusListener
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE

class AlipayUtils {
    companion object{
    fun payV2(activity: BaseActivity, orderInfo: String, statusListener: StatusListener) {
        // This is built on the calling thread, so the callbacks below run on that thread's looper;
        // the caller must have a looper, such as the main thread.
        val mHandler = ALiPayHandler()
        mHandler.setHkPayResult(object : ALiPayHandler.HKPayResult{
            override fun paySuccess() {
                EventBus.getDefault().post(EventBusBean(9, ""))
                EventBus.getDefault().post(EventBusBean(25, ""))
                EventBus.getDefault().post(EventBusBean(26, ""))
                EventBus.getDefault().post(EventBusBean(28, ""))
                statusListener?.onStatus(true)
            }

            override fun payFail(payResult: ALiPayResult) {
                ToastUtil.showShortToast("支付失败 ${payResult.getMemo()}")
            }

        })
        ThreadUtils.runOnSubThread {
            val alipay = PayTask(activity)
            // This blocks until the payment finishes, which is why it runs on a worker thread.
            val result = alipay.payV2(orderInfo, true)
            logE("AlipayUtils", result.toString())
            val msg = Message()
            msg.what = ALiPayHandler.SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }
    }
}
