/*
 * Lets the user rate and review a course, then submits the review as JSON. getInstance starts the
 * screen with the course id and name as extras, and initView reads them back. wingetListener wires
 * the rating label, the character counter and the send button. send posts the review; on success
 * it broadcasts EventBus code 23, shows a toast and closes the screen.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulSendDiscuss
import uni.huilefu.bean.EventBusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click

class BeautifulSendDiscussActivity : BaseActivity() {

    private var courseId: Int = 0
    private var courseName: String = ""
    override fun initView() {
        // The name extra is required, because getStringExtra returns null when it is absent and
        // the !! then throws. A missing id falls back to 0.
        courseName = intent.getStringExtra(COURSE_NAME)!!
        courseId = intent.getIntExtra(BEAUTIFUL_ID, 0)
        findViewById<TextView>(R.id.tvTitle).text = courseName
    }

    override fun wingetListener() {
        findViewById<RatingBar>(R.id.ratingBar)
            .setOnRatingBarChangeListener { p0, p1, p2 ->
                findViewById<TextView>(R.id.tvRating).text = p1.toString()
            }
        findViewById<TextView>(R.id.tvSend)
            .click {
                send(findViewById<EditText>(R.id.etContent).text.toString())
            }
        findViewById<EditText>(R.id.etContent)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter reflects the current length, for example 12 characters shows
                    // "12/300".
                    findViewById<TextView>(R.id.tvLength).text = "${s?.length}/300"
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
    }

    /**
     * The text comes from the content box when the send button is clicked. It is serialized with
     * the course id as a string and the doubled rating. The request runs on the IO scheduler and
     * its callbacks run on the main thread.
     */
    fun send(text: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulSendDiscuss(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        BeautifulSendDiscuss(
                        courseId.toString(),
                            text,
                        (findViewById<RatingBar>(R.id.ratingBar).rating * 2).toString()
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String>) {
                    // The order is broadcast, then toast, then finish. When onFailure runs, the
                    // screen stays open and nothing is shown.
                    EventBus.getDefault().post(EventBusBean(23))
                    ToastUtil.showShortToast("发表成功")
                    finish()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_send_discuss
    }

    override fun setTitle(): String {
        return "课程评价"
    }

    companion object {
        /**
         * getInstance writes these keys and initView reads them, so both must use the same
         * constants.
         */
        private const val BEAUTIFUL_ID = "BEAUTIFUL_ID"
        private const val COURSE_NAME = "COURSE_NAME"
        /**
         * The activity is started from getActivity() rather than from a context passed in by the
         * caller.
         */
        fun getInstance(beautifulId: Int, courseName: String) {
            val intent = Intent(getActivity(), BeautifulSendDiscussActivity::class.java)
            intent.putExtra(BEAUTIFUL_ID, beautifulId)
            intent.putExtra(COURSE_NAME, courseName)
            getActivity().startActivity(intent)
        }
    }
}
