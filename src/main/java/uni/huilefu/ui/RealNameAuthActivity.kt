/*
 * Hosts the real-name verification screen as two swipeable pages, a company page and a personal
 * page, with a tab strip above them. initView looks up the ViewPager and XTabLayout and passes
 * them to vpSetFragment. That method pairs a fragment list with a title list by index and installs
 * both in a pager adapter backed by the activity's support FragmentManager. It then binds the tabs
 * to the pager, keeps all pages cached, and opens the first one.
 */
package uni.huilefu.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.AuthCompanyFragment
import uni.huilefu.fragment.AuthPersonalFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter

/**
 * 实名认证
 */
class RealNameAuthActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_real_name_auth
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_real_name_auth)
    }

    override fun initView() {
        //Viewpager填充数据
        val activity = activity as AppCompatActivity
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val xTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
        vpSetFragment(activity, viewPager, xTabLayout)
    }

    override fun wingetListener() {
    }

    /**
     * viewpager填充数据
     *
     * @param activity Activity
     * @param viewPager ViewPage
     * @param xTabLayout 标签Tablayout
     */
    private fun vpSetFragment(activity: AppCompatActivity, viewPager: ViewPager, xTabLayout: XTabLayout) {
        // The activity-level manager hosts both pages. Fragment and title lists must stay the same
        // length and order, since index 0 pairs AuthCompanyFragment with 企业 and index 1 pairs
        // AuthPersonalFragment with 个人.
        val fm: FragmentManager = activity.supportFragmentManager

        // Fragment数据
        val fragment = arrayOf<Fragment>(
            AuthCompanyFragment(), AuthPersonalFragment()
        ).toMutableList()

        //标签标题数据
        val title = arrayOf(
            "企业",
            "个人"
        ).toMutableList()

        //初始化适配器
        viewPager.adapter = MyViewPagerFragmentAdapter(fm, fragment, title)

        //绑定ViewPage
        xTabLayout.setupWithViewPager(viewPager)

        //设置缓存
        val adapter = viewPager.adapter as MyViewPagerFragmentAdapter
        // The limit is set to the adapter's page count, so every other page stays within the
        // retained range and is not torn down when switching tabs.
        viewPager.offscreenPageLimit = adapter.count

        //指定显示
        viewPager.currentItem = 0
    }

}
