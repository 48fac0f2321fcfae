/*
 * Collects a participant's name, phone, group and test number for the test whose id arrives in the
 * ID extra, and asks the view model whether they may take it. The confirm handler checks the four
 * fields in order and stops with a toast at the first empty one; only when all are filled does it
 * call courseTestMessage. The response code, observed in onObserve, decides whether to open the
 * explanation screen, only show a toast, or open the result screen. Both screens get the field
 * values as they are when the response arrives. The phone field is prefilled from
 * Globals.USER_MOBILE when that value is non-empty.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.CourseTestViewModel

class CourseTestMessageActivity : BaseActivity() {

    /**
     * Starts empty and is set in initView. toString turns a missing extra into the text "null"
     * instead of throwing.
     */
    private var mId = ""

    private lateinit var mViewModel: CourseTestViewModel

    override fun setLayoutId(): Int {
        StatusBarUtils.transparencyBar(getActivity())
        StatusBarUtils.setLightStatusBar(getActivity(), false, true)
        return R.layout.activity_course_test_message
    }

    override fun setTitle(): String {
        // The base title bar is hidden; the layout supplies its own back button, iv_back.
        isShowTitle(false)
        return AppUtils.getString(R.string.string_course_test)
    }

    override fun initView() {
        mId = intent.getStringExtra(ID).toString()

        mViewModel = ViewModelProviders.of(this).get(CourseTestViewModel::class.java)

        mViewModel.setHeightOrWidth(findViewById(R.id.ll_parent))

        if (Globals.USER_MOBILE.isNotEmpty()) {
            findViewById<EditText>(R.id.et_phone).setText(Globals.USER_MOBILE)
        }
    }

    override fun wingetListener() {
        findViewById<ImageView>(R.id.iv_back).click { finish() }

        findViewById<TextView>(R.id.tv_confirm).click {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            // These emptiness checks run on the trimmed text, as sent.
            // Whitespace-only input does not pass the checks.
            if (name.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_name))
                return@click
            }

            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone))
                return@click
            }

            val group = findViewById<EditText>(R.id.et_group).text.toString().trim()
            if (group.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_group))
                return@click
            }

            val number = findViewById<EditText>(R.id.et_number).text.toString().trim()
            if (number.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_number))
                return@click
            }

            // The fields are read again here rather than reusing name, phone, group and number,
            // but both give the same trimmed text.
            mViewModel.courseTestMessage(mId, findViewById<EditText>(R.id.et_name).text.toString().trim(), findViewById<EditText>(R.id.et_phone).text.toString().trim(), findViewById<EditText>(R.id.et_group).text.toString().trim(), findViewById<EditText>(R.id.et_number).text.toString().trim())
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.courseTestMessageLV.observe(this)
        {
            // Codes other than 1, 2 and 3 produce no visible response. Code 1 starts the test, 2
            // only shows a toast, and 3 jumps to the result screen.
            when (it.data) {
                1 -> {
                    ToastUtil.showShortToast("开始进行答题")

                    // Arguments follow the target's order: number, id, name, phone, group. They
                    // are read from the fields when the response arrives and are not trimmed.
                    CourseTestExplainActivity.getInstance(findViewById<EditText>(R.id.et_number).text.toString(), mId,
                            findViewById<EditText>(R.id.et_name).text.toString(),
                            findViewById<EditText>(R.id.et_phone).text.toString(),
                            findViewById<EditText>(R.id.et_group).text.toString())
                }
                2 -> {
                    ToastUtil.showShortToast("问卷编号错误或者时间过期")
                }
                3 -> {
                    ToastUtil.showShortToast("已经答过题啦，准备跳转结分页面")

                    // Start and end times are left out, so both default to 0 and the mark screen
                    // hides both time rows.
                    CourseTestMarkActivity.getInstance(findViewById<EditText>(R.id.et_number).text.toString(), mId,
                            findViewById<EditText>(R.id.et_name).text.toString(),
                            findViewById<EditText>(R.id.et_phone).text.toString(),
                            findViewById<EditText>(R.id.et_group).text.toString())
                }
            }
        }
    }

    companion object {
        const val ID = "ID"

        /**
         * Only the test id is passed in; the user types in everything else.
         */
        fun getInstance(id: String) {
            val intent = Intent(getActivity(), CourseTestMessageActivity::class.java)
            intent.putExtra(ID, id)
            getActivity().startActivity(intent)
        }
    }

}
