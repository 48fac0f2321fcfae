/*
 * Builds the family consultant home screen: a vertical list of questions, a horizontal strip of
 * consultants, an avatar from the profile request, and entry buttons to related screens. initView
 * fires three independent requests: profile, questions and consultants. Each RxJava chain runs on
 * the IO scheduler and delivers its result on the main thread. Each success callback writes into
 * shared state (userId or one of the two backing lists) and then notifies the adapter that
 * initProblemRecycle or initConsultantsRecycle built over that list. Tapping a question opens the
 * answer screen with that row's data, and tvReceived hands over the userId that loadSelf filled
 * in.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_family_consultant.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.ConsultantsAdapter
import uni.huilefu.adapter.ConsultantsProblemAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.bean.FamilyConsultantProblemBean
import uni.huilefu.bean.FamilyConsultantProblemData
import uni.huilefu.bean.FamilyConsultantProblemParam
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.glide.GlideUtil

/**
 * 家庭咨询师的首页
 */
class FamilyConsultantActivity : BaseActivity() {
    private var mProblemAdapter: ConsultantsProblemAdapter? = null
    /**
     * Set from the first archive entry by loadSelf; until that response arrives, or if the archive
     * is empty, tvReceived passes the initial value.
     */
    var userId = ""
    /**
     * Backing list for the question RecyclerView; loadProblemUrl replaces its contents on each
     * successful response.
     */
    private val mProblemList: MutableList<FamilyConsultantProblemData> = mutableListOf()
    private var mConsultantsAdapter: ConsultantsAdapter? = null
    /**
     * Backing list for the consultant strip; loadConsultant appends to it and nothing in this
     * class clears it.
     */
    private val mConsultantsList: MutableList<FamilyConsultantData> = mutableListOf()
    override fun wingetListener() {
        llApply.click {
            val intent = Intent(this, FamilyConsultantApplyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        llMoneyConsultant.click {
            FamilyMoneyConsultantActivity.getInstance()
        }
        llFreeConsultant.click {
            val intent = Intent(this, FamilyFreeConsultantActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        llExport.click {
            val intent = Intent(this, FamilyConsultantExportActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        llMyProblem.click {
            val intent = Intent(this, FamilyConsultantMyProblemActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        tvReceived.click {
            FamilyConsultantMyReceivedActivity.getInstance(userId)
        }
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_family_consultant)
    }

    /**
     * Each recycler is set up before its load call, so the adapter exists by the time the
     * main-thread callback notifies it; loadSelf needs no adapter and goes first.
     */
    override fun initView() {
        loadSelf()
        initProblemRecycle(rvProblem)
        loadProblemUrl()
        initConsultantsRecycle(rvConsultant)
        loadConsultant()
    }

    /**
     * Sends a default-constructed FamilyConsultantProblemParam, serialized by Gson, as the
     * application/json request body, then loads the returned rowList into the question list.
     */
    fun loadProblemUrl() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantProblem(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(FamilyConsultantProblemParam()).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyConsultantProblemBean>() {
                override fun onSuccess(t: BaseResp<FamilyConsultantProblemBean>) {
                    // A null rowList returns early, so the rows already shown stay; otherwise the
                    // list is cleared first, so a repeated load replaces the rows instead of
                    // appending.
                    if (t.data.rowList == null)
                        return
                    mProblemList.clear()
                    mProblemList.addAll(t.data.rowList)
                    mProblemAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    fun loadConsultant() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyConsultantList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<FamilyConsultantData>>() {
                override fun onSuccess(t: BaseResp<ArrayList<FamilyConsultantData>>) {
                    // Null data leaves the strip unchanged; a response of eight consultants keeps
                    // indices 0 through 5, adding six items.
                    if (t.data == null)
                        return
                    // only the first six consultants are shown
                    mConsultantsList.addAll(t.data.filterIndexed { index, _ ->
                        index <= 5
                    })
                    mConsultantsAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    private fun loadSelf() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).editFamilyMessageData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyMessageData>(getActivity(), "", false) {
                override fun onSuccess(t: BaseResp<FamilyMessageData>) {
                    // Only archive index 0 passes the filter, so at most one entry sets userId and
                    // the avatar, and an empty archive changes nothing; a null or empty headImg
                    // leaves ivHead as it was.
                    t.data.archive.filterIndexed { index, _ ->
                        index == 0
                    }.forEach {
                        userId = it.familyUserId.toString()
                        if (!it.headImg.isNullOrEmpty()){
                            GlideUtil.loadCircleImage(getActivity(), it.headImg, ivHead)
                        }
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    private fun initProblemRecycle(rv: RecyclerView) {
        mProblemAdapter = ConsultantsProblemAdapter(R.layout.adapter_consultants_problem, mProblemList)
        rv.adapter = mProblemAdapter
        rv.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        rv.addItemDecoration(GirldItemDecoration(8))
        mProblemAdapter?.notifyDataSetChanged()
        // position indexes mProblemList directly, and the row's zxsQuestionId, questionContent and
        // questionUserName become the answer screen's Intent extras.
        mProblemAdapter?.setOnItemClickListener { _, _, position ->
            mProblemList[position].run {
                FamilyConsultantAskQuestionActivity.getInstance(zxsQuestionId, questionContent, questionUserName)
            }
        }
    }

    private fun initConsultantsRecycle(rv: RecyclerView) {
        mConsultantsAdapter = ConsultantsAdapter(R.layout.adapter_consultants, mConsultantsList)
        rv.adapter = mConsultantsAdapter
        rv.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        rv.addItemDecoration(SpacesItemRightUserWork(10))
        mConsultantsAdapter?.notifyDataSetChanged()
        mConsultantsAdapter?.setOnItemClickListener { _, _, _ ->
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_family_consultant
    }
}
