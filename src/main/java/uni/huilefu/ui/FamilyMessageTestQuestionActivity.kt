/*
 * Takes the user through a set of multiple-choice questions shown in a ViewPager, while
 * FamilyMessageTestQuestionViewModel holds the page position and the answers. initView starts
 * loading, and the question list LiveData then builds the pager. currentItemLV drives the counter
 * and decides which of the previous, next and confirm buttons are shown. Answers arrive through
 * selectQuestion. Confirm only triggers update once the view model reports every selection done;
 * the result then shows a save-failure toast, or posts EventBusBean(16) and closes the screen.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_family_message_test_question.*

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnFamilyMessageTestQuestionListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.FamilyMessageTestQuestionViewModel

class FamilyMessageTestQuestionActivity : BaseActivity(), OnFamilyMessageTestQuestionListener {

    private lateinit var mViewModel: FamilyMessageTestQuestionViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_family_message_test_question
    }

    override fun setTitle(): String? {
        return "家庭教育情况问答"
    }

    /**
     * Sets the first-page state: previous is hidden and next uses the fully rounded background
     * until currentItemLV reports another page.
     */
    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(FamilyMessageTestQuestionViewModel::class.java)
        mViewModel.loadData()
        tv_up.gone()
        tv_down.setBackgroundResource(R.drawable.rect_solid_ab62f5_radius_100_shape)
    }

    override fun wingetListener() {
        tv_down.setOnClickListener {
            // down() and up() return the new page index, which is then applied to the pager.
            viewPager.currentItem = mViewModel.down()
        }
        tv_up.setOnClickListener {
            viewPager.currentItem = mViewModel.up()
        }
        tv_confirm_score.click {
            if (!mViewModel.isSelectFinish) return@click
            mViewModel.update()
        }
    }

    override fun onObserve() {
        super.onObserve()
        // A true value means the save failed.
        mViewModel.updateLV.observe(this, Observer {
            if (it) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_save_fail))
            } else {
                EventBus.getDefault().post(EventBusBean(16))
                finish()
            }
        })
        mViewModel.questionListLV.observe(this, Observer {
            mViewModel.setViewPager(viewPager, supportFragmentManager, it)
        })
        // On the last page the counter shows total/total and confirm replaces next. With totalSize
        // 5, index 2 shows "3/5" with previous and next both visible, and index 0 hides previous.
        mViewModel.currentItemLV.observe(this, Observer {
            tv_title_type.text = "选择题"
            if (it == mViewModel.totalSize - 1) {
                tv_title_num.text = "${mViewModel.totalSize}/${mViewModel.totalSize}"
                tv_confirm_score.visible()
                tv_down.gone()
            } else {
                tv_title_num.text = "${it + 1}/${mViewModel.totalSize}"
                if (it == 0) {
                    tv_up.gone()
                    tv_down.setBackgroundResource(R.drawable.rect_solid_ab62f5_radius_100_shape)
                } else {
                    tv_up.visible()
                    tv_down.setBackgroundResource(R.drawable.rect_rounded_100_solid_right_ab62f5_shape)
                }
                tv_confirm_score.gone()
                tv_down.visible()
            }
        })
    }

    override fun shortQuestion(answer: String) {
    }

    override fun selectQuestion(isSelect: Boolean, id: Int, answer: String) {
        // If answerResult is null, the selected flag is skipped, but the answer is still stored
        // under the question id, replacing any earlier answer for that id.
        mViewModel.answerResult?.set(mViewModel.currentItem, isSelect)
        mViewModel.answerResultMap.put(id, answer)
    }
}
