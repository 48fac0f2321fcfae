/*
 * Hosts a ViewPager with tabs. Callers start it through getInstance, which puts a tab position and
 * a category id into the intent. initView builds AllCategoriesViewModel through its factory. It
 * then passes the pager, the tab layout and the category id to vpSetFragment.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.AllCategoriesViewModel

class AllCategoriesActivity : BaseActivity() {

    companion object {
        /**
         * Public so other code can read the tab position extra; initView here reads only the
         * category id.
         */
        const val CURRENT_ITEM = "CURRENT_ITEM"
        private const val CATEGORIES_ID = "CATEGORIES_ID"
        /**
         * categories defaults to -1, the same fallback initView uses when the extra is missing.
         */
        fun getInstance(currentItem: Int, categories: Int = -1) {
            val intent = Intent(activity, AllCategoriesActivity::class.java)
            intent.putExtra(CURRENT_ITEM, currentItem)
            intent.putExtra(CATEGORIES_ID, categories)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_all_categories)
    }

    override fun initView() {
        val viewModelFactory = AllCategoriesViewModel.AllCategoriesViewModelFactory(activity)
        val vm = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(AllCategoriesViewModel::class.java)
        val viewPager =
            findViewById<ViewPager>(R.id.viewPager)
        val xTabLayout =
            findViewById<XTabLayout>(R.id.xTabLayout)
        vm.vpSetFragment(viewPager, xTabLayout, intent.getIntExtra(CATEGORIES_ID, -1))
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_all_categories
    }

    override fun wingetListener() {

    }

}
