/*
 * Hosts a full-screen WebView page whose URL, title and loading-popup flag arrive as Intent extras
 * written by getInstance. initView reads the extras, loads the page, configures WebView settings
 * and installs a WebViewClient that shows a loading popup when each page starts and dismisses it
 * when the page finishes. The back button and the hardware back key share one rule: when the page
 * was opened from the entry URL and the history's current item is the urlIndex page, the activity
 * closes instead of stepping back. onDestroy destroys the WebView.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView

import kotlinx.android.synthetic.main.activity_web_view.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity

class WebViewNoTitleActivity2 : BaseActivity() {

    /**
     * Holds at most one loading popup; onPageStarted dismisses the previous one before replacing
     * it.
     */
    private var mLoadingPopup:LoadingPopupView?=null
    private var isShowDialog:Boolean = false

    /**
     * Compared by substring against the original URL of the current history item.
     */
    private val urlIndex="question/anwerhome"
    /**
     * Set once in initView: true only when the launch URL contains the fixed entry prefix.
     */
    private var isContains=false

    override fun setLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun setTitle(): String {
        // Throws if the TITLE extra is absent; getInstance always supplies it.
        return intent.getStringExtra("TITLE")!!
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        isShowDialog = activity.intent.getBooleanExtra(IS_SHOW_DIALOG,false)
        val url = activity.intent.getStringExtra(URL)
        url?.let {
            // The check runs before loadUrl, so the back handlers see the flag for every page of
            // this session.
            isContains = it.contains("https://web.app-host.example/huilefu/wxgh/#/usecode/getapp?para=")
            webView.loadUrl(it)
        }
        val webSettings: WebSettings = webView.settings
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true //将图片调整到适合webview的大小

        //支持javaScript
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // 设置支持Content，即可以加载本地资源。
        webSettings.allowFileAccess = true

        // 不使用缓存。
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE


        webSettings.pluginState = WebSettings.PluginState.ON
        //启用定位服务
        webSettings.setGeolocationEnabled(true)
        //允许https和http混用
        if (Build.VERSION.SDK_INT > 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.settings.blockNetworkImage = false


        // Installed after loadUrl, but in the same main-thread call, so callbacks for the first
        // page should still reach this client.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true cancels loading of any URL beginning with "intent"; all other
                // URLs take the default handling.
                return if (url.startsWith("intent")){
                    true
                }else{
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
            override fun onPageFinished(view: WebView, url: String) {
                if(isShowDialog){
                    mLoadingPopup?.dismiss()
                }
            }
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The isFinishing check avoids building a popup on an activity that is closing.
                if (!activity.isFinishing&&isShowDialog) {
                    mLoadingPopup?.dismiss()
                    mLoadingPopup = XPopup.Builder(activity)
                            .asLoading("").show() as LoadingPopupView
                }
            }
        }

    }

    override fun wingetListener() {
        baseBack.setOnClickListener {
            // originalUrl is used rather than the current URL, so a page reached by redirect still
            // matches on the address it was first requested with.
            val currentItem = webView.copyBackForwardList().currentItem
            val originalUrl = currentItem?.originalUrl
            // 从指定入口打开并回到首页时直接关闭页面
            if (originalUrl != null&&originalUrl.contains(urlIndex)&&isContains) {
                this.finish()
            } else {
                // Without history, the button closes the page.
                if (webView.canGoBack()){
                    webView.goBack()
                }else{
                    this.finish()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key with history is handled here; any other key, or back with no history,
        // goes to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            val currentItem = webView.copyBackForwardList().currentItem
            val originalUrl = currentItem?.originalUrl
            if (originalUrl != null&&originalUrl.contains(urlIndex)&&isContains) {
                // After finish, control falls through to super.onKeyDown.
                this.finish()
            } else {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    companion object{
        const val URL = "URL"
        const val IS_SHOW_DIALOG = "IS_SHOW_DIALOG"
        const val TITLE = "TITLE"

        @JvmStatic
        fun getInstance(activity: BaseActivity, url: String, title: String, isShowDialog: Boolean = true) {
            val intent = Intent(activity, WebViewNoTitleActivity2::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(IS_SHOW_DIALOG, isShowDialog)
            intent.putExtra(TITLE, title)
            activity.startActivity(intent)
        }

    }
}
