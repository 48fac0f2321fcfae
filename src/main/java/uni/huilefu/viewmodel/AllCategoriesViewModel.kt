/*
 * Builds tabbed ViewPagers of category fragments from two sources. allCategroies fetches the tag
 * list for mId and, on success, passes it to the first vpSetFragment, which makes one
 * AllCategoriesDataFragment per tag inside the child fragment manager and starts on the tab whose
 * couId equals gategories. The second vpSetFragment parses a fixed embedded list of three entries,
 * makes one AllCategoriesFragment per entry that carries gategories along, and picks its start
 * page from the host activity's CURRENT_ITEM intent extra. Both overloads bind the XTabLayout to
 * the pager and set offscreenPageLimit to the page count, so every page stays alive.
 */
package uni.huilefu.viewmodel

import android.content.ContextWrapper
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AllCateGoriesTagBean
import uni.huilefu.bean.AllCateGoriesTagData
import uni.huilefu.fragment.AllCategoriesDataFragment
import uni.huilefu.fragment.AllCategoriesFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerCategoriesFragmentAdapter

class AllCategoriesViewModel(private val activity: BaseActivity) : ViewModel() {

    fun allCategroies(mId: String, viewPager: ViewPager, xTabLayout: XTabLayout, childFragmentManager: FragmentManager, gategories: Int) {

        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .allCategoriesTag(mId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AllCateGoriesTagBean>(activity) {
                // The tag list arrives on the main thread, where building the pager is allowed.
                override fun onSuccess(t: BaseResp<AllCateGoriesTagBean>) {

                    vpSetFragment(t.data.theMap, viewPager, xTabLayout, childFragmentManager, mId, gategories)
                }

                // On failure the pager is left without an adapter.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    fun vpSetFragment(tagList: List<AllCateGoriesTagData>, viewPager: ViewPager, xTabLayout: XTabLayout, childFragmentManager: FragmentManager, mId: String, gategories: Int) {
        // Stays 0 when no tag matches gategories; if several tags match, the last match wins.
        var currentItem = 0

        val mAllCategroies = arrayListOf<AllCategoriesDataFragment>()
        tagList.forEachIndexed { index, t ->
            if (gategories == t.couId) {
                currentItem = index
            }
            // A null result from newInstance is skipped, so no fragment is added for that tag.
            AllCategoriesDataFragment.newInstance("" + t.couId, mId)?.let {
                mAllCategroies.add(it)

            }
        }

        // Fragments and tags go in as separate lists, so the pager pairs them by index.
        viewPager.adapter = MyViewPagerCategoriesFragmentAdapter(
            childFragmentManager,
            mAllCategroies.toMutableList(),
            tagList.toMutableList()
        )

        xTabLayout.setupWithViewPager(viewPager)
        // A limit equal to the page count keeps all pages in memory, e.g. 4 tags means 4 retained
        // fragments.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerCategoriesFragmentAdapter).count
        viewPager.currentItem = currentItem
    }

    fun vpSetFragment(viewPager: ViewPager, xTabLayout: XTabLayout, gategories: Int) {
        // The activity comes from the pager's own context where possible, falling back to the
        // activity given to the constructor.
        val activity = hostActivity(viewPager)
        // Fixed set of top-level categories
        val json = "{\"theMap\":[{\"name\":\"爱能人生\",\"couId\":\"5\"},{\"name\":\"生命能量\",\"couId\":\"9\"},{\"name\":\"家庭教育\",\"couId\":\"2\"}]}"
        // Array order in theMap sets the tab order.
        val categoriesDataList = Gson().fromJson(json, AllCateGoriesTagBean::class.java).theMap
        val allCategroies = arrayListOf<AllCategoriesFragment>()

        categoriesDataList.forEach {
            AllCategoriesFragment.newInstance("" + it.couId, gategories)?.let {
                allCategroies.add(it)
            }
        }

        // This overload uses the activity's support fragment manager instead of a child manager.
        viewPager.adapter = MyViewPagerCategoriesFragmentAdapter(
            activity.supportFragmentManager,
            allCategroies.toMutableList(),
            categoriesDataList.toMutableList()
        )

        xTabLayout.setupWithViewPager(viewPager)
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerCategoriesFragmentAdapter).count
        // The extra is used only when it is below the fragment count: with 3 fragments,
        // CURRENT_ITEM 2 selects page 2, while 5 selects page 0.
        viewPager.currentItem = if (allCategroies.size > activity.intent.getIntExtra("CURRENT_ITEM", 0)) activity.intent.getIntExtra("CURRENT_ITEM", 0) else 0
    }

    private fun hostActivity(viewPager: ViewPager): BaseActivity {
        var context = viewPager.context
        // Unwraps the ContextWrapper chain until a BaseActivity turns up or the context stops
        // being a wrapper.
        while (context !is BaseActivity && context is ContextWrapper) context = context.baseContext
        return context as? BaseActivity ?: activity
    }

    /**
     * Ignores modelClass and always returns a new AllCategoriesViewModel bound to the given
     * activity.
     */
    class AllCategoriesViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AllCategoriesViewModel(activity) as T
        }
    }
}
