/*
 * Lets the user write a study note and publish it under a tab they choose. When the screen starts,
 * loadTab fetches the tab list into tabs and selects the first tab, and selectTopTab shows a popup
 * anchored to llTitle for choosing another. Each selection sets attr1 to the tab's text and
 * lessonId to its value. An empty lessonId shows the typed-title row llETTitle. The publish button
 * validates the inputs, then publish sends a JSON StudyNotePublishParam, and on success it posts
 * an EventBus event and closes the screen.
 */
package uni.huilefu.ui

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_up_study_note.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusStringBean
import uni.huilefu.bean.StudyNotePublishParam
import uni.huilefu.bean.StudyNoteTabBean
import uni.huilefu.bean.StudyNoteTabData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class UpStudyNoteActivity : BaseActivity() {


    override fun setLayoutId(): Int = R.layout.activity_up_study_note

    /**
     * Text of the selected tab; publish sends it as the title only when lessonId is non-empty.
     */
    var attr1="";
    var content="";
    /**
     * Value of the selected tab; it stays empty until a tab is selected, and empty means the user
     * types the title in etTitle.
     */
    var lessonId="";

    override fun setTitle(): String="发布"
    /**
     * Filled only by loadTab; selectTopTab reads it by popup position, so the popup items and this
     * list share one order.
     */
    val tabs: ArrayList<StudyNoteTabData> = arrayListOf()
    override fun initView() {
        rightClick.apply {
            visible()
            setText(R.string.string_publish)
            background=resources.getDrawable(R.drawable.stroke_primary_border_5_shape)
            setOnClickListener{
                // A typed title is required only when lessonId is empty, which matches the title
                // publish picks; with a tab value of "12" this check is skipped because the title
                // row is hidden.
                if(lessonId.isEmpty()&&etTitle.text.toString().trim().isEmpty()){
                    ToastUtil.showShortToast("请输入标题")
                    return@setOnClickListener
                }
                // Content is always required; text of only whitespace trims to empty and is
                // rejected.
                if(etContent.text.toString().trim().isEmpty()){
                    ToastUtil.showShortToast("请输入内容")
                    return@setOnClickListener
                }
                publish()
            }
        }
        loadTab()
    }

    override fun wingetListener() {
        llTitle.click{
            selectTopTab(llTitle)
        }
    }
    /**
     * The title is the trimmed etTitle when lessonId is empty, otherwise attr1. The SHARE_TYPE
     * extra is asserted non-null, so the screen must be started with it, as getInstance does. The
     * request runs on the io scheduler and its result is handled on the main thread.
     */
    fun publish(){
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNotePublish(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        StudyNotePublishParam(
                            if (lessonId.isEmpty()) etTitle.text.toString()
                                .trim() else attr1,
                            etContent.text.toString().trim(),
                            lessonId, intent.getStringExtra(SHARE_TYPE)!!
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity,"",true){
                override fun onSuccess(t: BaseResp<String>) {
                    // Listeners on the default EventBus receive code 30 before this screen
                    // finishes.
                    EventBus.getDefault().post(EventBusStringBean(30))
                    finish()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    fun loadTab(){
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNoteTab()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StudyNoteTabBean>(){
                override fun onSuccess(t: BaseResp<StudyNoteTabBean>) {
                    // Clearing before addAll makes a repeated load replace the tabs rather than
                    // append to them.
                    this@UpStudyNoteActivity.tabs.clear()
                    this@UpStudyNoteActivity.tabs.addAll(t.data.tab)
                    // Preselect the first tab
                    this@UpStudyNoteActivity.tabs.filterIndexed { index, _ -> index==0 }.forEach {
                        attr1 = it.text
                        tvTitle.text = attr1
                        lessonId = it.value
                        // Uses the same visibility rule as selectTopTab, so the title row always
                        // follows the current lessonId.
                        if (lessonId.isEmpty()) llETTitle.visible()
                        else llETTitle.gone()
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    fun selectTopTab(view:View){
        // The list is empty while loadTab has not yet succeeded or when it returned no tabs.
        if (tabs.isEmpty()) ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
        else{
            XPopup.Builder(activity)
                .hasShadowBg(false)
                .atView(view)
                .asAttachList(
                    tabs.map { it.text }.toTypedArray<String>(),
                    null, { position: Int, text: String ->
                        this.attr1 = tabs[position].text
                        this.tvTitle.text = this.attr1
                        lessonId = tabs[position].value
                        if (lessonId.isEmpty()) llETTitle.visible()
                        else llETTitle.gone()
                    })
                .show()
        }
    }
    companion object{
        const val SHARE_TYPE="SHARE_TYPE"
        fun getInstance(shareType:String){
            val intent = Intent(activity, UpStudyNoteActivity::class.java)
            intent.putExtra(SHARE_TYPE,shareType)
            activity.startActivity(intent)
        }
    }
}
