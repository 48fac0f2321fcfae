/*
 * Shows one knowledge-base article in a WebView. initView sets up zoom, the article client and
 * JavaScript, then builds the view model with the id from the intent and starts loading. The
 * dataLV observer puts the loaded title into the header and renders the content as HTML.
 */
package uni.huilefu.ui

import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.ArticleWebViewClient
import uni.huilefu.viewmodel.GoodHabitKnowledgeViewModel

//好习惯知识库详情页面
class GoodHabitKnowledgeActivity : BaseActivity() {
    private lateinit var mViewModel: GoodHabitKnowledgeViewModel
    override fun initView() {
        val webSettings: WebSettings = findViewById<WebView>(R.id.webView).settings
        // Zoom controls are turned on here; the client below keeps link loads inside this WebView.
        webSettings.builtInZoomControls = true //如果不设置WebViewClient，请求会跳转系统浏览器
        findViewById<WebView>(R.id.webView).webViewClient = ArticleWebViewClient()

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        val webSetting = findViewById<WebView>(R.id.webView).settings

        webSetting.javaScriptEnabled = true

        // A missing extra loads knowledge id 0.
        mViewModel = ViewModelProviders
            .of(this, GoodHabitKnowledgeViewModel.GoodHabitKnowledgeViewModelFactory(BaseActivity.activity,intent.getIntExtra(KNOWLEDGE_ID,0)))
            .get(GoodHabitKnowledgeViewModel::class.java)
        mViewModel.loadData()
    }
    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer { data ->
            if(!data.title.isNullOrEmpty()){
                baseTitle.text =data.title
            }
            if(data.content.isNotEmpty()){
                if (data.content.isNotEmpty()) {
                    // The content is treated as an HTML string, with no base URL for resolving
                    // relative links.
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, data.content, "text/html", "utf-8", null)
                }
            }
        })
    }

    override fun setTitle(): String {
       // Starts blank; the observer sets the real title once data arrives.
       return ""
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_knowledge
    }

    companion object{
        private const val KNOWLEDGE_ID = "KNOWLEDGE_ID"

        /**
         * Starts from BaseActivity.activity rather than from the caller.
         */
        fun getInstance(knowledgeId:Int){
            val intent = Intent(BaseActivity.activity, GoodHabitKnowledgeActivity::class.java)
            intent.putExtra(KNOWLEDGE_ID, knowledgeId)
            BaseActivity.activity.startActivity(intent)
        }
    }
}
