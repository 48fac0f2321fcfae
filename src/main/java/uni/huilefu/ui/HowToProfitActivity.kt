/*
 * Shows one fixed remote image, loaded with GlideUtil into the layout's image view, under a title
 * taken from a string resource. wingetListener registers nothing.
 */
package uni.huilefu.ui

import kotlinx.android.synthetic.main.activity_how_to_profit.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class HowToProfitActivity : BaseActivity() {

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_how_to_profit)
    }

    override fun initView() {
        GlideUtil.loadImage(this,"https://static-c.example/image/produce.png",image)
    }

    override fun setLayoutId() = R.layout.activity_how_to_profit


    override fun wingetListener() {
    }
}
