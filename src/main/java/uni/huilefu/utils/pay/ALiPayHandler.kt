/*
 * Delivers the payment result, posted from a worker thread, on the looper of the thread that built
 * the handler. handleMessage reads the result map and sends success or failure to the HKPayResult
 * set through setHkPayResult.
 */
package uni.huilefu.utils.pay

import android.os.Handler
import android.os.Message
import android.text.TextUtils

class ALiPayHandler: Handler() {
    companion object{
        const val SDK_PAY_FLAG = 1010
    }

    /**
     * Stays null until setHkPayResult is called, and the safe calls below drop any result that
     * arrives before then.
     */
    private var mHkPayResult: HKPayResult ?= null

    interface HKPayResult{
        fun paySuccess()
        fun payFail(payResult: ALiPayResult)
    }

    fun setHkPayResult(hkPayResult: HKPayResult){
        this.mHkPayResult = hkPayResult
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when(msg.what){
            SDK_PAY_FLAG -> {
                // msg.obj must be the result map from the payment call, or the cast throws;
                // messages with any other what value are ignored.
                val result = ALiPayResult(msg.obj as Map<String?, String?>)
                val resultInfo: String = result.getResult()
                val resultStatus: String = result.getResultStatus()
                if (TextUtils.equals(
                        resultStatus,
                        "9000"
                    )
                ) {
                    // 判断resultStatus 为9000则代表支付成功
                    mHkPayResult?.paySuccess()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    mHkPayResult?.payFail(result)
                }
            }
        }
    }
}
