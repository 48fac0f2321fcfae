/*
 * Runs a paged course test with one fragment per fetched question, tracks the current page, checks
 * that all four choice slots are answered, scores the test and submits it. currentItem is shared:
 * up() and down() change it, and so does the pager's page listener. answerResult is a public array
 * that callers fill in. selectAnswerResult() and shortAnswerResult() must run before
 * finishQuestionAdd(), because it sends the marks already stored. On success it opens the mark
 * screen, passing the test's start time and the submit time.
 */
package uni.huilefu.viewmodel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseTestQuestionData
import uni.huilefu.fragment.CourseTestQuestionFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseTestMarkActivity
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.logE

class CourseTestQuestionViewModel : ViewModel() {

    val questionListLV = MutableLiveData<ArrayList<CourseTestQuestionData>>()
    val currentItemLV = MutableLiveData<Int>()
    /**
     * This is the zero-based page index, kept in step with the ViewPager by the listener in
     * setViewPager().
     */
    var currentItem = 0
    /**
     * The choice-question score, 10 per correct answer, computed by selectAnswerResult().
     */
    var selectAnswerMark = 0
    /**
     * The short-answer score, set from the answer's length by shortAnswerResult().
     */
    var shortAnswerMark = 0
    val list = arrayListOf<CourseTestQuestionFragment>()
    /**
     * One buffer is reused by isSelectFinish to build the list of unanswered question numbers.
     */
    private val stringBuffer = StringBuffer()
    /**
     * There is one slot per choice question: null means unanswered, true means correct, false
     * means wrong.
     */
    val answerResult = arrayOfNulls<Boolean>(4)
    var shortAnswer = ""

    /* 题目列表 */
    fun getQuestionList(number: String, id: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTestQuestion(number, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayList<CourseTestQuestionData>>(BaseActivity.activity, "", true) {
                    override fun onSuccess(t: BaseResp<ArrayList<CourseTestQuestionData>>) {
                        questionListLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })

    }

    /**
     * The score sent is the sum of the two stored marks, so 3 correct choices (30) plus a
     * 45-character answer (30) sends "60".
     */
    fun finishQuestionAdd(phoneNo : String,username:String,code:String,typetblId : String,groupName:String,startTime : Long) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTestAdd(phoneNo,(selectAnswerMark + shortAnswerMark).toString(),shortAnswer,username,code,typetblId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    CourseTestMarkActivity.getInstance(code,typetblId,username,phoneNo,groupName,startTime,System.currentTimeMillis())
                }, { e ->
                    logE("TTTT", " ${e.message}")
                })
    }

    /* 设置ViewPage */
    fun setViewPager(viewPager: ViewPager,fragmentManager :FragmentManager,questionList : ArrayList<CourseTestQuestionData>) {
        // The list is cleared first so that calling this again does not append a second set of
        // fragments.
        list.clear()
        questionList.forEach {
            list += CourseTestQuestionFragment.newInstance(it)
        }
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, list.toMutableList(), null)
        // Setting the limit to the page count keeps every question fragment alive, so an answer on
        // one page is not torn down when moving to another.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        currentItem = 0
        viewPager.currentItem = currentItem
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The index and currentItemLV are updated for both swipes and programmatic page
            // changes.
            override fun onPageSelected(position: Int) {
                currentItem = position
                currentItemLV.postValue(position)
            }

        })
    }

    /* 下一题 */
    fun down(): Int {
        // Index 4 is the fixed last stop, so calling down() on the fifth page returns 4 unchanged.
        if (currentItem != 4) currentItem++
        return currentItem
    }

    /* 上一题 */
    fun up(): Int {
        // At index 0 the index stays at 0.
        if (currentItem != 0) currentItem--
        return currentItem
    }

    /* 是否填写完成 */
    val isSelectFinish : Boolean get() {
        // The shared buffer is cleared so numbers from an earlier check do not carry over.
        stringBuffer.setLength(0)
        var number = 0
        var save = false
        answerResult.forEach {
            // The count goes up before the null check, so the reported question numbers start at
            // 1.
            number++
            logE("TTTT"," ${number - 1}  答案 $it")
            if (it == null) {
                save = true
                // The first number is written bare and later ones get a full-width comma, so if
                // slots 2 and 4 are empty the text reads "2，4".
                if (stringBuffer.toString().isEmpty()) {
                    stringBuffer.append("$number")
                } else {
                    stringBuffer.append("，" + "$number")
                }
            }
        }

        // Any empty slot shows a toast naming the missing questions and returns false.
        return if (save) {
            ToastUtil.showShortToast("请填写完成 $stringBuffer 答案")
            false
        } else {
            true
        }
    }

    /* 选择题计算 */
    fun selectAnswerResult() {
        selectAnswerMark = 0
        answerResult.forEach {
            // Only true counts, so the score ranges from 0 to 40 in steps of 10.
            if (it == true) selectAnswerMark += 10
        }
    }

    /* 简答题计算 */
    fun shortAnswerResult() {
        shortAnswerMark = 0
        // The length picks a band: 0 to 20 characters gives 10, 45 characters gives 30, 120 gives
        // 60, and 121 or more jumps to 80.
        shortAnswerMark = when {
            shortAnswer.length <= 20 -> 10
            shortAnswer.length <= 40 -> 20
            shortAnswer.length <= 60 -> 30
            shortAnswer.length <= 80 -> 40
            shortAnswer.length <= 100 -> 50
            shortAnswer.length <= 120 -> 60
            else -> 80
        }
    }
}
