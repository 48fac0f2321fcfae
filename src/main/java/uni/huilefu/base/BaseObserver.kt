/*
 * Turns a BaseResp stream into onSuccess and onFailure calls and manages an optional loading popup
 * for the request. The popup is shown on construction when an activity is given, and onRequestEnd
 * dismisses it on completion, on error or on an expired login. onNext first checks the message for
 * the login-expired text and then routes by flag, while onError sorts exceptions into network
 * failures and other failures.
 */
package uni.huilefu.base

import android.accounts.NetworkErrorException
import android.content.Intent
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.NetThrowable
import uni.huilefu.ui.LoginActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.logE
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil

abstract class BaseObserver<T> : BaseObserverCallbacks<T>, Observer<BaseResp<out T>> {
    //标签
    val TAG: String = this.javaClass.simpleName
    private var labelText: String? = null
    private var mLoadingPopup: LoadingPopupView? = null

    constructor()

    /**
     * isShow:是否显示加载中
     */
    constructor(activity: BaseActivity, text: String = "", isShow: Boolean = true) {
        this.labelText = text
        // The popup is shown only for an activity that is not finishing and only when isShow is
        // true; the no-argument constructor never shows one.
        if (!activity.isFinishing && isShow && mLoadingPopup == null) {
            mLoadingPopup = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asLoading(text)
                .show() as LoadingPopupView
        }
    }

    override fun onComplete() {
        //完成状态
        onRequestEnd()
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: BaseResp<out T>) {
        // An expired login clears the stored login state, posts EventBusBean(2) and opens
        // LoginActivity from the static current activity, then returns without calling onSuccess
        // or onFailure.
        if (t.message != null && t.message.contains("您未登录或者登录已过期")) {
            onRequestEnd()
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_account_expired_to_login))
            SharedPreferencesUtil.removeLoginState()
            // 通知登录状态失效
            EventBus.getDefault().post(EventBusBean(2))
            val context = BaseActivity.activity
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        try {
            // A flag of 0 means success; a non-zero flag with an empty message reaches neither
            // callback, and any exception thrown by onSuccess or onFailure is caught and printed
            // here.
            if (t.flag == 0) {
                @Suppress("UNCHECKED_CAST")
                onSuccess(t as BaseResp<T>)
            } else {
                if (t.message != null && t.message!!.isNotEmpty()) {
                    ToastUtil.showShortToast(t.message)
                    onFailure(NetThrowable(t.message), false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(e: Throwable) {
        logE("request", "网络请求，错误信息 ${e.message}")
        onRequestEnd()
        try {
            // Only these five types count as network errors. Any other error, such as a parse
            // failure, reaches onFailure with false.
            if (e is ConnectException
                || e is SocketTimeoutException
                || e is TimeoutException
                || e is NetworkErrorException
                || e is UnknownHostException
            ) {
                onFailure(e, true)
            } else {
                onFailure(e, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 网络请求结束
     */
    private fun onRequestEnd() {
        // Clearing the field after dismissing makes repeat calls, such as onNext followed by
        // onComplete, do nothing.
        if (mLoadingPopup != null) {
            mLoadingPopup!!.dismiss()
        }
        mLoadingPopup = null
    }

}
