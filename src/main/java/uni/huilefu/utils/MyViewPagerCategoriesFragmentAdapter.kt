/*
 * Feeds a fixed list of fragments to a ViewPager as pages, and takes each tab title from the name
 * of the category at the same index, so both lists must line up position by position.
 */
package uni.huilefu.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.AllCateGoriesTagData

class MyViewPagerCategoriesFragmentAdapter : FragmentStatePagerAdapter {
    var mFragments: List<BaseFragment>
    constructor(fragmentManager: FragmentManager, fragments: List<BaseFragment>, titles: List<AllCateGoriesTagData>?) : super(fragmentManager) {
        mFragments = fragments
        if (titles != null) {
            mTitles = titles
        }
    }
    private lateinit var mTitles : List<AllCateGoriesTagData>

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * Throws if the constructor got null titles, because mTitles then stays uninitialized.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles.get(position).name
    }
}
