package uni.huilefu.utils

import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps links inside the WebView and fits the article's pictures to its width. */
class ArticleWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String?) = false

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        view.evaluateJavascript(
            "(function(){var i=document.getElementsByTagName('img');for(var k=0;k<i.length;k++){i[k].style.maxWidth='100%';i[k].style.height='auto';}})()",
            null
        )
    }
}
