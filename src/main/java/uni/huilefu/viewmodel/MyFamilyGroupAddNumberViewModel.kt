/*
 * Builds a two-page tab screen for a group. The pages are DirectVIPAddNumberFragment and
 * GradualVIPAddNumberFragment, each created with the same groupId. setVFragment wires a ViewPager
 * and an XTabLayout to these pages, using the activity's fragment manager. Each call creates new
 * fragment instances.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.androidkun.xtablayout.XTabLayout

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.fragment.DirectVIPAddNumberFragment
import uni.huilefu.fragment.GradualVIPAddNumberFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import androidx.viewpager.widget.ViewPager

class MyFamilyGroupAddNumberViewModel constructor(private val activity: BaseActivity, private val groupId: Int) : ViewModel() {

    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        val fragmentManager = activity.supportFragmentManager
        val fragments = mutableListOf<BaseFragment>(
            DirectVIPAddNumberFragment.newInstance(groupId),
            GradualVIPAddNumberFragment.newInstance(groupId)
        )
        // The titles are matched to the fragments by position, so tab i shows titles[i] and opens
        // fragments[i].
        val titles = mutableListOf<String>(AppUtils.getString(R.string.string_direct_vip), AppUtils.getString(R.string.string_gradual_vip))
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, fragments, titles)
        xTabLayout.setupWithViewPager(viewPager)
        // With two pages, a limit of 2 keeps both fragments attached while the user switches tabs.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count    // 缓存数据
        viewPager.currentItem = 0
        // Tapping a tab moves the pager to that tab's position. A null tab is ignored, and
        // reselecting or leaving a tab does nothing.
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    viewPager.currentItem = tab.position
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }
        })
    }

    /**
     * create builds the view model from the activity and group id held by the factory.
     */
    class MyFamilyGroupAddNumberViewModelFactory constructor(
        private val activity: BaseActivity, private val groupId: Int
    )
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyFamilyGroupAddNumberViewModel(activity, groupId) as T
        }

    }

}
