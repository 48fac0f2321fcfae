/*
 * Shows details for one referred user. The name, phone and registration time come from intent
 * extras. The payment date and purchased course names are fetched from the server. getInstance
 * packs the extras and starts the activity. initView starts loadData, then fills in name and
 * phone, and the network callback fills in the rest on the main thread.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ExpandDetailBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils

class MyExpandDetailActivity : BaseActivity() {
    /**
     * These keys must match the literal strings that getInstance writes; the phone key is cased
     * differently, so both sides use "userPhone".
     */
    private val USER_ID = "USER_ID"

    private val USER_NAME = "USER_NAME"

    private val USER_PHONE = "userPhone"

    private val CREATED_TIME = "CREATED_TIME"
    override fun setTitle() = AppUtils.getString(R.string.string_expand_detail)

    override fun setLayoutId() = R.layout.activity_my_expand_detail

    override fun initView() {
        loadData()
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra(USER_NAME)
        findViewById<TextView>(R.id.tvPhone).text = intent.getStringExtra(USER_PHONE)
    }

    override fun wingetListener() {

    }

    fun loadData() {
        // The !! throws if the USER_ID extra is missing, so the activity has to be started with it
        // set, as getInstance does.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .expandDetail2(intent.getStringExtra(USER_ID)!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExpandDetailBean>() {
                override fun onSuccess(t: BaseResp<ExpandDetailBean>) {

                    // Only the first payment's tradeDate is shown; a null or empty payment list
                    // shows the placeholder text instead.
                    if (t.data?.payments.isNullOrEmpty())
                        findViewById<TextView>(R.id.tvPayTime).text = "暂无"
                    else
                        findViewById<TextView>(R.id.tvPayTime).text = t.data?.payments?.get(0)?.tradeDate

                    // Each course name is followed by a newline, so courses A and B give "A\nB\n".
                    // If nothing is appended, the buffer stays empty and ifEmpty substitutes the
                    // placeholder.
                    val sb = StringBuffer()
                    if (!t.data?.list.isNullOrEmpty()) {
                        for (b in t.data?.list!!) sb.append(b.courseName + "\n")
                    }


                    findViewById<TextView>(R.id.tvPayList).text = sb.ifEmpty { "暂无" }
                    findViewById<TextView>(R.id.registerTime).text = intent.getStringExtra(CREATED_TIME)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    companion object {
        /**
         * The type argument is stored as USER_ID and becomes the id passed to expandDetail2.
         */
        fun getInstance(userName: String, userPhone: String, type: String, createdTime: String) {
            val intent = Intent(activity, MyExpandDetailActivity::class.java)
            intent.putExtra("USER_ID", type)
            intent.putExtra("USER_NAME", userName)
            intent.putExtra("userPhone", userPhone)
            intent.putExtra("CREATED_TIME", createdTime)
            activity.startActivity(intent)
        }
    }
}
