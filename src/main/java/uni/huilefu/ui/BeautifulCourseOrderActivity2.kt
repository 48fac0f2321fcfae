/*
 * Hosts two order tabs in a ViewPager linked to an XTabLayout, with BeautifulCourseMyOrderFragment
 * first and BeautifulCourseHaveOrderFragment second. Titles are paired with fragments by position.
 */
package uni.huilefu.ui

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.fragment.BeautifulCourseHaveOrderFragment
import uni.huilefu.fragment.BeautifulCourseMyOrderFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class BeautifulCourseOrderActivity2 : BaseActivity() {


    override fun setTitle() = AppUtils.getString(R.string.string_history_order)


    override fun initView() {
        val mViewPager = findViewById<ViewPager>(R.id.viewPager)
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val fragments = mutableListOf<BaseFragment>(
            BeautifulCourseMyOrderFragment(),
            BeautifulCourseHaveOrderFragment()
        )

        // Keep these titles in the same order and count as the fragments, since each tab's title
        // is matched to its page by index.
        val titles=arrayListOf<String>("我的订单","到课列表")



        mViewPager.adapter =
            MyViewPagerFragmentAdapter(fragmentManager, fragments, titles)
        val mTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
        mTabLayout.setupWithViewPager(mViewPager)
        // Setting the limit to the page count, here 2, keeps both fragments alive while the user
        // switches tabs.
        mViewPager.offscreenPageLimit =
            (mViewPager.adapter as MyViewPagerFragmentAdapter).count




       mViewPager.setCurrentItem(0)

    }

    override fun wingetListener() {

    }

    override fun setLayoutId() = R.layout.activity_beautiful_course_order2


}
