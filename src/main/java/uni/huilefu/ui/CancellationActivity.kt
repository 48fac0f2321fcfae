/*
 * Shows a screen with the activity_cancellation layout and a title from string_cancellation;
 * initView and wingetListener add nothing.
 */
package uni.huilefu.ui

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils

class CancellationActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_cancellation
    }

    override fun setTitle(): String? {
        return AppUtils.getString(R.string.string_cancellation)
    }

    override fun initView() {
    }

    override fun wingetListener() {
    }
}
