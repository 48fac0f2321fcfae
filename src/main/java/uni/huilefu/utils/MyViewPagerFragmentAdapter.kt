/*
 * Works like the category pager adapter, but over plain Fragments and String titles; the page
 * count and pages come from mFragments, and titles come from mTitles by the same index.
 */
package uni.huilefu.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import uni.huilefu.base.BaseFragment

class MyViewPagerFragmentAdapter : FragmentPagerAdapter {
    var mFragments: List<Fragment>
    constructor(fragmentManager: FragmentManager, fragments: List<Fragment>, titles: List<String>?) : super(fragmentManager) {
        mFragments = fragments
        if (titles != null) {
            mTitles = titles
        }
    }
    private lateinit var mTitles : List<String>

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Needs non-null titles at construction, or reading mTitles throws.
        return mTitles.get(position)
    }
}
