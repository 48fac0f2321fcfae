/*
 * A home-page fragment that reads a uid string from its arguments and wires a HomePageViewModel to
 * a banner and three RecyclerViews. It then loads the page data a single time. initView builds the
 * adapters and marks the fragment prepared. lazyLoad requests data only when the fragment is
 * prepared, visible according to isBVisible, and not yet loaded. onObserve copies each LiveData
 * result into the view model's lists, refreshes the matching adapter and reveals sections that
 * start hidden.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.widget.LinearLayout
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
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.uidToFreePage
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.HomePageViewModel

class HomeCommonFragment : BaseFragment() {

    private val TAG = javaClass.simpleName
    private var isPrepared = false
    private var isFirst = true
    private lateinit var mViewModel: HomePageViewModel
    private var mUId = ""

    override fun initView() {
        // The uid must be a numeric string, because it is converted with toInt for the map and
        // button lists below.
        mUId = arguments?.getString(PARAM).toString()
        mViewModel = ViewModelProviders.of(this)[HomePageViewModel::class.java]
        mViewModel.initBanner(activity as BaseActivity, this, requireView().findViewById(R.id.cardview), requireView().findViewById(R.id.banner))
        mViewModel.initFreeAdapter(activity as BaseActivity, requireView().findViewById(R.id.rv_experience))
        mViewModel.initMapAdapter(activity as BaseActivity, requireView().findViewById(R.id.rv_map), mUId.toInt())
        mViewModel.initButRecycle(activity as BaseActivity, requireView().findViewById(R.id.rv_but), mUId.toInt())
        // Set before calling lazyLoad, whose guard would otherwise return at once.
        isPrepared = true
        lazyLoad()
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.freeCourse.observe(this, Observer { list ->
            requireView().findViewById<LinearLayout>(R.id.ll_free).visible()
            // The list contents are replaced in place rather than the list reference, and
            // notifyDataSetChanged then redraws the whole list.
            mViewModel.freeCourseList.clear()
            mViewModel.freeCourseList.addAll(list)
            requireView().findViewById<RecyclerView>(R.id.rv_experience).adapter?.notifyDataSetChanged()
        })
        mViewModel.theMap.observe(this, Observer { list ->
            requireView().findViewById<RecyclerView>(R.id.rv_map).visible()
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(list)
            requireView().findViewById<RecyclerView>(R.id.rv_map).adapter?.notifyDataSetChanged()
        })
        mViewModel.bannerLV.observe(this, Observer { t ->
            mViewModel.bannerList.clear()
            mViewModel.bannerBeanList.clear()
            mViewModel.bannerBeanList.addAll(t)
            for (i in t)
            {
                logE(TAG, "tup : ${i.attr3}")
                mViewModel.bannerList.add(i.attr3)
            }
            // The card is only ever made visible here, so an empty result leaves it as it was.
            if (mViewModel.bannerList.size > 0)
                requireView().findViewById<CardView>(R.id.cardview).visible()
            requireView().findViewById<Banner<*, *>>(R.id.banner).adapter.notifyDataSetChanged()

        })
        mViewModel.butLV.observe(this, Observer { t ->
            mViewModel.butList.clear()
            mViewModel.butList.addAll(t)
            requireView().findViewById<RecyclerView>(R.id.rv_but).adapter?.notifyDataSetChanged()
        })
    }

    override fun lazyLoad() {
        // Because isFirst is cleared once the guard passes, homePageNet runs at most once per
        // fragment instance; any later call returns here.
        if (!isPrepared || !isBVisible() || !isFirst)
            return
        isFirst = false
        mViewModel.homePageNet(activity as BaseActivity, mUId)
    }

    override fun setLayoutId(): Int = R.layout.home_edu_fragment

    override fun wingetListener() {
        // Opens the free-experience screen with the page value derived from the same uid.
        requireView().findViewById<TextView>(R.id.tv_free_forward).click {
            FreeExperienceActivity.getInstance(uidToFreePage(mUId))
        }
    }

    companion object {
        //  常量的定义
        private const val PARAM = "PARAM"

        /**
         * @param  paramThis1 需要传入的第一个参数
         * @return 对应的实例
         */
        fun newInstance(paramThis1: String):HomeCommonFragment {
            // Stores the uid under PARAM so that initView can read it back.
            val args = Bundle().apply {
                //  把需要传的参数放入 Bundle 中
                putString(PARAM, paramThis1)
            }
            return HomeCommonFragment().apply {
                //  fragment 设置 Bundle
                arguments = args
            }
        }
    }
}
