/*
 * Runs a timed quiz for one topic. Each server call fetches a question by topic id and rank, and
 * the question is shown either as a selectable option list (type 1) or as a free-text field (type
 * 2). The submit button stores the user's reply in mAnswers and immediately requests again, and
 * isAgainClick blocks repeat clicks until that request settles. When the question request returns
 * code 203, the collected replies and the elapsed seconds from the timer are posted together. A
 * result dialog then either closes the screen or opens a share dialog, and a failed request drops
 * the last stored reply so a retry does not record it twice.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.adapter.AnimalMessageSimpleAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AnimalGangsAnswerData
import uni.huilefu.bean.AnimalGangsAnswerData2
import uni.huilefu.bean.AnimalGangsListParam
import uni.huilefu.bean.AnimalGangsTestMessageAnswer
import uni.huilefu.bean.AnimalGangsTestMessageData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.dialog.AnimalGangsSuccessDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.visible

class AnimalGangsTestMessageActivity2 : BaseActivity() {
    companion object {
        private const val TOPIC_ID: String = "TOPIC_ID"
        private const val TOPIC_RANK: String = "TOPIC_RANK"
        private const val TOPIC_TITLE: String = "TOPIC_TITLE"

        /**
         * Starts this screen from activity with the topic id, title and starting rank as extras,
         * and topicRank defaults to 0. The id and title are later read back with !!, so both
         * extras must be present.
         */
        fun getInstance(topicId: String, topicTitle: String, topicRank: Int = 0) {
            val intent = Intent(activity, AnimalGangsTestMessageActivity2::class.java)
            intent.putExtra(TOPIC_ID, topicId)
            intent.putExtra(TOPIC_RANK, topicRank)
            intent.putExtra(TOPIC_TITLE, topicTitle)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_animal_gangs_test_message2
    }
    /**
     * True while a submit or the final answer request is in flight, and the submit handler returns
     * at once while it is set. It is cleared by every success or failure of loadData and by a
     * failure of answer.
     */
    private var isAgainClick = false

    override fun setTitle(): String {
        return intent.getStringExtra(TOPIC_TITLE)!!
    }

    /**
     * Whole seconds elapsed since startCount began, sent as use_time.
     */
    private var mTimer = 0L
    private var topicId: String = ""
    private var topicRank: Int = 0
    private var topicType: Int = 0
    private var topicBranch: Int = 0
    override fun initView() {
        // Width is 130dp and height is scaled by 50/180 with integer division, so a 390px width
        // gives 390*50/180 = 108px.
        findViewById<ImageView>(R.id.ivType).apply {
            layoutParams.width = AppUtils.dp2px(130f)
            layoutParams.height = layoutParams.width * 50 / 180
        }
        EventBus.getDefault().register(this)
        topicRank = intent.getIntExtra(TOPIC_RANK, 0)
        mAnswers.clear()
        // The adapter is built before the first loadData so the success handler's notify reaches
        // it. The adapter wraps mList itself, so later clear and addAll calls on mList are what it
        // displays.
        initRecycle(findViewById(R.id.recyclerView))
        loadData()
        startCount()
    }

    override fun wingetListener() {

        findViewById<TextView>(R.id.tvSubmit).click {
            if (isAgainClick) {
                return@click
            }
            // The correct text comes from the last option with is_correct == 1, and the previous
            // value is kept if no option is marked. One reply is recorded for each selected
            // option, and each one triggers a request. With nothing selected the click does
            // nothing, and the item click handler leaves at most one option selected.
            if (topicType == 1) {
                mList.filter {
                    return@filter it.is_correct == 1
                }.forEach {
                    correctAnswer = it.answer
                }
                mList.filter {
                    return@filter it.select
                }.forEach {
                    mAnswers.add(
                        AnimalGangsListParam(
                            topicRank.toString(),
                            correctAnswer,
                            it.answer,
                            topicBranch.toString()
                        )
                    )
                    isAgainClick = true
                    loadData()
                }
            } else if (topicType == 2) {
                // Empty text is rejected with a toast before anything is stored. correctAnswer
                // here is the value captured when the question was loaded.
                if (findViewById<EditText>(R.id.etSuggest).text.toString().isEmpty()) {
                    ToastUtil.showShortToast("请填写答案～")
                    return@click
                }
                mAnswers.add(
                    AnimalGangsListParam(
                        topicRank.toString(),
                        correctAnswer,
                        findViewById<EditText>(R.id.etSuggest).text.toString(),
                        topicBranch.toString()
                    )
                )
                // Cleared so the next fill-in question starts empty.
                findViewById<EditText>(R.id.etSuggest).setText("")
                isAgainClick = true
                loadData()
            }
        }

        findViewById<EditText>(R.id.etSuggest).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against a 150-character cap, for example "12/150".
                findViewById<TextView>(R.id.tvLength).text = "${s?.length}/150"
            }
        })

    }

    /**
     * Replies in submission order, sent whole as user_topic by answer. When the following request
     * fails, the last entry is removed so the retry re-adds it instead of duplicating it.
     */
    private val mAnswers = mutableListOf<AnimalGangsListParam>()
    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = AnimalMessageSimpleAdapter(
            R.layout.adapter_animal_message,
            mList
        )
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(10, true)
        )
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, i ->
            mList.forEachIndexed { j, data -> data.select = j == i }
            mAdapter?.notifyDataSetChanged()
        }

    }

    val mList = arrayListOf<AnimalGangsTestMessageAnswer>()
    var mAdapter: AnimalMessageSimpleAdapter? = null
    /**
     * Requests the question for the current topicRank, and on success topicRank is replaced with
     * the rank the server returns.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .animalGangsTestMessage(intent.getStringExtra(TOPIC_ID)!!, topicRank.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AnimalGangsTestMessageData>() {

                override fun onSuccess(t: BaseResp<AnimalGangsTestMessageData>) {
                    // Cleared first so the submit button works again whatever code comes back.
                    isAgainClick = false
                    if (t.code == 200) {
                        topicBranch = t.data.branch
                        findViewById<TextView>(R.id.tvTitle).text = "\t\t\t\t" + t.data.topic
                        findViewById<EditText>(R.id.etSuggest).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
                        findViewById<ImageView>(R.id.ivType).setImageResource(if (t.data.type == 1) R.mipmap.animal_selete else R.mipmap.animal_tiankong)
                        findViewById<TextView>(R.id.tvPosition).text = "第" + t.data.rank + "题"
                        topicType = t.data.type
                        topicId = t.data.id
                        topicRank = t.data.rank
                        // When the returned rank reaches total, the button shows the scoring label
                        // instead of next question, for example at rank 10 of total 10.
                        if (topicRank >= t.data.total) {
                            findViewById<TextView>(R.id.tvSubmit).text = "开始评分"
                        } else {
                            findViewById<TextView>(R.id.tvSubmit).text = "下一题"
                        }
                        if (t.data.type == 1) {
                            findViewById<RecyclerView>(R.id.recyclerView).visible()
                            findViewById<RelativeLayout>(R.id.rlSuggest).gone()
                            // mList is refilled in place because the adapter holds this same list.
                            mList.clear()
                            mList.addAll(t.data.answer)
                            mAdapter?.notifyDataSetChanged()
                        } else if (t.data.type == 2) {
                            // For fill-in questions the expected answer is stored now, before the
                            // user types, and reused at submit.
                            t.data.answer.filter {
                                return@filter it.is_correct == 1
                            }.forEach {
                                correctAnswer = it.answer
                            }
                            findViewById<RecyclerView>(R.id.recyclerView).gone()
                            findViewById<RelativeLayout>(R.id.rlSuggest).visible()
                        }
                    } else if (t.code == 203) {
                        isAgainClick = true
                        answer()
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // Only a failure that follows a submit rolls back the reply that submit added.
                    // The initial load has nothing to roll back.
                    if (isAgainClick && mAnswers.isNotEmpty()) {
                        mAnswers.removeAt(mAnswers.lastIndex)
                    }
                    isAgainClick = false
                    ToastUtil.showShortToast("加载失败，请重试")
                }
            })

    }

    var correctAnswer = ""
    /**
     * Serialises the topic id, the elapsed seconds and every stored reply as JSON and posts them.
     * The dialog built from the response receives the server code, message, branch, time, num,
     * wrong_topic and answer, with null or empty strings passed as "".
     */
    fun answer() {

        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .animalGangsAnswer(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        AnimalGangsAnswerData2(
                            c_id = intent.getStringExtra(TOPIC_ID)!!,
                            use_time = mTimer.toString(),
                            user_topic = mAnswers
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AnimalGangsAnswerData>() {

                override fun onSuccess(t: BaseResp<AnimalGangsAnswerData>) {
                    val mDialog = AnimalGangsSuccessDialog(
                        activity,
                        t.code,
                        t.mag,
                        t.data.branch,
                        t.data.use_time,
                        t.data.num,
                        if (t.data.wrong_topic.isNullOrEmpty()) "" else t.data.wrong_topic,
                        if (t.data.answer.isNullOrEmpty()) "" else t.data.answer,
                        object : ItemListener {
                            // The first button posts event 33. On code 200 the screen closes;
                            // otherwise it closes only while num is above zero, and num <= 0 opens
                            // shareDialog instead.
                            override fun onClick(position: Int) {
                                EventBus.getDefault().post(EventBusBean(33))

                                if (t.code == 200) {
                                    finish()
                                } else {
                                    if (t.data.num <= 0) {
                                        shareDialog(activity, 998)
                                    } else {
                                        finish()
                                    }
                                }

                            }

                        }, object : ItemListener {
                            // The second button posts event 34 and closes the screen.
                            override fun onClick(position: Int) {
                                EventBus.getDefault().post(EventBusBean(34))

                                finish()
                            }

                        }
                    )
                    val popupInfo = PopupInfo()
                    // Outside taps do not dismiss the dialog, so one of the two buttons must be
                    // used.
                    popupInfo.isDismissOnTouchOutside = false
                    mDialog.popupInfo = popupInfo
                   mDialog.show()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // Drops the reply added by the final submit, so pressing submit again re-adds
                    // it and repeats the 203 path.
                    if (mAnswers.isNotEmpty()) {
                        mAnswers.removeAt(mAnswers.lastIndex)
                    }
                    isAgainClick = false
                    ToastUtil.showShortToast("提交失败，请重试")
                }
            })

    }

    /**
     * Shows a confirmation popup with no title and only the known-string confirm button, and the
     * confirm action does nothing.
     */
    fun dialog(mgs: String) {
        val mDialog = XPopup.Builder(activity).asConfirm(
            "",
            mgs,
            "",
            AppUtils.getString(R.string.string_known),
            {

            },
            null,
            true
        )
        mDialog.show()
    }

    private var mDisposable: Disposable? = null
    private fun startCount() {
        // interval emits 0, 1, 2 and so on, starting one second after subscription, so it + 1
        // gives whole seconds elapsed and the first tick shows 1.
        mDisposable =
            Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mTimer = it + 1
                    findViewById<TextView>(R.id.tvTimer).text = mTimer.toString()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and disposing stop events and timer ticks from touching the views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        mDisposable?.dispose()
        mDisposable = null
    }

    /**
     * Only flag 35 is handled, and it closes the screen. Other flags and null events are ignored.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.let {
            when (it.flag) {
                35 -> {
                    finish()
                }
            }
        }
    }

}
