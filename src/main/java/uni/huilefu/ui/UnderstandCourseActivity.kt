/*
 * Shows one image from a fixed HTML snippet inside a TextView. Html.fromHtml calls
 * NetworkImageGetter for the img tag and gives it the screen size. No HTML tag handler is passed,
 * and wingetListener adds no listeners.
 */
package uni.huilefu.ui

import android.text.Html
import android.widget.TextView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.xml.NetworkImageGetter

//了解课程
class UnderstandCourseActivity : BaseActivity() {
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_understand_course)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_understand_course
    }

    override fun initView() {
        val tv_html = findViewById<TextView>(R.id.tv_html)

        val screenWidth = AppUtils.screenWidth()
        val screenHeight = AppUtils.screenHeight()
        val text = "<p><img src=\"https://cdn.example/image/persent/%E5%BE%AE%E4%BF%A1%E5%9B%BE%E7%89%87_20200903161158.png\"></p>"
        // The getter receives the same TextView, the screen width and height, and false; the last
        // null means there is no tag handler.
        tv_html.setText(
            Html.fromHtml(
                text, NetworkImageGetter(
                    findViewById(R.id.tv_html),
                    screenWidth,
                    screenHeight,
                    false
                ), null
            )

        )
    }

    override fun wingetListener() {

    }

}
