/*
 * About screen that shows the app version in a text view. Tapping either of two labels opens a
 * policy page in WebViewActivity. The title and layout both come from resources.
 */
package uni.huilefu.ui

import android.widget.TextView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click

class AboutForUsActivity : BaseActivity() {

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_my_about_us)
    }

    override fun initView() {
        // Puts V before the version, so a version of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppUtils.getVersion()}"
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvPrivacy).click {
            WebViewActivity.getInstance(activity, "https://web.docs-host.example/huilefu/wxgh/#/public/aggrements2")
        }
        findViewById<TextView>(R.id.tvUserPrivacy).click {
            WebViewActivity.getInstance(activity, "https://web.docs-host.example/huilefu/wxgh/#/public/useraggrements2")
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_about_for_us
    }

}
