/*
 * Opens a course-detail screen for a string parameter, asks the view model to request that
 * course's data, and builds the tabbed pages once the view model's dataLV emits. The activity only
 * wires these pieces together, and the request and the paging logic both sit in
 * WangLuoCourseDetailViewModel. Because mViewModel is lateinit, initView must run before onObserve
 * reads it.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.WangLuoCourseDetailViewModel

class WangLuoCourseDetailActivity : BaseActivity() {

    private lateinit var mViewModel: WangLuoCourseDetailViewModel

    companion object{
        const val PARAM = "PARAM"
        /**
         * Puts param under PARAM and starts the screen from whatever getActivity() returns; it
         * returns nothing.
         */
        fun getInstance(param:String){

            val intent = Intent(getActivity(), WangLuoCourseDetailActivity::class.java)
            intent.putExtra(PARAM,param)
            getActivity().startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wang_luo_course_detail
    }

    override fun wingetListener() {

    }

    override fun setTitle(): String {

        return "王华导师网络课程"
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(WangLuoCourseDetailViewModel::class.java)

        // The !! throws if the activity was started without a PARAM extra, so launching through
        // getInstance is expected.
        mViewModel.request(getActivity(),intent.getStringExtra(PARAM)!!)
    }

    override fun onObserve() {
        super.onObserve()

        // Each emitted value rebuilds the pager through vpSetFragment, and the observer is tied to
        // this activity's lifecycle.
        mViewModel.dataLV.observe(this, Observer {

            mViewModel.vpSetFragment(getActivity() as AppCompatActivity, findViewById<ViewPager>(R.id.viewPager),
                    findViewById<XTabLayout>(R.id.xTabLayout),it)

        })
    }

}
