/*
 * Shows a URL in a WebView and uses each loaded page's title as the screen title. When the caller
 * asks for it, a loading popup is shown while each page loads. The toolbar back button and the
 * hardware back key both step back through WebView history. They close the screen instead when the
 * start URL contained the wxgh getapp path and the current page's original URL contains urlIndex.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import kotlinx.android.synthetic.main.activity_web_view.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity

class WebViewActivity : BaseActivity() {

    companion object {

        const val URL: String = "URL"
        const val IS_SHOW_DIALOG: String = "IS_SHOW_DIALOG"

        @JvmStatic
        fun getInstance(activity: BaseActivity, url: String, isShowDialog: Boolean = true) {

            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(IS_SHOW_DIALOG, isShowDialog)

            activity.startActivity(intent)
        }
    }

    private val urlIndex = "question/anwerhome"
    /**
     * isContains is set once in initView from the start URL and never changes afterwards.
     */
    private var isContains = false
    private var isShowDialog: Boolean = false
    /**
     * Holds the current popup so that onPageFinished can dismiss it and onPageStarted can replace
     * it.
     */
    private var mLoadingPopup: LoadingPopupView? = null

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)

            // The safe call skips the update when getBaseTitle() returns null.
            getBaseTitle()?.text = title
        }
    }

    override fun setLayoutId(): Int {

        return R.layout.activity_web_view
    }

    override fun wingetListener() {

        getBaseBack().setOnClickListener {

            val originalUrl = webView.copyBackForwardList().currentItem?.originalUrl
            // For example, a start URL containing the getapp path together with a current URL
            // containing "question/anwerhome" makes the button finish the activity instead of
            // going back.
            val contains = originalUrl != null && originalUrl.contains(urlIndex)
            if (contains && isContains) {

                finish()
                return@setOnClickListener
            }

            if (webView.canGoBack()) {

                webView.goBack()
                // 表示按返回键时的操作
            } else {

                finish()
            }
        }
    }

    override fun setTitle(): String {

        return ""
    }

    override fun initView() {

        // This defaults to false when the extra is absent, although getInstance always puts the
        // extra.
        isShowDialog = getActivity().intent.getBooleanExtra(IS_SHOW_DIALOG, false)
        val stringExtra = getActivity().intent.getStringExtra(URL)
        // If there is no URL extra, nothing is loaded and isContains stays false.
        stringExtra?.let {

            isContains = it.contains("https://web.example/app/wxgh/#/usecode/getapp?para=")
            webView.loadUrl(it)
        }

        val setting = webView.settings
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true 
        setting.allowFileAccess = true
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        setting.cacheMode = WebSettings.LOAD_NO_CACHE

        setting.pluginState = WebSettings.PluginState.ON


        setting.setGeolocationEnabled(true)

        webView.setWebChromeClient(object : WebChromeClient() {

        })

        // Mixed content is allowed only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.settings.blockNetworkImage = false



        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // Returning true stops the WebView from loading any URL starting with "intent",
                // and nothing else handles that URL. Every other URL gets the default behaviour.
                return if (url.startsWith("intent")) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {

                getBaseTitle().setText(view.title)
                if (isShowDialog) {
                    mLoadingPopup?.dismiss()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // The popup is shown only while the activity is not finishing. The previous popup
                // is dismissed first, so a chain of page starts leaves only one popup on screen.
                if (!getActivity().isFinishing) {
                    if (isShowDialog) {
                        mLoadingPopup?.dismiss()
                        mLoadingPopup = XPopup.Builder(getActivity())
                                .asLoading("")
                                .show() as LoadingPopupView
                    }
                }
            }


        }
        // This replaces the empty client set above, so titles now flow into the base title.
        webView.setWebChromeClient(webChromeClient)


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {


        // Without history, the key falls through to super, which applies the default back
        // behaviour.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {

            val originalUrl = webView.copyBackForwardList().currentItem?.originalUrl
            val contains = originalUrl != null && originalUrl.contains(urlIndex)

            // In the exit case the activity finishes and still passes the key on to super.
            if (contains && isContains) {

                finish()
                return super.onKeyDown(keyCode, event)
            }

            // Returning true consumes the key, so the activity stays open while the WebView steps
            // back.
            webView.goBack()
            // 表示按返回键时的操作
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    override fun onDestroy() {
        super.onDestroy()

        webView.destroy()
    }
}
