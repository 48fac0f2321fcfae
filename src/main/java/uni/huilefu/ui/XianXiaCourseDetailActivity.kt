/*
 * Shows an offline course detail as tabbed pages. initView has the view model start a request, and
 * every value emitted by xianChang rebuilds the ViewPager and tab layout through vpSetFragment.
 * The ID extra, written by getInstance, is passed along too.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_xian_xia_course_detail.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.XianXiaCourseDetailViewModel

class XianXiaCourseDetailActivity : BaseActivity() {
    private lateinit var mViewModel:XianXiaCourseDetailViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_xian_xia_course_detail
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(XianXiaCourseDetailViewModel::class.java)
        mViewModel.request(activity)
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.xianChang.observe(this,{
            // When the ID extra is missing, 0 is passed; each new emission sets up the pager
            // again.
            mViewModel.vpSetFragment((activity as AppCompatActivity), viewPager,xTabLayout,it, intent.getIntExtra(PARAM,0))
        })
    }

    override fun wingetListener() {

    }
    override fun setTitle(): String {
        return "陈文老师线下课程"
    }

    companion object {
        /**
         * The extra key is "ID", even though the constant is named PARAM.
         */
        const val PARAM:String = "ID"
        fun getInstance(id:Int) {
            val intent = Intent(activity, XianXiaCourseDetailActivity::class.java)
            intent.putExtra(PARAM,id)
            activity.startActivity(intent)
        }
    }
}
