/*
 * Shows a banner, a free-experience list and a map list, all driven by HomePageViewModel. initView
 * binds each view to the view model and starts the zhuangChangNet request. onObserve copies each
 * LiveData result into the view model's backing lists, then calls notifyDataSetChanged on the
 * matching adapter. The adapters are therefore refreshed through those lists rather than by being
 * given new data.
 */
package uni.huilefu.ui

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.HomePageViewModel

class LifeEnergyActivity : BaseActivity() {

    private lateinit var mViewModel: HomePageViewModel

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(HomePageViewModel::class.java)
        mViewModel.initBanner(activity, this, findViewById<CardView>(R.id.cardview), findViewById<Banner<*, *>>(R.id.banner))
        mViewModel.initZhuangChangRecycle(activity, findViewById<RecyclerView>(R.id.rv_free))
        mViewModel.initMapAdapter(activity, findViewById<RecyclerView>(R.id.rv_map), 9)
        mViewModel.zhuangChangNet(activity)
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tv_free_forward).click {
            FreeExperienceActivity.getInstance(2)
        }
    }

    override fun onObserve() {
        super.onObserve()
        //轮播
        mViewModel.bannerLV.observe(this, Observer {
            // All three lists are cleared before refilling, so a repeated emission replaces the
            // contents instead of appending to them.
            mViewModel.familyEduSlideLV.clear()
            mViewModel.bannerBeanList.clear()
            mViewModel.bannerBeanList.addAll(it)
            mViewModel.bannerList.clear()
            // bannerList receives each item's attr3 in order. bannerBeanList holds the same item
            // objects, so the title and freeTrail changes below show there too.
            for (oo in it) {
                mViewModel.bannerList.add(oo.attr3)
                // Items with couId 65 or 66 get a fixed localized title; all others keep their
                // own.
                if (oo.couId == 65) {
                    oo.title=AppUtils.getString(R.string.string_mingqian)
                } else if (oo.couId == 66) {
                    oo.title=AppUtils.getString(R.string.string_nengliang)
                }
                // freeTrail is reset to 0 on every item before it is added to familyEduSlideLV.
                oo.freeTrail = 0
                mViewModel.familyEduSlideLV.add(oo)
            }
            // The banner adapter is read without a null check, so initBanner must have attached it
            // before the first emission.
            findViewById<Banner<*, *>>(R.id.banner).adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rv_free).adapter?.notifyDataSetChanged()
        })

        //生命能量列表

        mViewModel.theMap.observe(this, Observer {

            // The list is replaced whole on each emission, then rv_map is told to redraw.
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(it)

            findViewById<RecyclerView>(R.id.rv_map).adapter?.notifyDataSetChanged()

        })
    }


    override fun setLayoutId(): Int = R.layout.activity_life_energy

    override fun setTitle(): String = "生命能力"
}
