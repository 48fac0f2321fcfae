/*
 * Shows a screen with a fixed title and the activity_my_expand2 layout; it sets up no views or
 * listeners.
 */
package uni.huilefu.ui

import uni.huilefu.R
import uni.huilefu.base.BaseActivity

class MyExpandActivity2 : BaseActivity() {
    override fun setTitle(): String {
        return "我的推广(代理)"
    }

    override fun setLayoutId() = R.layout.activity_my_expand2
    override fun initView() {
    }

    override fun wingetListener() {
    }
}
