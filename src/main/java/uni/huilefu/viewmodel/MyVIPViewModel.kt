/*
 * Builds a two-page ViewPager, holding a DirectVIPFragment and a GradualVIPFragment, and links it
 * to an XTabLayout. The activity passed to the constructor is not used. The fragment manager is
 * found instead by walking the pager's context up to the enclosing BaseActivity.
 */
package uni.huilefu.viewmodel

import android.content.Context
import android.content.ContextWrapper
import android.widget.EditText

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.fragment.DirectVIPFragment
import uni.huilefu.fragment.GradualVIPFragment
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class MyVIPViewModel(activity: BaseActivity): ViewModel() {
    class MyVIPViewModelFactory(private val activity: BaseActivity):ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // This is an unchecked cast that returns a MyVIPViewModel whatever modelClass is
            // requested.
            return MyVIPViewModel(activity) as T
        }
    }


    fun setVFragment(viewPager: ViewPager,xTabLayout: XTabLayout,etPhone:EditText) {
        val supportFragmentManager = findActivity(viewPager.context).supportFragmentManager
        val list = mutableListOf<BaseFragment>(DirectVIPFragment(), GradualVIPFragment())
        val listTitle = mutableListOf<String>("直接会员", "间接会员")
        viewPager.adapter = MyViewPagerFragmentAdapter(supportFragmentManager , list,listTitle)
        xTabLayout.setupWithViewPager(viewPager)
        // The limit equals the page count of two, so both fragments stay alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
        // Selecting the second tab clears etPhone.
        xTabLayout.setOnTabSelectedListener(object:XTabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab != null) {
                    viewPager.currentItem = tab.position
                    if (viewPager.currentItem == 1) {
                        etPhone.setText("")
                    }
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })
    }

    private fun findActivity(context: Context): BaseActivity {
        var c = context
        // Unwraps ContextWrapper layers until a BaseActivity is reached; if the chain ends
        // anywhere else, the cast below throws ClassCastException.
        while (c is ContextWrapper && c !is BaseActivity) {
            c = c.baseContext
        }
        return c as BaseActivity
    }


}
