/*
 * Lets the user rate a teacher with a rating bar and a text field, then posts the review as a JSON
 * body through Retrofit. The teacher id and name come from the intent in initView and are stored
 * in fields that send reads later. The network call runs on the io scheduler and its callbacks run
 * on the main thread. On success the activity shows a toast, posts an EventBusBean with code 27
 * and closes itself.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_beautiful_comment_teacher.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCommentTeacher
import uni.huilefu.bean.EventBusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.ToastUtil

/**
 * 切而美-课程评论
 */
class BeautifulCommentTeacherActivity : BaseActivity() {
    /**
     * Holds the TEACHER_ID extra, which is sent as the first field of the request body.
     */
    private var courseId = 0
    private var courseName = ""

    companion object {
        fun getInstance(
            teacherId: Int,
            teacherName: String
        ) {
            val intent = Intent(getActivity(), BeautifulCommentTeacherActivity::class.java)
            intent.putExtra("TEACHER_ID", teacherId)
            intent.putExtra("TEACHER_NAME", teacherName)
            getActivity().startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_comment_teacher
    }

    override fun setTitle(): String {
        return "评价"
    }

    override fun initView() {
        // The `!!` throws if the activity is launched without TEACHER_NAME; getInstance always
        // supplies it.
        courseName = intent.getStringExtra("TEACHER_NAME")!!
        tvTitle.text = courseName
        // Falls back to 0 when the extra is absent.
        courseId = intent.getIntExtra("TEACHER_ID", 0)
    }

    override fun wingetListener() {
        // Shows the raw star value, for example "3.5".
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            tvRating.text = rating.toString()
        }
        tvSend.click {
            send(etContent.text.toString())
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows 12 characters as "12/300" and a null text as "null/300". It
                // only counts and does not limit the length.
                tvLength.text = "${s?.length}/300"
            }
        })
    }

    fun send(text: String) {
        // Only empty text is rejected, so text made only of spaces is still sent.
        if (text.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_write_txt))
            return
        }
        // The score is the star rating doubled and turned into a string, so 3.5 stars is sent as
        // "7.0".
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCommentTeacher(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        BeautifulCommentTeacher(
                            courseId.toString(), text, (ratingBar.rating * 2).toString()
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<String>() {
                    override fun onSuccess(t: BaseResp<String>) {
                        ToastUtil.showShortToast("发表成功")
                        // Posts code 27 so that any EventBus subscriber listening for it can react
                        // to the new review.
                        EventBus.getDefault().post(EventBusBean(27))
                        finish()
                    }

                    // On failure nothing happens here, so the activity stays open and keeps the
                    // typed text.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }

                }
            )
    }
}
