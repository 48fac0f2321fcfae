/*
 * Lets the user answer one parent question. getInstance packs the question id, content and asker
 * name into Intent extras and starts this screen; initView shows the content and name, and tvSolve
 * sends the typed answer. solveProblem builds a FamilyConsultantSolveProblemParam from the
 * QUESTION_ID extra and the answer text, serializes it with Gson as a JSON body, and runs the
 * request on the IO scheduler with the callback on the main thread.
 */
package uni.huilefu.ui

import android.content.Intent

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_family_question.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantSolveProblemParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.click
import uni.huilefu.utils.ToastUtil

class FamilyConsultantAskQuestionActivity : BaseActivity() {
    companion object {
        private const val QUESTION_CONTENT = "QUESTION_CONTENT"
        private const val QUESTION_ID = "QUESTION_ID"
        private const val QUESTION_USER_NAME = "QUESTION_USER_NAME"
        /**
         * initView and solveProblem read back these same three extra keys, so any launch that
         * bypasses this method must set the same keys.
         */
        fun getInstance(questionId: String, questionContent: String, questionUserName: String) {
            val intent = Intent(getActivity(), FamilyConsultantAskQuestionActivity::class.java).apply {
                putExtra(QUESTION_ID, questionId)
                putExtra(QUESTION_CONTENT, questionContent)
                putExtra(QUESTION_USER_NAME, questionUserName)
            }
            getActivity().startActivity(intent)
        }
    }

    override fun wingetListener() {
        tvSolve.click {
            // isEmpty rejects only zero-length text; input made only of spaces passes and is sent.
            if (etContent.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请填写您的回答")
                return@click
            }
            solveProblem(etContent.text.toString())
        }
    }

    fun solveProblem(content: String) {
        // The !! on the QUESTION_ID extra throws NullPointerException if the Intent lacks that
        // key.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantSolveProblem(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(FamilyConsultantSolveProblemParam(intent.getStringExtra(QUESTION_ID)!!, content))
                    .toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String>) {
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    override fun initView() {
        tvContent.text = intent.getStringExtra(QUESTION_CONTENT)
        tvUserName.text = "提问家长：" + intent.getStringExtra(QUESTION_USER_NAME)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_family_question
    }

    override fun setTitle(): String {
        return "解答问题"
    }
}
