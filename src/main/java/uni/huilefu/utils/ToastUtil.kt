/*
 * Shows a short toast from any thread, using the preferences' application context or, before that
 * is set, the application context of BaseActivity.activity.
 */
package uni.huilefu.utils

import android.widget.Toast
import uni.huilefu.base.BaseActivity

object ToastUtil {
    @JvmStatic
    fun showShortToast(msg: String?) {
        val context = SharedPreferencesUtil.context ?: BaseActivity.activity.applicationContext
        ThreadUtils.runOnUiThread { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }
}
