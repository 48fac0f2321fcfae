/*
 * Shows one block of text passed in through newInstance; initView copies the TEXT argument into
 * textView.
 */
package uni.huilefu.fragment

import android.os.Bundle
import kotlinx.android.synthetic.main.beautiful_course_detail_bire_fragment.*
import uni.huilefu.R
import uni.huilefu.base.BaseFragment

class BeautifulCourseDetailBirefFragment : BaseFragment() {

    override fun setLayoutId(): Int {
        return R.layout.beautiful_course_detail_bire_fragment
    }

    override fun wingetListener() {

    }

    override fun lazyLoad() {
    }

    //初始化
    override fun initView() {
        textView.text = arguments?.getString(TEXT)!!
    }

    companion object {
        private const val TEXT = "TEXT"
        /**
         * The default stores an empty string, so initView still finds a value under TEXT when no
         * text is given.
         */
        fun newInstance(text:String="") =
            BeautifulCourseDetailBirefFragment().apply {
                arguments = Bundle().apply {
                    putString(TEXT, text)
                }
            }
    }
}
