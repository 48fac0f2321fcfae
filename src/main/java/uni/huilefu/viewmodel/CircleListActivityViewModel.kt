/*
 * Sets up a two-tab pager for one circle's posts. setVFragment creates two CircleListFragment
 * pages for circleId: type 0 is titled all posts and type 1 is titled featured posts. It binds
 * them to the ViewPager and XTabLayout, keeps both pages alive and opens on the first. A tab
 * listener then moves the pager to whichever tab is selected.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.CircleListFragment
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class CircleListActivityViewModel (private val activity: BaseActivity, private val circleId: Int) : ViewModel() {


    fun setVFragment(viewPager: ViewPager,xTabLayout: XTabLayout){
        val circleAdapterList: MutableList<CircleListFragment> =
            mutableListOf(CircleListFragment.newInstance(circleId, 0), CircleListFragment.newInstance(circleId, 1))
        val titleList: MutableList<String> = mutableListOf("全部帖子", "精选帖子")

        val myViewPagerFragmentAdapter =
            MyViewPagerFragmentAdapter(
                BaseActivity.activity.supportFragmentManager,
                circleAdapterList,
                titleList
            )

        viewPager.adapter = myViewPagerFragmentAdapter
        //关联ViewPager
        xTabLayout.setupWithViewPager(viewPager)

        val myViewPagerFragmentAdapter1 = viewPager.adapter as MyViewPagerFragmentAdapter
        val pageSize = myViewPagerFragmentAdapter1.count
        // With two pages the limit becomes 2, so neither fragment is destroyed when switching
        // tabs.
        viewPager.offscreenPageLimit = pageSize
        viewPager.currentItem = 0

        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab is ignored. Otherwise the tab's position equals the page index,
                // because the titles and fragments are listed in the same order.
                if (tab != null) {
                    viewPager.currentItem = tab.position
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

        })
    }

    class CircleListActivityViewModelFactory(private val activity: BaseActivity, private val circleId: Int):
        ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not checked, so each request gets a CircleListActivityViewModel for
            // the circleId given to the factory.
            return CircleListActivityViewModel(  activity,circleId) as T
        }
    }
}
