/*
 * Loads the knowledge categories once and builds a tabbed pager with one message page per
 * category. initView creates the view model, marks the view as ready and then tries lazyLoad.
 * lazyLoad requests the tabs only when the view is ready, isBVisible() is true and no request has
 * been made yet. onObserve turns the tab list into titles and child fragments and passes them to
 * the view model to bind to the pager and tab layout.
 */
package uni.huilefu.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.GoodHabitViewModel

class GoodHabitKnowledgeFragment : BaseFragment() {

    //Fragment的View加载完毕的标记
    private var isPrepared = false

    private lateinit var mViewModel: GoodHabitViewModel

    /**
     * Cleared on the first load, so later lazyLoad calls do nothing.
     */
    private var isFirst = true

    override fun initView() {
        val activity = activity as BaseActivity

        mViewModel = ViewModelProviders
            .of(this, GoodHabitViewModel.GoodHabitViewModelFactory(activity))
            .get(GoodHabitViewModel::class.java)

        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        if (isPrepared && isBVisible() && isFirst) {
            isFirst = false
            mViewModel.loadKnowledgeTab()
        }
    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.tabKnowledgeLV.observe(this, { bean ->

            if (bean.list.isEmpty()) {
                // An empty category list leaves the pager as it was.
                return@observe
            }

            val tabs = arrayListOf<String>()
            val fragments = arrayListOf<BaseFragment>()
            bean.list.forEach { tabBean ->
                tabs.add(tabBean.name)
                // Titles and fragments are added at the same index, so tab i shows the page for
                // the id of category i.
                fragments.add(GoodHabitKnowledgeMessageFragment.newInstance(tabBean.id))
            }

            val viewPager = view!!.findViewById<ViewPager>(R.id.viewPager)
            val xTabLayout = view!!.findViewById<XTabLayout>(R.id.xTabLayout)
            // childFragmentManager is passed because the pages live inside this fragment.
            mViewModel.vpSetFragment(
                tabs,
                fragments,
                viewPager,
                xTabLayout,
                childFragmentManager
            )
        })
    }

    override fun setLayoutId(): Int = R.layout.fragment_good_habit_knowledge
}
