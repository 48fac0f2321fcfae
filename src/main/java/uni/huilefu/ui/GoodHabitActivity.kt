/*
 * Builds a tabbed screen of good-habit pages from tab data that GoodHabitViewModel loads. initView
 * creates the view model and calls loadTab. onObserve then waits for tabLV to emit and takes one
 * title from each tab's name. It passes those titles, a fixed pair of fragments, the ViewPager and
 * the XTabLayout to vpSetFragment, which wires the pages and tabs together.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.fragment.GoodHabitFragment
import uni.huilefu.fragment.GoodHabitKnowledgeFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.GoodHabitViewModel

class GoodHabitActivity: BaseActivity() {
    private lateinit var mViewModel: GoodHabitViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_21_good_habit)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this, GoodHabitViewModel.GoodHabitViewModelFactory(BaseActivity.getActivity())).get(GoodHabitViewModel::class.java)
        mViewModel.loadTab()
    }

    override fun wingetListener() {

    }


    override fun onObserve() {
        super.onObserve()

        // Every emission builds new fragment instances and calls vpSetFragment again.
        mViewModel.tabLV.observe(this, Observer { tabBeans ->
            if (tabBeans.list.isEmpty()) {
                return@Observer
            }
            var mTitles = arrayListOf<String>()
            tabBeans.list.forEach {
                mTitles.add(it.name)
            }
            // Pages are matched to titles by position: GoodHabitFragment is page 0 and
            // GoodHabitKnowledgeFragment is page 1, whatever the number of titles.
            var mFragments = arrayListOf<BaseFragment>(
                GoodHabitFragment(),
                GoodHabitKnowledgeFragment()
            )

            val viewPager: ViewPager = findViewById(R.id.viewPager)
            val xTabLayout: XTabLayout = findViewById(R.id.xTabLayout)
            mViewModel.vpSetFragment(mTitles, mFragments, viewPager, xTabLayout, supportFragmentManager)
        })
    }

}
