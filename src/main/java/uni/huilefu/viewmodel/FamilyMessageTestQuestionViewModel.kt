/*
 * Loads a list of questions from the server, shows one fragment per question in a ViewPager,
 * tracks which page is current, checks that every question is answered and posts the collected
 * answers back. loadData sizes the answer array and publishes the list through questionListLV, and
 * setViewPager builds the pages from such a list. currentItem is shared by down, up and the page
 * listener. isSelectFinish reads answerResult, while update sends answerResultMap. Until loadData
 * succeeds, answerResult is null and isSelectFinish returns true.
 */
package uni.huilefu.viewmodel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyMessageTestListData
import uni.huilefu.bean.StatusBean
import uni.huilefu.bean.UpdateFamilyMessageTestListData
import uni.huilefu.bean.UpdateFamilyMessageTestListDataParam
import uni.huilefu.fragment.FamilyMessageTestQuestionFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil

class FamilyMessageTestQuestionViewModel : ViewModel() {


    /**
     * Set from the loaded list size; down uses it as the upper bound for currentItem.
     */
    var totalSize: Int = 0// 总题数
    /**
     * One slot per question, set to false in loadData; isSelectFinish treats each false slot as an
     * unanswered question.
     */
    var answerResult: Array<Boolean?>? = null// 答题结果


    /**
     * Zero-based page index.
     */
    var currentItem = 0 // 当前题目

    val questionListLV: MutableLiveData<ArrayList<FamilyMessageTestListData>> = MutableLiveData()
    val currentItemLV: MutableLiveData<Int> = MutableLiveData()
    /**
     * Question fragments built in setViewPager.
     */
    val list = arrayListOf<FamilyMessageTestQuestionFragment>()
    /**
     * Reused across isSelectFinish calls to build the list of unanswered question numbers.
     */
    private val stringBuffer = StringBuffer()
    /**
     * Each entry becomes one UpdateFamilyMessageTestListData in update, in HashMap iteration
     * order.
     */
    val answerResultMap = HashMap<Int, String>()

    /**
     * Receives the failed flag of the upload response.
     */
    val updateLV: MutableLiveData<Boolean> = MutableLiveData()

    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyMessageTestListData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<FamilyMessageTestListData>>(BaseActivity.activity, "", true) {
                override fun onSuccess(t: BaseResp<ArrayList<FamilyMessageTestListData>>) {
                    t.data.apply {
                        totalSize = this.size
                        // Filled with false right after creation so that no slot is null when
                        // isSelectFinish applies !! to it.
                        answerResult = arrayOfNulls(totalSize)
                        for (i in 0 until totalSize) {
                            answerResult?.set(i, false)
                        }
                        questionListLV.postValue(this)
                    }
                }

                // Failures change nothing here, so the earlier answer array and list stay in
                // place.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun setViewPager(
        viewPager: ViewPager,
        fragmentManager: FragmentManager,
        questionList: ArrayList<FamilyMessageTestListData>
    ) {

        // Cleared first so that a repeated call does not append a second set of fragments.
        list.clear()
        for (i in questionList) {
            list.add(FamilyMessageTestQuestionFragment.newInstance(i))
        }
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, list.toMutableList(), null)
        // A limit equal to the page count keeps every question page alive while the user swipes.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        currentItem = 0
        viewPager.currentItem = currentItem
        // Keeps currentItem in step with swipes and republishes the index through currentItemLV.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                currentItemLV.postValue(position)
            }

        })
    }

    /**
     * Moves forward one page unless on the last one, and returns the index without touching the
     * ViewPager. For example, with totalSize 5 and currentItem 4 it stays at 4.
     */
    fun down(): Int {
        if (currentItem + 1 != totalSize) {
            currentItem++
        }
        return currentItem
    }

    /**
     * Moves back one page, stopping at 0.
     */
    fun up(): Int {
        if (currentItem != 0) {
            currentItem--
        }
        return currentItem
    }

    /**
     * Collects the 1-based numbers of unanswered questions, joined with a full-width comma. For
     * example, [true, false, true, false] gives "2，4", which is shown in a toast before returning
     * false. It returns true when every slot is true.
     */
    val isSelectFinish: Boolean get() {
        // Empties the text left by the previous call.
        stringBuffer.delete(0, stringBuffer.length)
        var isCanNext = false
        var mCurrentQuestionItem = 0
        answerResult?.forEach {
            mCurrentQuestionItem++
            if (!it!!) {
                stringBuffer.apply {
                    if (isNullOrEmpty()) {
                        append("$mCurrentQuestionItem")
                    } else {
                        append("，$mCurrentQuestionItem")
                    }
                }
                isCanNext = true
            }
        }

        if (isCanNext) {
            ToastUtil.showShortToast("请填写完成 $stringBuffer 答案")
            return false
        }
        return true
    }

    fun update() {
        // A local list that shadows the fragment list field.
        val list = arrayListOf<UpdateFamilyMessageTestListData>()
        for (i in answerResultMap.entries) {
            list.add(UpdateFamilyMessageTestListData(i.key, i.value))
        }
        // Wraps the entries in UpdateFamilyMessageTestListDataParam and sends them as a JSON body.
        // Errors are dropped, and only a response posts to updateLV.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).updateFamilyMessageTestListData(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(UpdateFamilyMessageTestListDataParam(list))
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean: StatusBean ->
                updateLV.postValue(bean.failed)
            }, { _: Throwable ->
            })
    }
}
