/*
 * Shows a feedback box with a live length counter, and a submit button that only shows a success
 * toast. In the code shown, the entered text is not sent anywhere.
 */
package uni.huilefu.ui

import android.text.Editable
import android.text.TextWatcher

import kotlinx.android.synthetic.main.activity_feedback.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click

class FeedbackActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun setTitle(): String = AppUtils.getString(R.string.string_feedback)

    override fun initView() {
    }

    override fun wingetListener() {
        et_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over 300, updated on every edit. For example, 42
                // characters shows "42/300". Nothing here stops input past 300.
                tv_length.text = "${s?.length}/300"
            }
        })
        submit_on_feedback.click {
            // The toast appears on every tap, even when the box is empty.
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_feedback_success))
        }
    }


}
