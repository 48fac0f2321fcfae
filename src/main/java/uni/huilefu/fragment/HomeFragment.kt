/*
 * Hosts the home screen's tabbed pager. initView fills a ViewPager with five child pages, titled
 * from the home_fragment string array, links it to the XTabLayout and starts on the first tab.
 * Visibility changes are broadcast through EventBus, with code 3 when shown and 4 when hidden.
 */
package uni.huilefu.fragment

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class HomeFragment : BaseFragment() {
    override fun setLayoutId(): Int {
        return R.layout.home_fragment
    }

    override fun wingetListener() {
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
        viewPager.adapter = childFragmentManager?.let {
            MyViewPagerFragmentAdapter(
                it,
                mutableListOf(
                    HomeHotRecommentFragment(),
                    HomeAiNengRenShengFragment(),
                    HomeZhuangChangFragment(),
                    HomeCommonFragment.newInstance("2"),
                    GrowTrainFragment()
                ),
                resources.getStringArray(R.array.home_fragment).toMutableList()
            )
        }
        val xTabLayout: XTabLayout = requireView().findViewById(R.id.xTabLayout)
        xTabLayout?.setupWithViewPager(viewPager);
        viewPager?.apply {
            // The offscreen limit equals the page count, 5 here, so all pages are kept around the
            // current one and are not rebuilt when switching tabs.
            offscreenPageLimit = (adapter as MyViewPagerFragmentAdapter).count
            currentItem = 0
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        EventBus.getDefault().post(EventBusBean(4))
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().post(EventBusBean(3))
    }
}
