/*
 * Runs a step-by-step quiz for one topic. loadData fetches the current question and shows it
 * either as a single-choice list or as a free-text box. The submit button sends the answer through
 * answer(). A 200 reply stores the next rank and submission id and loads the next question. A 201
 * reply flags the wrong answer and shows the correct one, and a 204 reply shows the server
 * message. isAgainClick blocks repeat submits while a request is pending.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.AnimalMessageSimpleAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AnimalGangsAnswerData
import uni.huilefu.bean.AnimalGangsAnswerParam
import uni.huilefu.bean.AnimalGangsTestMessageAnswer
import uni.huilefu.bean.AnimalGangsTestMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class AnimalGangsTestMessageActivity : BaseActivity() {


    //1 单选  2填空
    private var topicType = 0

    //题号
    private var topicRank = ""

    //主题id
    private var topicId = ""

    //答题提交的唯一id
    private var rId = "0"


    //为true时不响应提交
    private var isAgainClick = false

    var  mAdapter : AnimalMessageSimpleAdapter? = null;

    /**
     * The adapter holds this same list, so new options are swapped in with clear/addAll rather
     * than by assigning a new list.
     */
    val mList = arrayListOf<AnimalGangsTestMessageAnswer>();


    companion object{

        private const val  TOPIC_ID ="TOPIC_ID"
        private const val  TOPIC_RANK ="TOPIC_RANK"
        private const val  TOPIC_TITLE ="TOPIC_TITLE"

        /**
         * topicRank defaults to "0" when no rank is passed.
         */
        fun getInstance(topicId: String,topicTitle: String,topicRank: String ="0") {
            val   intent =   Intent(activity, AnimalGangsTestMessageActivity::class.java)
            intent.putExtra(TOPIC_ID  ,topicId);
            intent.putExtra(TOPIC_RANK ,topicRank);
            intent.putExtra(TOPIC_TITLE ,topicTitle);
            activity.startActivity(intent);
        }
    }

    /**
     * The !! throws if the activity was started without a title extra.
     */
    override fun setTitle(): String =  intent.getStringExtra(TOPIC_TITLE)!!

    override fun initView() {
        topicRank  =   intent.getStringExtra(TOPIC_RANK)!!
        // The adapter must exist before loadData's reply arrives, because onSuccess only refreshes
        // mAdapter.
        initRecycle(findViewById(R.id.recyclerView))

        loadData()

    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvSubmit).click {
            if (isAgainClick) return@click
            if (topicType == 1) {  //单选
                // One answer call is made per selected option. If nothing is selected, nothing is
                // sent and no message is shown.
                mList.filter { it.select }.forEach {
                     answer(it.answer)
                }
            } else if (topicType == 2) {  //问答
                // Only an empty string is rejected; whitespace-only text is still submitted.
                if (findViewById<EditText>(R.id.etSuggest).text.toString().isNullOrEmpty()) {
                    ToastUtil.showShortToast("请填写答案～")
                    return@click
                }
                answer(findViewById<EditText>(R.id.etSuggest).text.toString())
            }
        }
        //输入框内容大小
        findViewById<EditText>(R.id.etSuggest).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing 12 characters shows "12/150". The 150 is only displayed here
                // and is not enforced by this code.
                findViewById<TextView>(R.id.tvLength).text = "${s?.length}/150"
            }
        })

    }






    private fun initRecycle(recyclerView: RecyclerView){
        mAdapter   =    AnimalMessageSimpleAdapter(R.layout.adapter_animal_message, mList)
        recyclerView.adapter  =    mAdapter;
        recyclerView.layoutManager  =  LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10,true))
        mAdapter?.notifyDataSetChanged();
        mAdapter?.setOnItemClickListener { _, _, position ->
            mList.forEachIndexed { index, answer -> answer.select =  index  ==   position }
            mAdapter?.notifyDataSetChanged()
        }
    }




  //主题问题
    fun loadData(){
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .animalGangsTestMessage(intent.getStringExtra(TOPIC_ID)!!,topicRank)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AnimalGangsTestMessageData>() {
                override fun onSuccess(t: BaseResp<AnimalGangsTestMessageData>) {
                    isAgainClick =    false
                        findViewById<TextView>(R.id.tvTitle).text="\t\t\t\t"+t.data.topic
                        // Undoes the orange error colour and the warning left from a previous
                        // wrong answer.
                        findViewById<EditText>(R.id.etSuggest).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
                        findViewById<TextView>(R.id.tvWain).gone()

                        //题型
                        findViewById<TextView>(R.id.tvType).text = if(t.data.type==1) "选择题" else "填空题"
                        //题号
                        findViewById<TextView>(R.id.tvPosition).text = "第" + t.data.rank + "题"

                        topicType =       t.data.type;
                        topicId =     t.data.id;
                        topicRank =  t.data.rank.toString()
                          // A type other than 1 or 2 leaves both views as they were.
                          if(t.data.type==1){
                              findViewById<RecyclerView>(R.id.recyclerView).visible()
                              findViewById<RelativeLayout>(R.id.rlSuggest).gone()
                              mList.clear()
                              mList.addAll(t.data.answer)
                              mAdapter?.notifyDataSetChanged()
                          }else if (t.data.type==2){  //问答类型
                              findViewById<RecyclerView>(R.id.recyclerView).gone()
                              findViewById<RelativeLayout>(R.id.rlSuggest).visible()
                              // Clears the previous answer so the new question starts empty.
                              findViewById<EditText>(R.id.etSuggest).setText("")

                          }

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    isAgainClick = false
                }
            })
    }


    //提交答案
   fun  answer(answer: String){
       isAgainClick = true
       RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
           .animalGangsAnswer(RequestBody.create(
               "application/json".toMediaTypeOrNull(),
               Gson().toJson(AnimalGangsAnswerParam(rId,topicId,topicRank,answer)).toString()
           ))
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(object : BaseObserver<AnimalGangsAnswerData>() {
               override fun onSuccess(t: BaseResp<AnimalGangsAnswerData>) {
                   // After a 200 reply the lock stays on until the next question's load succeeds
                   // or fails, which prevents answering the same question twice.
                   if (t.code != 200) isAgainClick = false
                   when(t.code){
                       200 -> {
                           rId =      t.data.r_id
                           topicRank =   t.data.rank
                           loadData()
                       }
                       201 -> {
                           if(topicType==1){
                               // Only the chosen option is flagged, and since the lock was
                               // released the user can pick again and resubmit.
                               mList.filter { it.select }.forEach { it.isFail=true }
                               mAdapter?.notifyDataSetChanged()
                           }else if(topicType==2){
                               findViewById<EditText>(R.id.etSuggest).setTextColor(AppUtils.getColor(R.color.color_FF661A))
                           }
                           findViewById<TextView>(R.id.tvWain).text = "温馨提醒：\n\t\t\t\t回答错误，正确答案是:${t.answer}"
                           findViewById<TextView>(R.id.tvWain).visible()

                       }
                       204 -> {
                               // The same server message goes both into a popup and into the
                               // warning text.
                               dialog(t.mag)
                               findViewById<TextView>(R.id.tvWain).text = "温馨提醒：\n\t\t\t\t${t.mag}"
                               findViewById<TextView>(R.id.tvWain).visible()
                       }

                       else -> {}
                   }

               }
               override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                   isAgainClick = false
               }
           })
   }

     fun  dialog(mgs: String){
        // Shows a confirm popup with an empty title, an empty hidden cancel button and a confirm
        // button whose action does nothing, so it simply dismisses.
        XPopup.Builder(activity).asConfirm("", mgs
            , "", AppUtils.getString(R.string.string_known)
            , {  }
            , null, true)
            .show()
    }


    override fun setLayoutId(): Int = R.layout.activity_animal_gangs_test_message
}
