/*
 * Backs the home screen: two network calls fetch home page data and post each non-empty section
 * into a LiveData, and the init methods wire RecyclerViews and a Banner to plain mutable lists
 * held here. Nothing in this class moves LiveData values into those lists. The adapters and click
 * handlers read only the lists, so they show data only after the lists are filled and the adapter
 * is notified. Click handlers index a list by the clicked position, so each list must still hold
 * that item when the click happens.
 */
package uni.huilefu.viewmodel

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.HomeButAdapter
import uni.huilefu.adapter.HomeFreeAdapter
import uni.huilefu.adapter.HomeFreeExperienceAdapter
import uni.huilefu.adapter.HomeMapParentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyEduCourse
import uni.huilefu.bean.FreeCourse
import uni.huilefu.bean.HomePageData
import uni.huilefu.bean.TheMap
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.AllCategoriesActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.utils.AppUtils
import com.youth.banner.adapter.BannerImageAdapter
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.uidToCategoriesPage

class HomePageViewModel : ViewModel() {

    /**
     * This is a margin in dp for each side. initBanner doubles it for left plus right and converts
     * it with AppUtils.dp2px before subtracting it from the screen width.
     */
    private val marginLR = 14f

    //-----------------------首页相关数据------------------------
    val freeCourse = MutableLiveData<List<FreeCourse>>()
    val freeCourseList = mutableListOf<FreeCourse>() //免费课程

    val theMap = MutableLiveData<List<TheMap>>()
    val theMapList = mutableListOf<TheMap>()

    val bannerLV = MutableLiveData<List<FreeCourse>>() //Banner数据
    /**
     * These are the strings the banner adapter binds. A banner click looks up the same position in
     * bannerBeanList, so bannerList[i] and bannerBeanList[i] must describe the same item and the
     * two lists must keep the same length.
     */
    val bannerList = mutableListOf<String>()
    val bannerBeanList = mutableListOf<FreeCourse>()

    /**
     * This is a plain list, not LiveData, despite its name. Only initZhuangChangRecycle reads it,
     * as both the adapter data and the click lookup.
     */
    val familyEduSlideLV =
        mutableListOf<FreeCourse>() //家庭教育讲座

    val butLV = MutableLiveData<List<FamilyEduCourse>>()
    val butList = mutableListOf<FamilyEduCourse>()

    /**
     * The request runs on the io scheduler and the result is handled on the main thread. classId
     * is passed through unchanged to infoByClass5.
     */
    fun homePageNet(activity: BaseActivity, classId: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .infoByClass5(classId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomePageData>(activity) {
                override fun onSuccess(t: BaseResp<HomePageData>) {
                    // Each section is posted only when it is non-null and non-empty. A missing or
                    // empty section leaves the previous value in place, and observers are not
                    // called for it.
                    if (!t.data.familyEdu_slides.isNullOrEmpty())
                        bannerLV.postValue(t.data.familyEdu_slides)
                    if (!t.data.freeCourses.isNullOrEmpty())
                        freeCourse.postValue(t.data.freeCourses)
                    if (!t.data.theMap.isNullOrEmpty())
                        theMap.postValue(t.data.theMap)
                    if (!t.data.familyEdu_courses.isNullOrEmpty())
                        butLV.postValue(t.data.familyEdu_courses)
                }

                // On failure nothing is posted, so observers keep whatever values they already
                // had.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    /**
     * 请求轮播图和地图数据
     */
    fun zhuangChangNet(activity: BaseActivity) {
        // Unlike homePageNet, this call takes no class id. It updates only the banner and map
        // LiveData and leaves freeCourse and butLV untouched.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .infoByClass9().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomePageData>(
                activity,"",false
            ) {
                override fun onSuccess(t: BaseResp<HomePageData>) {
                    if (!t.data.familyEdu_slides.isNullOrEmpty())
                        bannerLV.postValue(t.data.familyEdu_slides)
                    if (!t.data.theMap.isNullOrEmpty())
                        theMap.postValue(t.data.theMap)

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    /**
     * 免费课程适配器
     */
    fun initFreeAdapter(activity: BaseActivity, rv_experience: RecyclerView) {
        val adapter = HomeFreeExperienceAdapter(R.layout.home_free_study_adapter, freeCourseList)
        rv_experience.adapter = adapter
        rv_experience.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // RecyclerView keeps every decoration it is given. Calling this method twice on the same
        // view adds the 14 spacing a second time.
        rv_experience.addItemDecoration(SpacesItemRightUserWork(14))
        adapter.notifyDataSetChanged()
        // The course fields are read from freeCourseList when the click happens, not when the
        // adapter is built.
        adapter.setOnItemClickListener { _, _, position ->
            CourseDetailActivity.getInstance(
                freeCourseList[position].couId, freeCourseList[position].attr5,
                freeCourseList[position].id, freeCourseList[position].sectionLink
            )
        }
    }

    /**
     * 初始化地图适配器
     */
    fun initMapAdapter(activity: BaseActivity, rv: RecyclerView, appoint: Int) {
        // appoint is passed into the adapter unchanged. initButRecycle uses the same parameter
        // name to pick a categories page.
        rv.adapter = HomeMapParentAdapter(R.layout.home_ainengrensheng_parent_adapter, theMapList, appoint)
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(SpacesItemTopUserWork(14, false))
        rv.adapter?.notifyDataSetChanged()
    }

    fun initBanner(activity: BaseActivity, fragment: LifecycleOwner, cardview: CardView, banner: Banner<*, *>) {
        val lp = cardview.layoutParams as ViewGroup.LayoutParams
        // Example: a 1080 px screen and dp2px(28) = 84 px at density 3 give a width of 996 px.
        lp.width = (AppUtils.screenWidth() - AppUtils.dp2px(marginLR * 2))
        // This keeps a 750:450 aspect ratio using integer division. For a width of 996, the height
        // is 996 * 450 / 750 = 597 px.
        lp.height = lp.width * 450 / 750
        cardview.layoutParams = lp
        //设置Banner
        (banner as Banner<String, BannerImageAdapter<String>>).setAdapter(object : BannerImageAdapter<String>(bannerList) {
            override fun onBindView(
                holder: BannerImageHolder?,
                data: String?,
                position: Int,
                size: Int
            ) {
                holder?.let {
                    GlideUtil.loadDefaultImage(holder.itemView,data,holder.imageView, R.drawable.loading_450_750)
                }

            }

        }).addBannerLifecycleObserver(fragment).indicator = CircleIndicator(activity)

        // position indexes bannerBeanList, not bannerList, so the two lists must stay aligned.
        banner.setOnBannerListener { data, position ->
            CourseDetailActivity.getInstance(
                bannerBeanList[position].couId, bannerBeanList[position].attr5,
                bannerBeanList[position].id, bannerBeanList[position].sectionLink
            )
        }

    }

    fun initZhuangChangRecycle(activity: BaseActivity, rv_free: RecyclerView) {
        val adapter = HomeFreeAdapter(R.layout.home_zj_zhuang_chang_adapter, familyEduSlideLV)
        rv_free.adapter = adapter
        rv_free.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_free.addItemDecoration(SpacesItemRightUserWork(14))
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener { _, _, position ->
            CourseDetailActivity.getInstance(
                familyEduSlideLV[position].couId,
                familyEduSlideLV[position].attr5,
                familyEduSlideLV[position].id, familyEduSlideLV[position].sectionLink
            )
        }
    }

    fun initButRecycle(activity: BaseActivity, rv_but: RecyclerView, appoint: Int) {
        val adapter = HomeButAdapter(R.layout.home_but_adapter, butList)
        rv_but.adapter = adapter
        // This is a five-column grid. The right-spacing decoration is applied to every cell.
        rv_but.layoutManager = GridLayoutManager(activity, 5)
        rv_but.addItemDecoration(SpacesItemRightUserWork(14))
        adapter.setOnItemClickListener { _, _, position ->
            if (butList.size <= 0) return@setOnItemClickListener
            // The categories page is chosen by converting appoint with uidToCategoriesPage, and
            // the clicked item's id is passed along.
            AllCategoriesActivity.getInstance(appoint.uidToCategoriesPage(), butList[position].id)
        }
        adapter.notifyDataSetChanged()
    }
}
