/*
 * Builds a tab bar with a pager of category pages for the id passed in the arguments, and fetches
 * the tabs only once, when the fragment is initialised and isBVisible. When the tab data arrives,
 * the observer turns each entry into a tab title and a GoodHabitAddTargetMessageFragment for that
 * entry's id. It then hands both lists to the view model to attach to the pager.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.GoodHabitAddTargetFragmentViewModel

class GoodHabitAddTargetFragment : BaseFragment() {
    private var isPrepared = false
    private var isFirst = true
    private lateinit var mViewModel: GoodHabitAddTargetFragmentViewModel

    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            GoodHabitAddTargetFragmentViewModel.GoodHabitAddTargetFragmentViewModelFactory(
                activity as BaseActivity
            )
        ).get(GoodHabitAddTargetFragmentViewModel::class.java)

        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        //只会执行一次
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            // newInstance accepts a null content, but !! throws here on the first load if the
            // stored id is null.
            val id = arguments?.getString(P_ID)!!
            mViewModel.loadTab(id)

        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.tabLV.observe(this, Observer {
            // An empty response leaves the pager as it was.
            if (it.list.isEmpty()) return@Observer
            var tabList = ArrayList<String>()
            var mFragmentList = ArrayList<BaseFragment>()

            // Titles and fragments are added in the same order, so tab i always matches page i.
            it.list.forEach { bean ->
                tabList.add(bean.name)
                mFragmentList.add(GoodHabitAddTargetMessageFragment.newInstance(bean.id))
            }
            // childFragmentManager is passed because the pages are nested inside this fragment.
            mViewModel.vpSetFragment(
                tabList,
                mFragmentList,
                requireView().findViewById<ViewPager>(R.id.viewPager),
                requireView().findViewById<XTabLayout>(R.id.xTabLayout),
                childFragmentManager
            )

        })


    }

    companion object {
        private const val P_ID = "P_ID"

        fun newInstance(content: String?): GoodHabitAddTargetFragment {
            val bundle = Bundle().apply {
                putString(P_ID, content)
            }
            return GoodHabitAddTargetFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_good_habit_add_traget
    }

    override fun wingetListener() {
    }


}
