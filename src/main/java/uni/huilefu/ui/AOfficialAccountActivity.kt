/*
 * Static screen that gives BaseActivity only a layout and a fixed title, with no view setup or
 * listeners.
 */
package uni.huilefu.ui

import uni.huilefu.R
import uni.huilefu.base.BaseActivity

class AOfficialAccountActivity : BaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_aofficial_account
    }

    override fun setTitle(): String {
        return "示例公众号"
    }


    override fun initView() {
    }

    override fun wingetListener() {
    }

}
