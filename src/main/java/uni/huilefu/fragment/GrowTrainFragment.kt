/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, passing a JSON-serialised,
 * URL-encoded GrowTrainData as the page's para query value.
 */
package uni.huilefu.fragment

import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.GrowTrainData
import uni.huilefu.utils.AppUtils

/**
 * 成长训练 tab: the grow-train web page, opened with GrowTrainData as its para, only once signed in.
 */
class GrowTrainFragment : BaseFragment() {
    override fun setLayoutId(): Int = R.layout.fragment_grow_train

    override fun initView() {
        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        if (Globals.USER_TOKEN.isEmpty()) return
        webView.loadUrl(
            "https://web.app-host.example/huilefu/wxgh/#/usecode/getapp?para=" +
                    AppUtils.urlEncoded(Gson().toJson(GrowTrainData()))
        )
    }

    override fun wingetListener() {
    }

    override fun lazyLoad() {
    }
}
