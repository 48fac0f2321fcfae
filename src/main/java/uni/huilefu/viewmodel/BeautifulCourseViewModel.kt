/*
 * Drives a course home screen: it fetches banners, an index payload and upcoming courses through
 * Retrofit with RxJava, then binds them to an image banner and three horizontal RecyclerViews.
 * Banner results are written straight into mBannerList and applied to the views in the success
 * callback, while index and upcoming-course results are only posted to LiveData. The adapters read
 * the public lists by reference, and their click handlers index those same lists by position.
 * Choosing a city through onEvent looks up its region id in a bundled JSON file and reloads the
 * index for that region.
 */
package uni.huilefu.viewmodel

import androidx.cardview.widget.CardView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseComingAdapter
import uni.huilefu.adapter.BeautifulIndexCourseAdapter
import uni.huilefu.adapter.BeautifulTeacherAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulBanner
import uni.huilefu.bean.BeautifulCity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulCourseComingData
import uni.huilefu.bean.BeautifulCourseComingParam
import uni.huilefu.bean.BeautifulCourseComingRow
import uni.huilefu.bean.BeautifulIndexBean
import uni.huilefu.bean.BeautifulIndexData
import uni.huilefu.bean.BeautifulIndexParam
import uni.huilefu.bean.BeautifulIndexTeacher
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.ui.BeautifulTeacherDetailActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

/**
 * Keeps the activity for the lifetime of the view model; it is used for observers, the banner
 * lifecycle, the indicator and reading assets.
 */
class BeautifulCourseViewModel(private val activity: BaseActivity) : ViewModel() {

    val indexDataLV = MutableLiveData<BeautifulIndexBean>()
    val mapLV = MutableLiveData<String>()
    val newCourseLV = MutableLiveData<BeautifulCourseComingData>()

    /**
     * Set only by onEvent; loadIndex does not read it, because its own regionId parameter shadows
     * this property.
     */
    var regionId = 0
    var locationCity = ""

    /**
     * Cache for the city file; an empty value means it has not been read yet.
     */
    private var cityJson = ""


    /**
     * These lists are handed to the adapters by reference, so changing one needs a notify call
     * through the matching adapter getter to show up.
     */
    val mTeacherList: MutableList<BeautifulIndexTeacher> = ArrayList()
    val mCourseList: MutableList<BeautifulIndexData> = ArrayList()
    val mNewCourseList: MutableList<BeautifulCourseComingRow> = ArrayList()
    val mBannerList: MutableList<BeautifulBanner> = ArrayList()


    private var mTeacherAdapter: BeautifulTeacherAdapter? = null
    private var mCourseAdapter: BeautifulIndexCourseAdapter? = null
    private var mNewCourseAdapter: BeautifulCourseComingAdapter? = null


    /**
     * Each of these is null until its init method has run, hence the nullable getters.
     */
    val teacherAdapter get() = mTeacherAdapter
    val courseAdapter get() = mCourseAdapter
    val newCourseAdapter get() = mNewCourseAdapter

    fun initTeacherRecycle(recyclerView: RecyclerView) {
        mTeacherAdapter = BeautifulTeacherAdapter(R.layout.adapter_beautiful_teacher, mTeacherList)
        recyclerView.adapter = mTeacherAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemRightUserWork(10))
        mTeacherAdapter?.notifyDataSetChanged()
        // The clicked position indexes mTeacherList directly, so the list must stay in step with
        // what the adapter shows.
        mTeacherAdapter?.setOnItemClickListener { adapter, view, position ->
            BeautifulTeacherDetailActivity2.getInstance(mTeacherList[position].id)
        }
    }

    fun initCourseRecycle(recyclerView: RecyclerView) {
        mCourseAdapter = BeautifulIndexCourseAdapter(R.layout.adapter_beautiful_index_course, mCourseList)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = mCourseAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemRightUserWork(10))
        mCourseAdapter?.setOnItemClickListener { adapter, view, position ->
            BeautifulCourseDetailActivity3.getInstance(mCourseList[position].id)
        }
        mCourseAdapter?.notifyDataSetChanged()
    }

    fun initNewCourseRecycle(recyclerView: RecyclerView) {
        mNewCourseAdapter = BeautifulCourseComingAdapter(R.layout.adapter_beautiful_course_coming, mNewCourseList)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = mNewCourseAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.HORIZONTAL, false)

        recyclerView.addItemDecoration(SpacesItemRightUserWork(10))

        // Upcoming rows open course detail through cou_id, not an id field like the index courses.
        mNewCourseAdapter?.setOnItemClickListener { adapter, view, position ->
            BeautifulCourseDetailActivity3.getInstance(mNewCourseList[position].cou_id)

        }
        mNewCourseAdapter?.notifyDataSetChanged()
    }

    /**
     * Needed for the casts below, which fix the banner's generic types to String URLs and a
     * BannerImageAdapter.
     */
    @Suppress("UNCHECKED_CAST")
    fun banner(cvBanner: CardView, banner: Banner<*, *>) {
        // Visibility follows mBannerList at call time, so an empty response hides the card.
        if (mBannerList.isEmpty()) {
            cvBanner.gone()
        } else {
            cvBanner.visible()
        }
        // Banner card spans the screen minus margins, with a 5:3 aspect ratio
        cvBanner.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // Integer maths, for example a 1080 px screen with 84 px margins gives width 996 and
        // height 996*3/5 = 597.
        cvBanner.layoutParams.height = cvBanner.layoutParams.width * 3 / 5
        val urlList = arrayListOf<String>()
        // URLs keep the list order, so a banner position also indexes mBannerList in the click
        // listener below.
        mBannerList.forEach {
            urlList.add(it.courseImg)
        }

        // The lifecycle observer lets the banner tie its auto loop to the activity; slides advance
        // every 5000 ms.
        banner.addBannerLifecycleObserver(activity).setIndicator(CircleIndicator(activity))
        banner.isAutoLoop(true)
        banner.setLoopTime(5000)
        (banner as Banner<String, BannerImageAdapter<String>>).setAdapter(object : BannerImageAdapter<String>(urlList) {
            override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                holder?.run {
                    // Each slide's image is loaded by Glide from the URL bound at that position.
                    GlideUtil.loadImage(holder.itemView, data, holder.imageView)
                }
            }
        })
        (banner as Banner<String, BannerImageAdapter<String>>).setOnBannerListener(OnBannerListener<String> { data, position ->
            BeautifulCourseDetailActivity3.getInstance(mBannerList[position].couId)
        })
    }

    /**
     * Replaces the banner list with the response and rebuilds the banner; on failure nothing
     * happens and the previous banner stays.
     */
    fun loadBanner(cvBanner: CardView, banner: Banner<*, *>) {
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        service.beautifulBanner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<BeautifulBanner>>(activity, "", true) {
                override fun onSuccess(t: BaseResp<List<BeautifulBanner>>) {
                    // Clearing first keeps repeated loads from appending duplicates.
                    mBannerList.clear()
                    mBannerList.addAll(t.data)
                    banner(cvBanner, banner)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * isShow is forwarded to BaseObserver; the region defaults to 0 when called without arguments.
     */
    fun loadIndex(isShow: Boolean = true, regionId: Int = 0) {
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        service.beautifulIndex(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(BeautifulIndexParam(regionId)).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulIndexBean>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<BeautifulIndexBean>) {
                    indexDataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
        // Called right after subscribing rather than after the index returns, so both requests run
        // at once and may finish in either order.
        newCourse()
    }

    /**
     * Always sends page parameter 1, whatever the region, and posts the result to newCourseLV.
     */
    private fun newCourse() {
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        service.beautifulCourseComing(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(BeautifulCourseComingParam(1)).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCourseComingData>() {
                override fun onSuccess(t: BaseResp<BeautifulCourseComingData>) {
                    newCourseLV.postValue(t.data)

                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Reads the asset once and caches it; the !! throws if getJsonStr returns null, and an empty
     * file would be read again on every call.
     */
    fun cityJson(): String {
        if (cityJson.isNotEmpty()) {
            return cityJson
        }
        cityJson = AppUtils.getJsonStr(activity, "all_city.json")!!
        return cityJson
    }

    /**
     * Parses the full city JSON again on every call; nothing caches the parsed list.
     */
    private fun cityList(): MutableList<BeautifulCityBean> {
        val gson = Gson()
        return gson.fromJson(cityJson(), BeautifulCity::class.java).list
    }


    /**
     * Every city whose name matches exactly triggers a request; with no match regionId keeps its
     * old value and nothing loads, and with two matches two index and two upcoming requests go out
     * and regionId ends at the last match.
     */
    fun onEvent(cityName: String) {
        locationCity = cityName
        mapLV.postValue(cityName)
        val beautifulCityList = arrayListOf<BeautifulCityBean>()
        cityList().forEach {
            if (it.name == cityName) {
                beautifulCityList.add(it)
            }
        }
        beautifulCityList.forEach {
            regionId = it.id
            loadIndex(false, it.id)
        }
    }


    /**
     * Ignores modelClass and always builds this view model, so the unchecked cast holds only when
     * this type is requested.
     */
    class BeautifulCourseViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return BeautifulCourseViewModel(activity) as T
        }
    }

}
