/*
 * Explains a test before answering begins and forwards the person's details to the question
 * screen. getInstance stores five strings (number, id, name, phone, group name) as extras. The
 * start button passes them on together with the current time to CourseTestQuestionActivity and
 * then closes this screen, so going back from the questions skips the explanation.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.CourseTestViewModel

/**
 * 描述:课程测试解释界面
 */
class CourseTestExplainActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_course_test_explain

    override fun setTitle(): String {
        isShowTitle(false)
        return ""
    }

    override fun initView() {
        // The view model is kept only locally, for sizing ll_parent.
        val mViewModel = ViewModelProviders.of(this).get(CourseTestViewModel::class.java)
        mViewModel.setHeightOrWidth(findViewById<LinearLayout>(R.id.ll_parent))
    }

    override fun wingetListener() {
        findViewById<Button>(R.id.start_go_answer).click {
            // Each extra is read with `!!`, so any key missing from the Intent throws; the last
            // argument is the tap time in epoch milliseconds.
            CourseTestQuestionActivity.getInstance(intent.getStringExtra(NUMBER)!!, intent.getStringExtra(MID)!!, intent.getStringExtra(NAME)!!, intent.getStringExtra(PHONE)!!, intent.getStringExtra(GROUP_NAME)!!, System.currentTimeMillis())
            // Finishing removes this screen from the back stack once answering starts.
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).click {
            finish()
        }
    }

    companion object {
        private const val NUMBER = "NUMBER"
        private const val MID = "MID"
        private const val NAME = "NAME"
        private const val PHONE = "PHONE"
        private const val GROUP_NAME = "GROUP_NAME"

        /**
         * The id parameter is stored under the MID key, which is the key the start button reads
         * back.
         */
        fun getInstance(number: String, id: String, name: String, phone: String, groupName: String) {
            val intent = Intent(getActivity(), CourseTestExplainActivity::class.java)
            intent.putExtra(NUMBER, number)
            intent.putExtra(MID, id)
            intent.putExtra(NAME, name)
            intent.putExtra(PHONE, phone)
            intent.putExtra(GROUP_NAME, groupName)
            getActivity().startActivity(intent)
        }
    }
}
