/*
 * Lets the user write a free-consultation question and, optionally, pick a consultant from a list
 * fetched when the screen opens. loadConsultant fills mOldList with the server entries and mList
 * with their names in the same order, so a position picked in selectDialog indexes both lists. The
 * radio group sets isHave and shows or hides the picker. submitProblem posts the trimmed question
 * with the chosen consultant's userId, or an empty id, as a JSON body. Both requests run on the IO
 * scheduler and deliver their results on the main thread.
 */
package uni.huilefu.ui

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_family_free_consultant.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.bean.FamilyConsultantNewProblemData
import uni.huilefu.bean.FamilyConsultantNewProblemParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class FamilyFreeConsultantActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_family_free_consultant
    }

    /**
     * True only while the "yes" radio is checked and names have been loaded; together with
     * mPosition it decides whether a consultant id is sent.
     */
    var isHave: Boolean = false
    /**
     * Index into both mList and mOldList; -1 means no consultant has been picked yet.
     */
    var mPosition = -1
    var mList = ArrayList<String>()
    var mOldList = ArrayList<FamilyConsultantData>()
    override fun setTitle(): String {
        return "免费咨询"
    }

    override fun initView() {
        //默认选中无
        rbNo.isChecked = true
        loadConsultant()
    }

    override fun wingetListener() {
        // Choosing "yes" before any names are loaded keeps the picker hidden and leaves isHave as
        // it was. Each switch to "yes" resets mPosition, so a pick made earlier is not reused.
        rgSelect.setOnCheckedChangeListener { group, i ->
            if (i == rbNo.id) {
                tvSelect.gone()
                isHave = false
            } else if (i == rbYes.id) {
                if (mList.isEmpty()) {
                    return@setOnCheckedChangeListener
                }
                mPosition = -1
                tvSelect.visible()
                isHave = true
            }
        }

        tvSelect.click {
            selectDialog()
        }
        tvSubmit.click {
            submitProblem()
        }
    }

    private fun loadConsultant() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyConsultantList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<FamilyConsultantData>>() {
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<ArrayList<FamilyConsultantData>>) {
                    val list = t.data
                    // A null data field leaves both lists unchanged.
                    list ?: return
                    mOldList.clear()
                    mOldList.addAll(list)
                    // Names are appended in mOldList order, so a picker position maps straight
                    // back to the matching entry.
                    mOldList.forEach {
                        mList.add(it.name)
                    }
                }
            })
    }

    private fun selectDialog() {
        if (mList.isEmpty()) {
            ToastUtil.showShortToast("数据有误～")
            return
        }
        // The bottom sheet is capped at half the screen height; the tapped index goes to mPosition
        // and the label shows the chosen name.
        XPopup.Builder(activity)
            .hasShadowBg(true)
            .maxHeight(AppUtils.screenHeight() / 2)
            .asBottomList("请选择咨询师", mList.toArray(arrayOfNulls<String>(0))) { position, text ->
                mPosition = position
                tvSelect.text = "咨询师:$text"
            }.show()
    }

    /**
     * 提交问题
     */
    fun submitProblem() {
        //问题内容
        val content = etContent.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil.showShortToast("请填写您的问题")
            return
        }
        //咨询师id
        var answerId = ""
        // answerId stays empty unless "yes" is active and a pick exists; e.g. with isHave true and
        // mPosition 2, the userId of the third loaded entry is sent.
        if (!(mPosition == -1 || !isHave)) {
            answerId = "${mOldList[mPosition].userId}"
        }

        // The parameter object is serialized with Gson and sent as an application/json request
        // body.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyConsultantNewProblem(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(FamilyConsultantNewProblemParam(content, answerId)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantNewProblemData>() {
                override fun onSuccess(t: BaseResp<FamilyConsultantNewProblemData>) {

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }
}
