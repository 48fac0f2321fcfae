/*
 * Runs a course quiz screen: it reads identifying extras from the launching intent, asks the view
 * model to load questions, and binds them into a ViewPager when the question list LiveData emits.
 * The up and down buttons move the pager to an index computed by the view model, and the
 * current-item LiveData sets the header and buttons, treating index 4 as the one short-answer page
 * and 0 to 3 as four choice pages. Listener callbacks write answers into view model state, which
 * the confirm button submits.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_course_test_question.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.OnCourseTestQuestionListener
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.logE
import uni.huilefu.utils.visible
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.CourseTestQuestionViewModel

class CourseTestQuestionActivity :BaseActivity() ,OnCourseTestQuestionListener{


    companion object{
        private const val NUMBER = "NUMBER"
        private const val MID = "MID"
        private const val NAME = "NAME"
        private const val PHONE = "PHONE"
        private const val GROUP_NAME = "GROUP_NAME"
        private const val START_TIME = "START_TIME"
        /**
         * Starts this screen from activity with all six arguments stored as extras, which initView
         * and the confirm handler read back.
         */
        fun getInstance(number:String,id:String,name:String,phone:String,
                        groupName:String,startTime:Long){
            activity.startActivity(
                Intent(activity, CourseTestQuestionActivity::class.java)
                    .putExtra(NUMBER,number)
                    .putExtra(MID,id)
                    .putExtra(NAME,name)
                    .putExtra(PHONE,phone)
                    .putExtra(GROUP_NAME,groupName)
                    .putExtra(START_TIME,startTime)
            )
        }
    }

    private lateinit var mViewModel:CourseTestQuestionViewModel

    override fun setLayoutId(): Int = R.layout.activity_course_test_question

    override fun setTitle(): String = "答题页面"

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(CourseTestQuestionViewModel::class.java)
        val number = intent.getStringExtra(NUMBER)
        val mid = intent.getStringExtra(MID)
        // A missing NUMBER or MID extra throws here because of the non-null assertions.
        mViewModel.getQuestionList(number!!,mid!!)
        // Sets up the page 0 look before the current-item observer first fires.
        tv_up.gone()
        tv_down.setBackgroundResource(R.drawable.rect_solid_ab62f5_radius_100_shape)
    }

    override fun wingetListener() {
        tv_down.setOnClickListener {
            // The pager moves to whatever index down() or up() returns.
            viewPager.currentItem = mViewModel.down()
        }
        tv_up.setOnClickListener {
            viewPager.currentItem = mViewModel.up()
        }
        tv_confirm_score.click {
            // A tap is ignored with no message while isSelectFinish is false, unlike the empty
            // short-answer case, which shows a toast.
            if (!mViewModel.isSelectFinish){
                return@click
            }
            if (mViewModel.shortAnswer.isEmpty()){
                ToastUtil.showShortToast("请填写简答题")
                return@click
            }
            mViewModel.selectAnswerResult()
            mViewModel.shortAnswerResult()
            val phone = intent.getStringExtra(PHONE)
            val name = intent.getStringExtra(NAME)
            val number = intent.getStringExtra(NUMBER)
            val mid = intent.getStringExtra(MID)
            val groupName = intent.getStringExtra(GROUP_NAME)
            // A missing START_TIME falls back to 0, but any other missing extra throws; finish()
            // runs as soon as this call returns.
            mViewModel.finishQuestionAdd(phone!!,name!!,number!!,mid!!,groupName!!,intent.getLongExtra(START_TIME,0L))
            finish()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.questionListLV.observe(this, Observer {
            mViewModel.setViewPager(viewPager,supportFragmentManager,it)
        })
        mViewModel.currentItemLV.observe(this, Observer {
            logE("TTTT","当前也是 $it")
           // For example, it = 2 shows "选择题" and "3/4", shows tv_up and gives tv_down the
           // right-rounded background, while it = 0 hides tv_up and uses the full pill background.
           when(it){
               4 -> {
                   tv_title_type.text = "简答题"
                   tv_title_num.text = "1/1"
                   tv_confirm_score.visible()
                   tv_down.gone()
               }
               else -> {
                   tv_title_type.text = "选择题"
                   tv_title_num.text = "${it + 1}/4"
                   when (it) {
                       0 -> {
                           tv_up.gone()
                           tv_down.setBackgroundResource(R.drawable.rect_solid_ab62f5_radius_100_shape)
                       }
                       else -> {
                           tv_up.visible()
                           tv_down.setBackgroundResource(R.drawable.rect_rounded_100_solid_right_ab62f5_shape)
                       }
                   }
                   tv_confirm_score.gone()
                   tv_down.visible()
               }
           }
        })
    }

    // 选择题答案
    override fun selectQuestion(select: Boolean) {
        // The answer is stored at the view model's currentItem, so it belongs to whichever page
        // the view model last recorded as current.
        mViewModel.answerResult[mViewModel.currentItem] = select
    }

    // 简答题答案
    override fun shortQuestion(answer: String) {
        mViewModel.shortAnswer = answer
    }
}
