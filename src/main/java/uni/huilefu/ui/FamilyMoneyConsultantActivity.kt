/*
 * Lets the user post a paid question with a reward of 50, 100, 150 or 200, either aimed at a
 * consultant passed in by the caller or at one picked from a list loaded from the server. Radio
 * listeners keep mMoney, isHave and mPosition up to date, and submitProblem reads them when the
 * user presses submit. The server list is held twice, as full records in mOldList and as names in
 * mList, in the same order, so an index picked from the names also finds the matching record. A
 * successful submission that returns a question id calls pay, which fetches signing fields and
 * hands a PayReq to WeChat.
 */
package uni.huilefu.ui

import android.content.Intent

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_family_money_consultant.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.bean.FamilyConsultantNewProblemData
import uni.huilefu.bean.FamilyConsultantNewProblemParam
import uni.huilefu.bean.FamilyConsultantPayBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.visible

class FamilyMoneyConsultantActivity : BaseActivity() {
    companion object {
        private const val IS_HAVE_CONSULTANT = "IS_HAVE_CONSULTANT"
        private const val CONSULTANT_NAME = "CONSULTANT_NAME"
        private const val CONSULTANT_ID = "CONSULTANT_ID"

        /**
         * 跳转
         * isHaveConsultant 是否已有咨询师
         */
        fun getInstance(
            isHaveConsultant: Boolean = false,
            consultantName: String = "",
            consultantId: String = ""
        ) {
            // All three extras are always written, so in the activity the name and id read back as
            // whatever the caller passed, or the default values.
            val intent = Intent(activity, FamilyMoneyConsultantActivity::class.java)
            intent.putExtra(IS_HAVE_CONSULTANT, isHaveConsultant)
            intent.putExtra(CONSULTANT_NAME, consultantName)
            intent.putExtra(CONSULTANT_ID, consultantId)
            activity.startActivity(intent)
        }
    }

    //是否选择咨询师
    var isHave = false

    //选中咨询师下标
    var mPosition = -1

    //悬赏金额
    var mMoney = 50

    //咨询师名称
    var mList = arrayListOf<String>()
    /**
     * Same order as mList, so mOldList[mPosition] is the record behind the name picked in the
     * dialog.
     */
    var mOldList = arrayListOf<FamilyConsultantData>()

    override fun setLayoutId(): Int {
        return R.layout.activity_family_money_consultant
    }

    override fun setTitle(): String {
        return "悬赏咨询"
    }

    override fun initView() {
        // Checks the button that matches the starting mMoney of 50.
        rb50.isChecked = true
        // When a consultant is preset, "yes" is locked on, "no" is greyed and cannot be tapped,
        // and the list is never loaded.
        if (intent.getBooleanExtra(IS_HAVE_CONSULTANT, false)) {
            rbYes.isChecked = true
            rbNo.isClickable = false
            rbNo.setTextColor(AppUtils.getColor(R.color.color_dbdbdb))
            tvSelect.visible()
            tvSelect.text = "咨询师：" + intent.getStringExtra(CONSULTANT_NAME)
        } else {
            rbNo.isChecked = true
            loadConsultant()
        }
    }

    override fun wingetListener() {
        // Maps the checked button to its reward. Any other id leaves mMoney unchanged.
        rgMoney.setOnCheckedChangeListener { _, i ->
            when (i) {
                rb50.id -> {
                    mMoney = 50
                }
                rb100.id -> {
                    mMoney = 100
                }
                rb150.id -> {
                    mMoney = 150
                }
                rb200.id -> {
                    mMoney = 200
                }
            }
        }
        rgSelect.setOnCheckedChangeListener { _, i ->
            if (!intent.getBooleanExtra(IS_HAVE_CONSULTANT, false)) {
                when (i) {
                    rbNo.id -> {
                        tvSelect.gone()
                        isHave = false
                    }
                    rbYes.id -> {
                        // If no names have loaded, checking "yes" changes nothing, and submit
                        // falls back to the extra's id.
                        if (mList.isNotEmpty()) {
                            mPosition = -1
                            tvSelect.visible()
                            isHave = true
                        }
                    }
                }
            }
        }
        tvSelect.click {
            // A preset consultant cannot be swapped, so the picker only opens in free mode.
            if (!intent.getBooleanExtra(IS_HAVE_CONSULTANT, false)) {
                selectDialog()
            }
        }
        tvSubmit.click {
            submitProblem()
        }
    }

    private fun loadConsultant() {
        val call = RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantList()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<FamilyConsultantData>>() {
                override fun onSuccess(t: BaseResp<ArrayList<FamilyConsultantData>>) {
                    // A response with null data leaves both lists as they were. A failure is
                    // ignored, and selectDialog then shows its error toast because mList is empty.
                    t.data ?: return
                    mOldList.clear()
                    mOldList.addAll(t.data!!)
                    mOldList.forEach {
                        // Names are appended in server order, which keeps each index matched with
                        // mOldList.
                        mList.add(it.name)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 弹选择框
     */
    private fun selectDialog() {
        if (mList.isEmpty()) {
            ToastUtil.showShortToast("数据有误～")
            return
        }
        val consultantNames = mList.toTypedArray()
        // The bottom sheet is capped at half the screen height. Picking a row stores its index for
        // submitProblem and shows the name on tvSelect.
        XPopup.Builder(activity)
            .hasShadowBg(true)
            .maxHeight(AppUtils.screenHeight() / 2)
            .asBottomList("请选择咨询师", consultantNames) { position, text ->
                mPosition = position
                tvSelect.text = "咨询师：" + text
            }
            .show()
    }

    fun submitProblem() {
        val content = etContent.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil.showShortToast("请填写您的问题")
            return
        }
        // Example: in free mode with "yes" checked and the third name picked, mPosition is 2, so
        // the id is mOldList[2].userId. In any other case the id comes from the CONSULTANT_ID
        // extra.
        val consultantId = if (mPosition != -1 && isHave && !intent.getBooleanExtra(IS_HAVE_CONSULTANT, false)) {
            mOldList[mPosition].userId.toString()
        } else {
            intent.getStringExtra(CONSULTANT_ID)!!
        }
        // The body is the parameter object serialized with Gson and sent as application/json.
        val requestBody = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(
                FamilyConsultantNewProblemParam(
                    content,
                    consultantId,
                    mMoney
                )
            )
        )
        val call =
            RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantNewProblem(requestBody)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantNewProblemData>() {
                override fun onSuccess(t: BaseResp<FamilyConsultantNewProblemData>) {
                    val zxsQuestionId = t.data.zxsQuestionId
                    // Payment starts only when the server returns a non-empty question id.
                    // Otherwise nothing further happens.
                    if(!zxsQuestionId.isNullOrEmpty()) {
                        pay(zxsQuestionId)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    fun pay(payType: String) {
        // The question id is sent under the key zxsQuestionId through the shared requestBody
        // helper.
        val map = mutableMapOf<String, Any>("zxsQuestionId" to payType)
        val call =
            RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantPay(requestBody(map))
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantPayBean>(activity) {
                override fun onSuccess(t: BaseResp<FamilyConsultantPayBean>) {
                    // Handed on to WeChat as CoursePayActivity does; without WeChat installed it stops here.
                    if (!AppUtils.isWxAPPInstalled(activity)) return
                    val js = t.data.data.jsapiRequest
                    WXAPIFactory.createWXAPI(activity, null).sendReq(PayReq().apply {
                        appId = js.appId
                        // Keeps only the part after "prepay_id=". For example, "prepay_id=abc"
                        // becomes "abc". If the marker is missing, substringAfter returns the
                        // whole string.
                        prepayId = js.`package`.substringAfter("prepay_id=")
                        // The package field sent to the app is the fixed "Sign=WXPay" value of
                        // WeChat app payment, while the server value only supplies the prepay id.
                        packageValue = "Sign=WXPay"
                        nonceStr = js.nonceStr
                        timeStamp = js.timeStamp
                        sign = js.paySign
                        // WeChat returns extData with the payment response, so the callback can
                        // tell this payment apart.
                        extData = "zxs"
                    })
                }

                // Failures are not reported here, so the user gets no message from this method.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }
}
