/*
 * Home-screen view model that loads several home sections, publishes them through LiveData and
 * wires up the views that show them. indexInfo, mainPage and aNRS share one pattern. When the
 * device is online they fetch on the IO scheduler, handle the result on the main thread, save the
 * response as JSON under a shared-preferences key, then post it. When offline they rebuild the
 * same type from that saved JSON with Gson instead. The RecyclerView setup methods give adapters
 * the plain mutable lists, not the LiveData values, and this class never writes to those lists
 * itself. bannerTop sizes the banner card, copies the items into bannerTopList, posts each page's
 * background colour and opens a screen chosen by the item's type code.
 */
package uni.huilefu.viewmodel

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.youth.banner.listener.OnPageChangeListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.HomeEducationAdapter
import uni.huilefu.adapter.HomeFreeStudyAdapter
import uni.huilefu.adapter.HomeZJZhuanChuangAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AiNengRenShengData
import uni.huilefu.bean.BannerData
import uni.huilefu.bean.HomeData
import uni.huilefu.bean.HomeNewData
import uni.huilefu.bean.SectionFree
import uni.huilefu.bean.ZhuanChangData
import uni.huilefu.bean.ZhuanChangX9
import uni.huilefu.bean.FamilyEducationSection
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.AddOilActivity2
import uni.huilefu.ui.AnimalGangsActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.CourseListDetailActivity
import uni.huilefu.ui.CourseSectionActivity
import uni.huilefu.ui.CourseSectionActivity2
import uni.huilefu.ui.CourseSectionActivity3
import uni.huilefu.ui.CourseStudyActivity2
import uni.huilefu.ui.CourseWeekActivity
import uni.huilefu.ui.DownLoadActivity
import uni.huilefu.ui.FineParentsActivity
import uni.huilefu.ui.LoveMyHomeActivity
import uni.huilefu.ui.PostFriendActivity
import uni.huilefu.ui.PublicPunchCard21Activity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.ui.TimeCourseActivity
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.ui.YoungerPrimaryTrain
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil

/**
 * Keeps the hosting activity for the lifetime of the view model: the observers use it, layout
 * managers take it as their context, and some banner destinations start from it.
 */
class HomeHotRecommentViewModel(
    private val activity: BaseActivity
) : ViewModel() {

    /**
     * A dp value with two uses: its Int form is the vertical item spacing for the education list,
     * and twice its dp2px value is the horizontal margin subtracted in the size calculations
     * below.
     */
    val marginLR = 14f
    /**
     * Fixed banner JSON in the shape {list:[...]}; its entries carry the same fields that
     * bannerTop reads, such as imgurl, type, couId and bgColor.
     */
    private val bannerTopData =
        "{\"list\":[{ \"imgurl\":\"https://app-images.example/apk/image/supper_study2.jpeg\",\"webUrl\":\"\",\"isButton\":true,\"type\":8,\"bgColor\":\"#8fc6f1\",\"attr5\":\"\",\"couId\":85,\"id\":0,\"title\":\"超级学爸营\",\"contentImageUrl\":\"\",\"freeVideoUrl\":\"\" }," +
                "{ \"imgurl\":\"https://media-images.example/image/aaaaaa.jpg\",\"webUrl\":\"\",\"isButton\":true,\"type\":7,\"bgColor\":\"#d4e2e5\",\"attr5\":\"\",\"couId\":98,\"id\":0,\"title\":\"父母教育入门课\",\"contentImageUrl\":\"\",\"freeVideoUrl\":\"\" }," +
                "{ \"imgurl\":\"https://app-images.example/apk/image/million_speech.jpg\",\"webUrl\":\"\",\"isButton\":true,\"type\":6,\"bgColor\":\"#dc2222\",\"attr5\":\"\",\"couId\":0,\"id\":0,\"title\":\"全民演讲活动\",\"contentImageUrl\":\"https://media-images.example/image/qmmyj.jpg\",\"freeVideoUrl\":\"https://media-videos.example/WeChat_20220304091509_1646356977457.mp4\" }," +
                "{ \"imgurl\":\"https://app-images.example/apk/image/national_speech.jpg\",\"isButton\":false,\"webUrl\":\"\",\"type\":6,\"bgColor\":\"#c82e35\",\"attr5\":\"\",\"couId\":0,\"id\":0,\"title\":\"全民演讲\",\"contentImageUrl\":\"https://media-images.example/image/qminfo.jpg\",\"freeVideoUrl\":\"https://media-videos.example/202203021004_1646202557713.mp4\" }," +
                "{ \"imgurl\":\"https://media-images.example/image/english.jpg\",\"webUrl\":\"\",\"type\":4,\"bgColor\":\"#B3D0E6\",\"attr5\":\"\",\"couId\":0,\"id\":0,\"title\":\"\",\"freeVideoUrl\":\"\" }," +
                "{ \"imgurl\":\"https://app-images.example/apk/image/parent_base_course.png\",\"webUrl\":\"\",\"type\":5,\"bgColor\":\"#b9b9b9\",\"attr5\":\"\",\"couId\":0,\"id\":83,\"title\":\"学习型家庭 · 父母基础课\",\"freeVideoUrl\":\"\" }" +
                "]}"


    /**家庭教育语音数据*/
    val homeEducation = MutableLiveData<List<FamilyEducationSection>>()
    /**
     * Backing list for HomeEducationAdapter; the adapter keeps this reference, so the list must be
     * changed in place and the adapter notified for the view to update.
     */
    val homeEducationList = mutableListOf<FamilyEducationSection>()
    /**免费公开课数据*/
    val freeStudy = MutableLiveData<List<SectionFree>>()
    /**
     * Backing list for HomeFreeStudyAdapter, used the same way as homeEducationList; click
     * positions index into it.
     */
    val freeStudyList = mutableListOf<SectionFree>()
    /**专长数据*/
    var zhuanChang = MutableLiveData<List<ZhuanChangX9>>()
    /**
     * Backing list for HomeZJZhuanChuangAdapter; click positions index into it.
     */
    val zhuangChangList = mutableListOf<ZhuanChangX9>()

    /**
     * 获取首页语音和视频数据
     */
    fun indexInfo() {
        // Offline path: a missing cache comes back as the empty default, and then nothing is
        // posted, so observers keep whatever they already show.
        if (!AppUtils.isNetwork()) {
            if (indexInfoCache().isEmpty()) return
            // indexInfoCache is called a second time here, so the preferences are read again
            // rather than reusing the string checked above.
            val homeDatum = Gson().fromJson(indexInfoCache(), HomeData::class.java)
            indexInfoSetData(homeDatum)
        } else indexInfoNet()
    }

    /**
     * 首页信息
     */
    private fun indexInfoNet() {
        // The result handler runs on the main thread because of observeOn.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .indexInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeData>(activity, "", false) {
                override fun onSuccess(t: BaseResp<HomeData>) {
                    // Writes the response back to JSON with the same Gson mapping, so the offline
                    // branch can rebuild an equal HomeData from the cache.
                    val jsonString = Gson().toJson(t.data)
                    SharedPreferencesUtil.setParam("MAIN_INDEX_INFO_CACHE", jsonString)
                    indexInfoSetData(t.data)
                }

                // Failures post nothing and leave the cached copy as it was.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    private fun indexInfoCache(): String {
        // Reads the same key that indexInfoNet writes; "" is the default when nothing has been
        // saved yet.
        return SharedPreferencesUtil.getParam("MAIN_INDEX_INFO_CACHE", "") as String
    }

    /**
     * Empty sections are not posted, so an empty list from the server or cache leaves the previous
     * LiveData value in place.
     */
    private fun indexInfoSetData(data: HomeData) {
        if (data.家庭教育.isNotEmpty()) {
            homeEducation.postValue(data.家庭教育)
        }
        if (data.sectionFree.isNotEmpty()) {
            freeStudy.postValue(data.sectionFree)
        }
    }

    /**
     * 获取专长列表接口
     */
    fun mainPage() {
        // Same offline and online split as indexInfo, using the MAIN_MAIN_PAGE_CACHE key.
        if (!AppUtils.isNetwork()) {
            if (mainPageCache().isEmpty()) {
                return
            }
            val zhuanChangData = Gson().fromJson(mainPageCache(), ZhuanChangData::class.java)
            setMainPageListData(zhuanChangData)
        } else {
            mainPageListNet()
        }
    }

    /**
     *从网络获取专长列表接口
     */
    fun mainPageListNet() {
        // Public, so callers can force a network refresh that skips the connectivity check; it is
        // then reached without that check.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .mainPageList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZhuanChangData>(activity, "", false) {
                override fun onSuccess(t: BaseResp<ZhuanChangData>) {
                    val jsonString = Gson().toJson(t.data)
                    // Cached before posting, so a later offline call to mainPage shows this
                    // response.
                    SharedPreferencesUtil.setParam("MAIN_MAIN_PAGE_CACHE", jsonString)
                    setMainPageListData(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Paired with the key written in mainPageListNet; both must change together.
     */
    private fun mainPageCache(): String {
        return SharedPreferencesUtil.getParam("MAIN_MAIN_PAGE_CACHE", "") as String
    }

    private fun setMainPageListData(data: ZhuanChangData) {
        // Only the list under key `9` of ZhuanChangData is published, and only when it is not
        // empty.
        if (data.`9`.isNotEmpty()) {
            zhuanChang.postValue(data.`9`)
        }
    }
    /**
     * Unlike the list sections, this value is posted whole, with no emptiness check, on both the
     * cached and the network path.
     */
    var aiNengRenSheng = MutableLiveData<AiNengRenShengData>()


    fun aNRS() {
        if (!AppUtils.isNetwork()) {
            if (aNRSCache().isEmpty()) {
                return
            }
            // Rebuilds the object saved by aNRSNet; no HomeData-style filtering is applied.
            val aiNengRenShengData = Gson().fromJson(aNRSCache(), AiNengRenShengData::class.java)
            aiNengRenSheng.postValue(aiNengRenShengData)
        } else {
            aNRSNet()
        }
    }

    /**
     *从网络获取aiNengRenSheng数据
     */
    private fun aNRSNet() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .aiNengRenSheng()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AiNengRenShengData>(activity, "") {
                override fun onSuccess(t: BaseResp<AiNengRenShengData>) {
                    val jsonString = Gson().toJson(t.data)
                    SharedPreferencesUtil.setParam("MAIN_ANRS_CACHE", jsonString)
                    aiNengRenSheng.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Paired with the key written in aNRSNet.
     */
    private fun aNRSCache(): String {
        return SharedPreferencesUtil.getParam("MAIN_ANRS_CACHE", "") as String
    }

    /**
     * Sets up a vertical list with marginLR spacing. A tap opens the course detail for that row,
     * passing an empty link as the last argument.
     */
    fun initHomeEducationAdapter(rv_home_education: RecyclerView) {
        val homeEducationAdapter = HomeEducationAdapter(R.layout.home_education_adapter, homeEducationList)
        rv_home_education.adapter = homeEducationAdapter
        rv_home_education.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // addItemDecoration appends, so calling this method twice on one RecyclerView doubles the
        // spacing.
        rv_home_education.addItemDecoration(
            SpacesItemTopUserWork(marginLR.toInt(), false)
        )
        homeEducationAdapter.notifyDataSetChanged()
        homeEducationAdapter.setOnItemClickListener { adapter, view, position ->
            if (!AppUtils.isNetwork()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                return@setOnItemClickListener
            }
            CourseDetailActivity.getInstance(
                homeEducationList[position].couId,
                homeEducationList[position].attr5,
                homeEducationList[position].id,
                ""
            )
        }
    }

    /**
     * Sets up a horizontal strip with 12 of right spacing. Unlike the education list, a tap passes
     * the row's sectionLink as the last argument.
     */
    fun initFreeStudyAdapter(rv_free: RecyclerView) {
        val homeFreeStudyAdapter = HomeFreeStudyAdapter(R.layout.home_free_study_adapter, freeStudyList)
        rv_free.adapter = homeFreeStudyAdapter
        rv_free.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_free.addItemDecoration(SpacesItemRightUserWork(12))
        homeFreeStudyAdapter.setOnItemClickListener { adapter, view, position ->
            if (!AppUtils.isNetwork()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                return@setOnItemClickListener
            }
            CourseDetailActivity.getInstance(
                freeStudyList[position].couId,
                freeStudyList[position].attr5,
                freeStudyList[position].id,
                freeStudyList[position].sectionLink
            )
        }
        // Called after the listener is set rather than before it, unlike the other two setup
        // methods; the order makes no difference to the result.
        homeFreeStudyAdapter.notifyDataSetChanged()
    }

    /**
     * Same horizontal layout and click handling as initFreeStudyAdapter, backed by
     * zhuangChangList.
     */
    fun initZhuangChangRecycle(rv_zhuangchuang: RecyclerView) {
        val homeZJZhuanChuangAdapter =
            HomeZJZhuanChuangAdapter(R.layout.home_zj_zhuang_chang_adapter, zhuangChangList)
        rv_zhuangchuang.adapter = homeZJZhuanChuangAdapter
        rv_zhuangchuang.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_zhuangchuang.addItemDecoration(
            SpacesItemRightUserWork(12)
        )
        homeZJZhuanChuangAdapter.notifyDataSetChanged()
        homeZJZhuanChuangAdapter.setOnItemClickListener { adapter, view, position ->
            if (!AppUtils.isNetwork()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                return@setOnItemClickListener
            }
            CourseDetailActivity.getInstance(
                zhuangChangList[position].couId,
                zhuangChangList[position].attr5,
                zhuangChangList[position].id,
                zhuangChangList[position].sectionLink
            )
        }
    }

    /**
     * 设置高度
     */
    fun setSayOrHearWH(iv_home_say: ImageView, iv_home_hear: ImageView, rlAiNeng: RelativeLayout) {
        // Two images side by side share the width left after both outer margins and a 14 dp gap.
        // For example, on a 1080 px screen where dp2px gives 84 for the margins and 42 for the
        // gap, each width is (1080-84-42)/2 = 477.
        val seyParams = iv_home_say.layoutParams
        seyParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(marginLR * 2) - AppUtils.dp2px(14f)) / 2
        // Keeps a 459:306 aspect ratio: 477*306/459 = 318 px high in the example above.
        seyParams.height = seyParams.width * 306 / 459
        iv_home_say.layoutParams = seyParams
        val hearParams = iv_home_hear.layoutParams
        hearParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(marginLR * 2) - AppUtils.dp2px(14f)) / 2
        // Uses the same formula as the say image, so both images always match in size.
        hearParams.height = hearParams.width * 306 / 459
        iv_home_hear.layoutParams = hearParams

        val aiNengParams = rlAiNeng.layoutParams
        // The block spans the full width minus both margins, e.g. 1080-84 = 996.
        aiNengParams.width = AppUtils.screenWidth() - AppUtils.dp2px(marginLR * 2)
        // Keeps a 750:450 ratio with integer division: 996*450/750 = 597.6, which truncates to
        // 597.
        aiNengParams.height = (aiNengParams.width * 450)/750
        rlAiNeng.layoutParams = aiNengParams
    }

    val homeDataLV = MutableLiveData<HomeNewData>()
    /**
     * Has no connectivity check and no cache, so when offline or on failure homeDataLV keeps its
     * previous value.
     */
    fun homeNewData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .homeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeNewData>() {
                override fun onSuccess(t: BaseResp<HomeNewData>) {
                    homeDataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * banner数据
     */
    val bannerTopLV = MutableLiveData<String>()
    /**
     * The listeners below keep this same list object, so its contents are replaced in place rather
     * than the list being reassigned.
     */
    val bannerTopList = mutableListOf<BannerData>()
    /**
     * The card is the screen width minus dp2px(40), with a 750:450 ratio. For example, if
     * dp2px(40) is 120 on a 1080 px screen, the card is 960 wide and 960*450/750 = 576 high.
     */
    fun bannerTop(cv_banner_top: CardView, banner: Banner<*, *>, bannerList: List<BannerData>) {
        val bannerParams = cv_banner_top.layoutParams
        bannerParams.width = AppUtils.screenWidth() - AppUtils.dp2px(40f)
        bannerParams.height = (bannerParams.width * 450)/750
        cv_banner_top.layoutParams = bannerParams

        // Copies the caller's list, so later changes to bannerList do not reach the listeners
        // until bannerTop is called again.
        bannerTopList.clear()
        bannerTopList.addAll(bannerList)
        val bannerTopUrlList = mutableListOf<String?>()
        // Builds the image URL list in the same order as bannerTopList, so a banner position maps
        // to the same item in both.
        bannerTopList.forEachIndexed { index, bannerData ->
            bannerTopUrlList.add(bannerData.imgurl)
            if (index == 0) {
                // Posts only the first item's colour up front; later colours come from
                // onPageSelected.
                bannerTopLV.postValue(bannerData.bgColor)
            }
        }
        (banner as Banner<String?, BannerImageAdapter<String?>>).apply {
            isAutoLoop(true)
            // Auto-advances every 5000 ms.
            setLoopTime(5000)
            setAdapter(object : BannerImageAdapter<String?>(bannerTopUrlList) {
                // A null holder is skipped; otherwise the image is loaded through Glide into that
                // holder's ImageView.
                override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                    holder?.let {
                        GlideUtil.loadImage(it.itemView, data, it.imageView)
                    }
                }
            })
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Guard for an empty banner, where indexing by position would throw.
                    if (bannerTopList.isEmpty()) return
                    // Each page change posts that item's bgColor, so observers can match the page
                    // background to the current banner.
                    bannerTopLV.postValue(bannerTopList[position].bgColor)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // Offline taps only show a toast. Online taps pick a destination by the item's type
            // code, using position as the index into bannerTopList.
            setOnBannerListener { data, position ->
                if (!AppUtils.isNetwork()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                    return@setOnBannerListener
                }
                // Type 4, and any code without a branch, does nothing.
                when (bannerTopList[position].type) {
                    1 -> {//课程
                        // Type 1 passes couId as both the first and third argument, with
                        // freeVideoUrl as the last.
                        CourseDetailActivity.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].attr5,
                            bannerTopList[position].couId,
                            bannerTopList[position].freeVideoUrl
                        )
                    }
                    2 -> {//h5
                        WebViewActivity.getInstance(activity, bannerTopList[position].webUrl)

                    }
                    3 -> {//下载应用
                        activity.startActivity(
                            Intent(activity, DownLoadActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    4 -> {}
                    5 -> {//活动页 本期主题 家庭会
                        // The last argument is true only when couId is 83.
                        SimpleCourseActivity.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].title,
                            bannerTopList[position].price,
                            bannerTopList[position].couId == 83
                        )
                    }
                    6 -> {//全民演讲
                        // Passes isButton through, so the destination decides from it whether to
                        // show its button.
                        LoveMyHomeActivity.getInstance(
                            bannerTopList[position].title,
                            bannerTopList[position].contentImageUrl,
                            bannerTopList[position].freeVideoUrl,
                            bannerTopList[position].isButton
                        )
                    }
                    7 -> {//父母教育
                        TimeCourseActivity.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].title,
                            bannerTopList[position].price
                        )
                    }
                    8 -> {//超级学爸营
                        CourseStudyActivity2.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].title,
                            bannerTopList[position].price,
                            bannerTopList[position].imgurl,
                            bannerTopList[position].headImg,
                            bannerTopList[position].courseIntroduce
                        )

                    }
                    9 -> {
                        CourseListDetailActivity.getInstance(
                            bannerTopList[position].title,
                            bannerTopList[position].couId
                        )

                    }
                    10 -> {//微课定制和巩固课模板
                        // Type 10 sends only couId and courseIntroduce.
                        CourseSectionActivity2.getInstance(bannerTopList[position].couId,bannerTopList[position].courseIntroduce)

                    }
                    11 -> {//社群晨课
                        CourseSectionActivity.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].courseIntroduce,
                            bannerTopList[position].courseType,
                            bannerTopList[position].imgurl,
                            bannerTopList[position].headImg
                        )

                    }
                    12 -> {//每日正能量
                        PostFriendActivity.getInstance("每日正能量")
                    }
                    13 -> {//能量加油站
                        AddOilActivity2.getInstance()
                    }
                    14 -> {//青少年回炉班
                        // Types 3 and 14 start from the constructor's activity, with
                        // FLAG_ACTIVITY_NEW_TASK.
                        activity?.let {
                            it.startActivity(
                                Intent(
                                    it,
                                    YoungerPrimaryTrain::class.java
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                    }
                    15 -> {//12周年会计划
                        CourseWeekActivity.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].title,
                            bannerTopList[position].price,
                            bannerTopList[position].imgurl,
                            bannerTopList[position].headImg,
                            bannerTopList[position].courseIntroduce
                        )

                    }
                    16 -> {//巩固课
                        CourseSectionActivity3.getInstance(
                            bannerTopList[position].couId,
                            bannerTopList[position].courseIntroduce,
                            bannerTopList[position].imgurl,
                            bannerTopList[position].headImg
                        )
                    }
                    17 -> {//健身打卡计划
                        // Types 17 and 19 start from the activity held in BaseActivity.activity,
                        // not from the constructor's activity.
                        val currentActivity = BaseActivity.activity
                        currentActivity.startActivity(
                            Intent(
                                currentActivity,
                                PublicPunchCard21Activity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    18 -> {//优秀父母
                        // couId is passed as a String here, unlike the other branches.
                        FineParentsActivity.getInstance(bannerTopList[position].couId.toString())
                    }
                    19 -> {//动物打卡赛
                        val currentActivity = BaseActivity.activity
                        currentActivity.startActivity(
                            Intent(
                                currentActivity,
                                AnimalGangsActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Factory that passes the hosting activity in, which the default no-argument ViewModel
     * construction cannot do. It ignores modelClass and always builds a HomeHotRecommentViewModel,
     * so it should only be asked for that class; the cast to T is unchecked because create is
     * generic.
     */
    class HomeHotRecommentViewModelFactory(
        private val activity: BaseActivity
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HomeHotRecommentViewModel(activity) as T
        }
    }


}
