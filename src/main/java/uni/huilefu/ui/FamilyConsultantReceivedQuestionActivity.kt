/*
 * Opened through getInstance with a question id, its text and its asker's name. It shows the name
 * and text in two views and loads the question's replies into a three-column grid. The load posts
 * the id as a JSON body to familyConsultantReceivedQuestion. On success it replaces the list with
 * the response's list and shows an empty view when nothing came back. A failure leaves the grid as
 * it was.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_family_consultant_received_question.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.FamilyConsultantReceivedQuestionAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantReceivedQuestionBean
import uni.huilefu.bean.FamilyConsultantReceivedQuestionData
import uni.huilefu.bean.FamilyConsultantReceivedQuestionParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

/**
 * One of my questions with the replies it received.
 */
class FamilyConsultantReceivedQuestionActivity : BaseActivity() {

    companion object {
        const val QUESTION_ID = "QUESTION_ID"
        const val QUESTION_CONTENT = "QUESTION_CONTENT"
        const val QUESTION_USER_NAME = "QUESTION_USER_NAME"

        /**
         * Returns nothing despite its name: it builds the intent with the three extras and starts
         * the activity.
         */
        fun getInstance(questionId: String, questionContent: String, questionUserName: String) {
            val intent = Intent(activity, FamilyConsultantReceivedQuestionActivity::class.java)
            intent.putExtra(QUESTION_ID, questionId)
            intent.putExtra(QUESTION_CONTENT, questionContent)
            intent.putExtra(QUESTION_USER_NAME, questionUserName)
            activity.startActivity(intent)
        }
    }

    private var mAdapter: FamilyConsultantReceivedQuestionAdapter? = null
    val mList = mutableListOf<FamilyConsultantReceivedQuestionData>()

    override fun setTitle() = "收到的回答"

    override fun setLayoutId() = R.layout.activity_family_consultant_received_question

    override fun initView() {
        tvUserName.text = intent.getStringExtra(QUESTION_USER_NAME)
        tvContent.text = intent.getStringExtra(QUESTION_CONTENT)
        mAdapter = FamilyConsultantReceivedQuestionAdapter(R.layout.adapter_family_consultant_received_question, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        loadReceivedQuestion()
    }

    override fun wingetListener() {
    }

    private fun loadReceivedQuestion() {
        // A missing id extra is sent as an empty string rather than failing.
        val param = Gson().toJson(FamilyConsultantReceivedQuestionParam(intent.getStringExtra(QUESTION_ID) ?: ""))
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyConsultantReceivedQuestion(RequestBody.create("application/json".toMediaTypeOrNull(), param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantReceivedQuestionBean>() {
                override fun onSuccess(t: BaseResp<FamilyConsultantReceivedQuestionBean>) {
                    // Cleared first so a reload replaces rather than appends; a null data or list
                    // leaves the grid empty.
                    mList.clear()
                    t.data?.list?.let { mList.addAll(it) }
                    // The empty view is set only when nothing arrived; notifyDataSetChanged then
                    // redraws either the rows or that view.
                    if (mList.isEmpty()) mAdapter?.setEmptyView(R.layout.empty_view2)
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
