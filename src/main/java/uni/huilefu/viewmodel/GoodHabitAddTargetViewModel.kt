/*
 * Builds a two-page ViewPager of GoodHabitAddTargetFragment instances and keeps two tab-like
 * TextViews in step with the page shown. vpSetFragment installs the adapter and a page-change
 * listener, then shows page 0. Swipes reach select through onPageSelected, while setItem also
 * records the index in currentItem before calling select. select highlights the TextView for the
 * index and clears the other, then moves the pager to that index. The nested factory hands the
 * activity to the constructor for ViewModelProvider.
 */
package uni.huilefu.viewmodel

import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.GoodHabitAddTargetFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class GoodHabitAddTargetViewModel(private val activity: BaseActivity) : ViewModel() {

    /**
     * Only setItem writes this; a swipe goes straight to select and leaves it unchanged.
     */
    var currentItem = 0

    fun vpSetFragment(viewPager: ViewPager, tvForMe: TextView, tvForChild: TextView, fragmentManager: FragmentManager) {

        var mFragments = mutableListOf(
            GoodHabitAddTargetFragment.newInstance("15"),
            GoodHabitAddTargetFragment.newInstance("16")
        )

        // Page 0 is the fragment built with "15" and page 1 the one built with "16", matching the
        // indexes select uses for tvForMe and tvForChild.
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, mFragments, null)

        viewPager.setOnPageChangeListener(object:ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                viewPager.currentItem = position
                select(viewPager.currentItem,tvForMe,tvForChild, viewPager)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })

        // Sets the retained-page limit to the adapter's page count so neither fragment is torn
        // down while the other is shown.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
        // Setting currentItem to the page the pager already shows does not fire onPageSelected, so
        // the initial highlight has to be painted here.
        select(viewPager.currentItem, tvForMe,tvForChild, viewPager)
    }

    fun setItem(current: Int, tvForMe: TextView, tvForChild: TextView, viewPager: ViewPager) {
        currentItem = current
        select(current, tvForMe, tvForChild, viewPager)
    }

    /**
     * Index 0 highlights tvForMe and index 1 highlights tvForChild, each with white text on the
     * rounded drawable; any other value leaves both plain. For example, select(1) gives tvForMe a
     * null background and dark text and highlights tvForChild.
     */
    fun select(select: Int, tvForMe: TextView, tvForChild: TextView, viewPager: ViewPager) {
        when(select) {
            0 -> {
                tvForMe.setTextColor(AppUtils.getColor(R.color.white))
                tvForMe.background = tvForMe.resources.getDrawable(R.drawable.rect_solid_03da45_radius_20_shape)
            }
            else -> {
                tvForMe.background = null
                tvForMe.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            }
        }
        when(select) {
            1 -> {
                tvForChild.setTextColor(AppUtils.getColor(R.color.white))
                tvForChild.background = tvForChild.resources.getDrawable(R.drawable.rect_solid_03da45_radius_20_shape)
            }
            else -> {
                tvForChild.background = null
                tvForChild.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            }
        }

        // When called from onPageSelected the pager is already on this page, so this call does not
        // fire the listener again.
        viewPager.setCurrentItem(select)
    }

    class GoodHabitAddTargetViewModelFactory(private val activity: BaseActivity):
        ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitAddTargetViewModel(activity) as T
        }
    }
}
