/*
 * Shows one boutique reading article, chosen by the integer id passed through getInstance.
 * initView reads the id, turns on zoom controls and JavaScript in the WebView, sets
 * ArticleWebViewClient and then calls loadData. loadData requests the article on an IO thread and
 * handles the reply on the main thread. A reply with content fills the title TextView and renders
 * the HTML in the WebView, while empty content only shows a toast.
 */
package uni.huilefu.ui

import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BoutiquesReadingDetailBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ArticleWebViewClient
import uni.huilefu.utils.ToastUtil

class BoutiqueReadingDetailActivity : BaseActivity() {

    companion object {
        private val PARAM_ID = "PARAM_ID"
        fun getInstance(id: Int) {
            val intent = Intent(activity, BoutiqueReadingDetailActivity::class.java)
            intent.putExtra(PARAM_ID, id)
            activity.startActivity(intent)
        }
    }

    /**
     * The value stays -1 when the extra is absent, and that value is still put into the request
     * path.
     */
    private var mId: Int = -1
    override fun setTitle(): String {

        // The base title bar is hidden, and this layout has its own back arrow (ivImageLeft) that
        // calls finish.
        isShowTitle(false)
        return ""
    }

    override fun setLayoutId(): Int = R.layout.activity_boutique_reading_detail

    override fun initView() {

        mId = intent.getIntExtra(PARAM_ID, -1)
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webView).webViewClient = ArticleWebViewClient()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        loadData()
    }

    override fun wingetListener() {

        findViewById<ImageView>(R.id.ivImageLeft).setOnClickListener {
            finish()
        }

    }

    fun loadData() {

        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .boutiquesReadingDetail("https://web.example/api/app/php/article/detail/${mId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BoutiquesReadingDetailBean>(activity, "", true) {
                override fun onSuccess(t: BaseResp<BoutiquesReadingDetailBean>) {

                    // Null or empty content is treated as a data error: a toast is shown, and both
                    // the title and the WebView are left unset.
                    if (t.data.list.content.isNullOrEmpty()) {

                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }

                    findViewById<TextView>(R.id.tvReadingTitle).text = t.data.list.title

                    if (t.data.list.content.isNotEmpty())
                        // With a null base URL and text/html in utf-8, the HTML string is rendered
                        // directly, and relative links in it have no base page to resolve against.
                        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, t.data.list.content, "text/html", "utf-8", null)

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })

    }
}
