/*
 * A home tab screen that sets up a banner, a recycler list and a map list through a
 * HomePageViewModel, then loads their data once. initView must run first, because lazyLoad and
 * onObserve both use mViewModel. Each observer copies a LiveData result into the view model's
 * lists, then tells the matching views to redraw.
 */
package uni.huilefu.fragment

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.Banner

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.ui.FreeExperienceActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.HomePageViewModel

class HomeZhuangChangFragment:BaseFragment() {
    private val TAG = javaClass.simpleName;
    private lateinit var mViewModel: HomePageViewModel
    override fun setLayoutId(): Int {
        return R.layout.home_zhuang_chang_fragment
    }

    override fun initView() {
        // ViewModelProviders.of(this) scopes the view model to this fragment.
        mViewModel = ViewModelProviders.of(this).get(HomePageViewModel::class.java);
        mViewModel.initBanner(activity as BaseActivity, this, requireView().findViewById<CardView>(R.id.cardview),requireView().findViewById(R.id.banner))
        mViewModel.initZhuangChangRecycle(activity as BaseActivity, requireView().findViewById(R.id.rv_free))
        mViewModel.initMapAdapter(activity as BaseActivity,requireView().findViewById(R.id.rv_map),9)
        // Set only after the view model and views are wired, so earlier lazyLoad calls return
        // without fetching.
        isPrepared = true
        lazyLoad()
    }

    private var isPrepared = false
    private var isFirst = true
    override fun lazyLoad() {
        // Returns unless the views are ready, the fragment is visible and no fetch has run yet, so
        // zhuangChangNet runs at most once per instance.
        if (!isPrepared || !isBVisible() || !isFirst) {
            return
        }
        if (isFirst == true) {
            isFirst = false
            mViewModel.zhuangChangNet(activity as BaseActivity)
        }
    }

    override fun wingetListener() {
        click(requireView().findViewById<TextView>(R.id.tv_free_forward)){
            FreeExperienceActivity.getInstance(2)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.bannerLV.observe(this, Observer {
            // The lists are cleared before filling, so a repeated emission replaces entries
            // instead of duplicating them.
            mViewModel.familyEduSlideLV.clear()
            mViewModel.bannerBeanList.clear()
            mViewModel.bannerBeanList.addAll(it)
            mViewModel.bannerList.clear()
            it.forEach {
                mViewModel.bannerList.add(it.attr3)
                // Courses 65 and 66 get their titles from string resources
                if (it.couId == 65) {
                    it.title = AppUtils.getString(R.string.string_mingqian)
                } else if (it.couId == 66) {
                    it.title = AppUtils.getString(R.string.string_nengliang)
                }
                // Every item gets freeTrail 0 before it joins familyEduSlideLV.
                it.freeTrail = 0
                mViewModel.familyEduSlideLV.add(it)
            }
            // One bannerLV emission feeds both the banner and rv_free, so both are redrawn.
            requireView().findViewById<Banner<*, *>>(R.id.banner).adapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rv_free).adapter?.notifyDataSetChanged()
        })
        mViewModel.theMap.observe(this, Observer {
            // Same replace-then-redraw pattern, here for rv_map.
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(it)
            requireView().findViewById<RecyclerView>(R.id.rv_map).adapter?.notifyDataSetChanged()
        })
    }
}
