/*
 * Builds a home-education page from HomePageViewModel for uid 2. initView attaches the banner,
 * free-course, map and button views to lists held in the view model, then requests the page data
 * for mUId. Each observer in onObserve replaces its view-model list with the emitted data and
 * notifies the matching adapter. The free-course section, the map and the banner card are made
 * visible only when their data arrives.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_home_education.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.uidToFreePage
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.HomePageViewModel

class HomeEducationActivity : BaseActivity() {

    private lateinit var mViewModel : HomePageViewModel
    /**
     * This id is used for the map and button setup, for the network request, and, through
     * uidToFreePage, for the free-experience page.
     */
    private var mUId = 2

    override fun setLayoutId() = R.layout.activity_home_education

    override fun setTitle() = "家庭教育"

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(HomePageViewModel::class.java)
        mViewModel.initBanner(activity,this,cardview,banner)
        mViewModel.initFreeAdapter(activity,rv_experience)
        mViewModel.initMapAdapter(activity,rv_map,mUId)
        mViewModel.initButRecycle(activity, rv_but, mUId)
        mViewModel.homePageNet(activity,mUId.toString())
    }

    override fun wingetListener() {
        click(tv_free_forward){
            FreeExperienceActivity.getInstance(uidToFreePage(mUId.toString()))
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.freeCourse.observe(this, {
            ll_free.visible()
            mViewModel.freeCourseList.clear()
            mViewModel.freeCourseList.addAll(it)
            rv_experience.adapter?.notifyDataSetChanged()
        })

        mViewModel.theMap.observe(this, {
            rv_map.visible()
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(it)
            rv_map.adapter?.notifyDataSetChanged()
        })


        // bannerBeanList keeps the full beans, while bannerList holds only each bean's attr3,
        // which is what the banner shows.
        mViewModel.bannerLV.observe(this, {
            mViewModel.bannerList.clear()
            mViewModel.bannerBeanList.clear()
            mViewModel.bannerBeanList.addAll(it)
            it.forEach {
                mViewModel.bannerList.add(it.attr3)
            }
            // The card is shown only when at least one banner arrives. Nothing here hides it
            // again.
            if (mViewModel.bannerList.size>0) cardview.visible()
            banner.adapter.notifyDataSetChanged()
        })

        mViewModel.butLV.observe(this, {
            mViewModel.butList.clear()
            mViewModel.butList.addAll(it)
            rv_but.adapter?.notifyDataSetChanged()
        })
    }
}
