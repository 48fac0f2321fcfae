/*
 * Builds the home screen: it sizes the promo cards, wires taps to start other screens, and fetches
 * the home payload once from initView through loadData. The Retrofit call runs on the io
 * scheduler, and its result comes back on the main thread. It then fills two image banners, a text
 * headline ticker, the course-kind list and eight shortcut buttons. Several fields keep data from
 * that response for later taps: bannerTopList, bannerLongList, aBannerList and button4Content.
 * Each banner tap uses the tapped position to look the full item back up in these fields.
 * initCourseRecycle runs before loadData, so mCourseAdapter already exists when the response
 * refills mCourseList.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.HomeCourseAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GrowTrainData
import uni.huilefu.bean.HomeNewBanner
import uni.huilefu.bean.HomeNewCourseKind
import uni.huilefu.bean.HomeNewData2
import uni.huilefu.bean.HomeNewHead
import uni.huilefu.music.ui.MusicList2Activity
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.AddOilActivity2
import uni.huilefu.ui.AnimalGangsActivity
import uni.huilefu.ui.BeautifulCourseActivity
import uni.huilefu.ui.BoutiqueReadingActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.CourseListDetailActivity
import uni.huilefu.ui.CourseSectionActivity
import uni.huilefu.ui.CourseSectionActivity2
import uni.huilefu.ui.CourseSectionActivity3
import uni.huilefu.ui.CourseStudyActivity2
import uni.huilefu.ui.CourseWeekActivity
import uni.huilefu.ui.DownLoadActivity
import uni.huilefu.ui.FineParentsActivity
import uni.huilefu.ui.GoodHabitActivity
import uni.huilefu.ui.HeadsListActivity
import uni.huilefu.ui.JinGoodAdviceActivity
import uni.huilefu.ui.LoveMyHomeActivity
import uni.huilefu.ui.MainFamilyActivity2
import uni.huilefu.ui.MoreCourseActivity
import uni.huilefu.ui.MoreFreeCourseActivity
import uni.huilefu.ui.PostFriendActivity
import uni.huilefu.ui.PublicPunchCard21Activity
import uni.huilefu.ui.ShortVideoListActivity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.ui.TimeCourseActivity
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.ui.WebViewNoTitleActivity2
import uni.huilefu.ui.YoungerPrimaryTrain
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.ViewPagerForScrollView
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.shareCourse

/**
 * 首页
 */
class HHomeFragmentNew: BaseFragment() {
    /**
     * Created in initCourseRecycle over mCourseList. It stays null until initView runs, which is
     * why loadData calls notifyDataSetChanged through a safe call.
     */
    var mCourseAdapter: HomeCourseAdapter? = null
    /**
     * Holds the contentUrl of the fourth button from the last response, and stays empty until one
     * arrives. The llButton4 listener checks it on each tap and falls back to a fixed image
     * address while it is empty.
     */
    private var button4Content = ""
    /**
     * Holds the headlines from the last response that had any. tvHeadMore shows a data-error toast
     * instead of opening the list while this is empty. That includes every tap before the first
     * successful load.
     */
    private val aBannerList = ArrayList<HomeNewHead>()
    override fun setLayoutId(): Int {
        return R.layout.home_fragment_new
    }

    /**
     * Called when the view is set up. It fixes the size of the four special cards, attaches the
     * course list and the two-tab pager, then starts the network load. Because of this order the
     * adapters and pager already exist when the response arrives.
     */
    override fun initView() {
        //样式设置
        //促销banner
        val cvBannerLong = view!!.findViewById<CardView>(R.id.cvBannerLong)
        //border width height
        val homeSpecialButton1 = view!!.findViewById<CardView>(R.id.homeSpecialButton1)
        // Two cards share one row: the screen width minus 40dp of margins, halved. At 1080px wide
        // and density 3, dp2px(40f) is 120, so the width is (1080-120)/2 = 480.
        homeSpecialButton1.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        // Keeps a 331:220 aspect ratio using integer division. With a width of 480, the height is
        // 480*220/331 = 105600/331, truncated to 319.
        homeSpecialButton1.layoutParams.height = (homeSpecialButton1.layoutParams.width * 220 / 331)
        // Every card click starts its screen from the host activity. If the fragment is detached,
        // activity is null and the click does nothing.
        homeSpecialButton1.click{
            activity?.let { context ->
                val intent = Intent(context, DownLoadActivity::class.java)
                // Adds FLAG_ACTIVITY_NEW_TASK to the intent, as every launch in this class does,
                // even though the context is the host activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        val homeSpecialButton4 = view!!.findViewById<CardView>(R.id.homeSpecialButton4)
        homeSpecialButton4.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        homeSpecialButton4.layoutParams.height = (homeSpecialButton4.layoutParams.width * 220 / 331)
        homeSpecialButton4.click {
            // Opens the short-video list filtered by this fixed category label. No context is
            // passed; the target's own getInstance starts the screen.
            ShortVideoListActivity.getInstance("风采少年")
        }
        val homeSpecialButton2 = view!!.findViewById<CardView>(R.id.homeSpecialButton2)
        homeSpecialButton2.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        homeSpecialButton2.layoutParams.height = (homeSpecialButton2.layoutParams.width * 220 / 331)
        homeSpecialButton2.click {
            // Does nothing at all while there is no user token, so a logged-out user gets no
            // feedback from this card.
            if (Globals.USER_TOKEN.isEmpty()) return@click
            // The page gets a query parameter: a default GrowTrainData serialized by Gson to JSON,
            // then URL-encoded. This keeps the JSON braces and quotes from breaking the query
            // string. The activity cast assumes the host is a BaseActivity.
            WebViewActivity.getInstance(activity as BaseActivity, "https://web.example/wxgh/#/usecode/getapp?para=${
                AppUtils.urlEncoded(
                    Gson().toJson(GrowTrainData())
                )
            }")
        }
        val homeSpecialButton3 = view!!.findViewById<CardView>(R.id.homeSpecialButton3)
        homeSpecialButton3.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        homeSpecialButton3.layoutParams.height = (homeSpecialButton3.layoutParams.width * 220 / 331)
        homeSpecialButton3.click {
            activity?.let { context ->
                val intent = Intent(context, JinGoodAdviceActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        //课程推荐
        initCourseRecycle(view!!.findViewById(R.id.recyclerView))
        val viewPager = view!!.findViewById<ViewPagerForScrollView>(R.id.viewPager)
        val xTabLayout = view!!.findViewById<XTabLayout>(R.id.xTabLayout)
        // Builds the two-tab pager. The tab order set there also decides what tvForward opens.
        setVFragment(viewPager, xTabLayout)
        //数据加载
        loadData()
        shareCourse(BaseActivity.getActivity(), false)
    }

    /**
     * Attaches the listeners that depend only on views and on fields filled later, never on the
     * response itself. The headline list, the button titles and button4Content are read only when
     * a tap happens.
     */
    override fun wingetListener() {
        //更多头条
        val tvHeadMore = view!!.findViewById<TextView>(R.id.tvHeadMore)
        tvHeadMore.click {
            if (aBannerList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@click
            }
            HeadsListActivity.getInstance(aBannerList)
        }
        val tvForward = view!!.findViewById<TextView>(R.id.tvForward)
        tvForward.click {
            // Reads the pager page at tap time. Page 0 is the recommended-course fragment and page
            // 1 is the free-course fragment, as added in setVFragment. Any other index opens
            // nothing.
            when (view!!.findViewById<ViewPagerForScrollView>(R.id.viewPager).currentItem) {
                0 -> activity?.let { context ->
                    val intent = Intent(context, MoreCourseActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                1 -> activity?.let { context ->
                    val intent = Intent(context, MoreFreeCourseActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llButton1).setOnClickListener {
            activity?.let { context ->
                val intent = Intent(context, GoodHabitActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llButton2).setOnClickListener {
            activity?.let { context ->
                val intent = Intent(context, MainFamilyActivity2::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llButton3).setOnClickListener {
            activity?.let { context ->
                val intent = Intent(context, BeautifulCourseActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llButton4).setOnClickListener {
            // Uses the label currently shown on tvTitle4 as the page title. loadData may have
            // replaced that label with the fourth button's server title. The two trailing
            // arguments are an empty video value and false.
            LoveMyHomeActivity.getInstance(view!!.findViewById<TextView>(R.id.tvTitle4).text.toString(),
                    if (button4Content.isEmpty()) "https://oss.example/apk/image/official.jpeg" else button4Content,
                    "", false)
        }
        view!!.findViewById<LinearLayout>(R.id.llButton5).setOnClickListener {
            activity?.let { context ->
                val intent = Intent(context, JinGoodAdviceActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llButton6).setOnClickListener {
            // Like llButton4, this passes the live tvTitle6 text. Any server title set by loadData
            // therefore becomes the target's title.
            PostFriendActivity.getInstance(view!!.findViewById<TextView>(R.id.tvTitle6).text.toString())
        }
        view!!.findViewById<LinearLayout>(R.id.llButton7).setOnClickListener {
            BoutiqueReadingActivity.getInstance(view!!.findViewById<TextView>(R.id.tvTitle7).text.toString())
        }
        view!!.findViewById<LinearLayout>(R.id.llButton8).setOnClickListener {
            activity?.let { context ->
                val intent = Intent(context, MusicList2Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun lazyLoad() {
    }

    /**
     * Stops auto-scrolling of the two image banners while the fragment is paused, and onResume
     * restarts them. The headline ticker in aBanner is not touched here.
     */
    override fun onPause() {
        super.onPause()
        view!!.findViewById<Banner<*, *>>(R.id.bannerTop)?.stop()
        view!!.findViewById<Banner<*, *>>(R.id.bannerLong)?.stop()
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<Banner<*, *>>(R.id.bannerTop)?.start()
        view!!.findViewById<Banner<*, *>>(R.id.bannerLong)?.start()
    }

    /**
     * Fills the vertical headline ticker with plain text rows that flip every 5000 ms. Tapping a
     * row opens that headline's url in a title-less web view titled 爱能头条.
     */
    fun aBanner(list: List<HomeNewHead>) {
        val banner = view!!.findViewById<Banner<HomeNewHead, BannerAdapter<HomeNewHead, TextViewHold>>>(R.id.aBanner)
        banner.isAutoLoop(true)
        banner.setLoopTime(5000)
        // Keeps at most the first four headlines. Six headlines give indices 0 to 3, while one
        // headline gives a list of one.
        val list2 = list.filterIndexed { index, _ -> index < 4 }
        banner.setAdapter(object : BannerAdapter<HomeNewHead, TextViewHold>(list2) {
            override fun onCreateHolder(parent: ViewGroup?, viewType: Int): TextViewHold {
                // Rows are built in code rather than inflated from a layout. Each is a single
                // line, 11sp, in the primary color, and cut with an ellipsis at the end, so long
                // titles never wrap.
                val textView = TextView(parent!!.context)
                textView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setTextColor(AppUtils.getColor(R.color.colorPrimary))
                textView.textSize = 11f
                textView.setSingleLine()
                textView.ellipsize = TextUtils.TruncateAt.END
                return TextViewHold(textView)
            }

            override fun onBindView(
                holder: TextViewHold?,
                data: HomeNewHead?,
                position: Int,
                size: Int
            ) {
                // Reads from the full list rather than list2. This gives the same item because
                // list2 is the leading slice of list and position stays inside it.
                holder?.textView?.text = list[position].title
            }
        })
        // The url is force-unwrapped, so a headline with a null url throws when tapped.
        banner.setOnBannerListener { _, position ->
            WebViewNoTitleActivity2.getInstance(
                activity as BaseActivity,
                list[position].url!!,
                "爱能头条",
                true
            )
        }
    }

    /**
     * Pairs two child fragments with their tab labels in one adapter backed by
     * childFragmentManager. Both fragments receive the pager itself.
     */
    fun setVFragment(viewPager: ViewPagerForScrollView, xTabLayout: XTabLayout) {
        val list = ArrayList<BaseFragment>()
        list.add(HomeCourseDataFragment(viewPager))
        list.add(HomeFreeCourseDataFragment(viewPager))
        val listS = listOf("课程推荐", "免费课程").toMutableList()
        val myViewPagerFragmentAdapter = MyViewPagerFragmentAdapter(childFragmentManager, list, listS)
        viewPager.adapter = myViewPagerFragmentAdapter
        xTabLayout.setupWithViewPager(viewPager)
        val adapter2 = viewPager.adapter as MyViewPagerFragmentAdapter
        val tabNum = adapter2.count
        // Sets the off-screen limit to the page count, which is 2 here. Both pages stay alive and
        // keep their loaded data when the user switches tabs.
        viewPager.offscreenPageLimit = tabNum
        viewPager.currentItem = 0

        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // Calls resetHeight for the new page index before switching to it. This way the pager
            // takes that page's height inside the scroll view, and a short page does not keep a
            // taller page's height.
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    viewPager.resetHeight(it.position)
                    viewPager.currentItem = tab.position
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {}

            override fun onTabReselected(tab: XTabLayout.Tab?) {}
        })
    }

    /**
     * Holds the full items behind the long banner. The adapter only receives image URL strings, so
     * the click listener looks up the tapped position here to find type, ids and text.
     */
    private val bannerLongList = ArrayList<HomeNewBanner>()
    /**
     * Renders the wide promo banner and dispatches taps by the item's type code. It runs again on
     * every response and replaces the previous items.
     */
    fun bannerLong(
        cvBannerLong: CardView,
        bannerLong: Banner<*, *>,
        bannerList: List<HomeNewBanner>
    ) {
        val layoutParams = cvBannerLong.layoutParams
        // The card spans the screen minus 28dp and keeps a 1024:224 ratio. At 1080px and density 3
        // this is 1080-84 = 996 wide and 996*224/1024 = 217 high after truncation.
        layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        layoutParams.height = (layoutParams.width * 224 / 1024)
        cvBannerLong.layoutParams = layoutParams
        // Clears the list before refilling it, so a repeated load never appends duplicates. It
        // must also stay index-aligned with the image list passed to the adapter below.
        bannerLongList.clear()
        bannerLongList.addAll(bannerList)
        val list = ArrayList<String>()
        bannerLongList.forEach {
            list.add(it.imgurl)
        }
        val indicator = CircleIndicator(activity)
        // Registers the fragment as the lifecycle owner, so the banner follows the fragment's
        // lifecycle on its own, in addition to the manual start and stop in onResume and onPause.
        bannerLong.addBannerLifecycleObserver(this).setIndicator(indicator)
        bannerLong.isAutoLoop(true)
        bannerLong.setLoopTime(5000)
        (bannerLong as Banner<String, BannerImageAdapter<String>>).setAdapter(
            object : BannerImageAdapter<String>(list) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    holder?.let {
                        GlideUtil.loadImage(it.itemView, data, it.imageView)
                    }
                }

            })
        bannerLong.setOnBannerListener { _, position ->
            if (!AppUtils.isNetwork()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                return@setOnBannerListener
            }
            // Chooses the target screen from the tapped item's type. A type missing from these
            // branches, such as 4 or anything above 19, matches nothing, and the tap does nothing.
            when (bannerLongList[position].type) {
                1 -> {
                    CourseDetailActivity.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].attr5,
                        bannerLongList[position].id,
                        bannerLongList[position].freeVideoUrl
                    )
                }
                2 -> {
                    WebViewActivity.getInstance(
                        activity as BaseActivity,
                        bannerLongList[position].webUrl
                    )
                }
                3 -> {
                    activity?.let { context ->
                        val intent = Intent(context, DownLoadActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                5 -> {
                    // The last argument is true only when couId is exactly 83. Every other course
                    // gets false.
                    SimpleCourseActivity.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].title,
                        bannerLongList[position].price,
                        bannerLongList[position].couId == 83
                    )
                }
                6 -> {
                    LoveMyHomeActivity.getInstance(
                        bannerLongList[position].title,
                        bannerLongList[position].contentImageUrl,
                        bannerLongList[position].freeVideoUrl,
                        bannerLongList[position].isButton
                    )
                }
                7 -> {
                    TimeCourseActivity.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].title,
                        bannerLongList[position].price
                    )
                }
                8 -> {
                    CourseStudyActivity2.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].title,
                        bannerLongList[position].price,
                        bannerLongList[position].imgurl,
                        bannerLongList[position].headImg,
                        bannerLongList[position].courseIntroduce,
                    )
                }
                9 -> {
                    CourseListDetailActivity.getInstance(
                        bannerLongList[position].title,
                        bannerLongList[position].couId
                    )
                }
                10 -> {
                    CourseSectionActivity2.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].courseIntroduce,
                        bannerLongList[position].listImg
                    )
                }
                11 -> {
                    CourseSectionActivity.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].courseIntroduce,
                        bannerLongList[position].courseType,
                        bannerLongList[position].imgurl,
                        bannerLongList[position].headImg
                    )
                }
                12 -> {
                    // Ignores the banner item and reuses the current tvTitle6 text, exactly as the
                    // llButton6 shortcut does.
                    PostFriendActivity.getInstance(view!!.findViewById<TextView>(R.id.tvTitle6).text.toString())
                }
                13 -> {
                    AddOilActivity2.getInstance()
                }
                14 -> {
                    activity?.let { context ->
                        val intent = Intent(context, YoungerPrimaryTrain::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                15 -> {
                    CourseWeekActivity.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].title,
                        bannerLongList[position].price,
                        bannerLongList[position].imgurl,
                        bannerLongList[position].headImg,
                        bannerLongList[position].courseIntroduce
                    )
                }
                16 -> {
                    CourseSectionActivity3.getInstance(
                        bannerLongList[position].couId,
                        bannerLongList[position].courseIntroduce,
                        bannerLongList[position].imgurl,
                        bannerLongList[position].headImg
                    )
                }
                17 -> {
                    activity?.let { context ->
                        val intent = Intent(context, PublicPunchCard21Activity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                18 -> {
                    // Passes the course id converted to a string. For example, couId 42 becomes
                    // "42".
                    FineParentsActivity.getInstance(bannerLongList[position].couId.toString())
                }
                19 -> {
                    activity?.let { context ->
                        val intent = Intent(context, AnimalGangsActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Receives the first top-banner item's bgColor on each load. postValue hands it to observers
     * on the main thread. Nothing is posted when the banner list is empty.
     */
    val bannerTopLV = MutableLiveData<String>()

    /**
     * Mirrors bannerLongList for the top banner. It is the lookup table the click listener uses to
     * turn a tapped position back into a full item.
     */
    val bannerTopList = mutableListOf<HomeNewBanner>()
    /**
     * Renders the top promo banner, using the same type dispatch as bannerLong, and also publishes
     * the first item's background color.
     */
    fun banner(cv_banner_top: CardView, banner: Banner<*, *>, bannerList: List<HomeNewBanner>) {
        val layoutParams = cv_banner_top.layoutParams
        // Keeps a 750:450 ratio under 40dp of side margin. At 1080px and density 3 this is 960
        // wide and 960*450/750 = 576 high.
        layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(40f)
        layoutParams.height = (layoutParams.width * 450 / 750)
        cv_banner_top.layoutParams = layoutParams
        bannerTopList.clear()
        bannerTopList.addAll(bannerList)
        val list = ArrayList<String>()
        bannerTopList.forEachIndexed { index, homeNewBanner ->
            list.add(homeNewBanner.imgurl)
            // Only index 0 posts a color, so the value observers see always belongs to the first
            // slide, not to the slide currently on screen.
            if (index == 0) {
                bannerTopLV.postValue(homeNewBanner.bgColor)
            }
        }
        val indicator = CircleIndicator(activity)
        banner.addBannerLifecycleObserver(this).setIndicator(indicator)
        banner.isAutoLoop(true)
        banner.setLoopTime(5000)
        (banner as Banner<String, BannerImageAdapter<String>>).setAdapter(
            object : BannerImageAdapter<String>(list) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    holder?.let {
                        GlideUtil.loadImage(it.itemView, data, it.imageView)
                    }
                }
            })
        banner.setOnBannerListener { _, position ->
            if (!AppUtils.isNetwork()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                return@setOnBannerListener
            }
            // Uses the same type-code table as the long banner, so both banners send the same type
            // to the same screen. Unmatched types do nothing.
            when (bannerTopList[position].type) {
                1 -> {
                    CourseDetailActivity.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].attr5,
                        bannerTopList[position].id,
                        bannerTopList[position].freeVideoUrl
                    )
                }
                2 -> {
                    WebViewActivity.getInstance(
                        activity as BaseActivity,
                        bannerTopList[position].webUrl
                    )
                }
                3 -> {
                    activity?.let { context ->
                        val intent = Intent(context, DownLoadActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                5 -> {
                    SimpleCourseActivity.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].title,
                        bannerTopList[position].price,
                        bannerTopList[position].couId == 83
                    )
                }
                6 -> {
                    LoveMyHomeActivity.getInstance(
                        bannerTopList[position].title,
                        bannerTopList[position].contentImageUrl,
                        bannerTopList[position].freeVideoUrl,
                        bannerTopList[position].isButton
                    )
                }
                7 -> {
                    TimeCourseActivity.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].title,
                        bannerTopList[position].price
                    )
                }
                8 -> {
                    CourseStudyActivity2.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].title,
                        bannerTopList[position].price,
                        bannerTopList[position].imgurl,
                        bannerTopList[position].headImg,
                        bannerTopList[position].courseIntroduce,
                    )
                }
                9 -> {
                    CourseListDetailActivity.getInstance(
                        bannerTopList[position].title,
                        bannerTopList[position].couId
                    )
                }
                10 -> {
                    CourseSectionActivity2.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].courseIntroduce,
                        bannerTopList[position].listImg
                    )
                }
                11 -> {
                    CourseSectionActivity.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].courseIntroduce,
                        bannerTopList[position].courseType,
                        bannerTopList[position].imgurl,
                        bannerTopList[position].headImg
                    )
                }
                12 -> {
                    PostFriendActivity.getInstance(view!!.findViewById<TextView>(R.id.tvTitle6).text.toString())
                }
                13 -> {
                    AddOilActivity2.getInstance()
                }
                14 -> {
                    activity?.let { context ->
                        val intent = Intent(context, YoungerPrimaryTrain::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                15 -> {
                    CourseWeekActivity.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].title,
                        bannerTopList[position].price,
                        bannerTopList[position].imgurl,
                        bannerTopList[position].headImg,
                        bannerTopList[position].courseIntroduce
                    )
                }
                16 -> {
                    CourseSectionActivity3.getInstance(
                        bannerTopList[position].couId,
                        bannerTopList[position].courseIntroduce,
                        bannerTopList[position].imgurl,
                        bannerTopList[position].headImg
                    )
                }
                17 -> {
                    // Uses the fragment's context rather than activity. If the fragment is
                    // detached, both are null and nothing starts.
                    context?.let { ctx ->
                        val intent = Intent(ctx, PublicPunchCard21Activity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    }
                }
                18 -> {
                    FineParentsActivity.getInstance(bannerTopList[position].couId.toString())
                }
                19 -> {
                    context?.let { ctx ->
                        val intent = Intent(ctx, AnimalGangsActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Row holder for the headline ticker. It keeps a typed reference to the TextView it wraps, so
     * onBindView can set text without casting itemView.
     */
    class TextViewHold(view: TextView) : RecyclerView.ViewHolder(view) {
        val textView = view
    }

    /**
     * 课程分类列表
     */
    val mCourseList = ArrayList<HomeNewCourseKind>()

    /**
     * Attaches a vertical list backed by mCourseList. loadData later refills that same list in
     * place and calls notifyDataSetChanged instead of building a new adapter.
     */
    private fun initCourseRecycle(recyclerView: RecyclerView) {
        mCourseAdapter = HomeCourseAdapter(mCourseList)
        recyclerView.adapter = mCourseAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mCourseAdapter?.notifyDataSetChanged()
        mCourseAdapter?.setOnItemClickListener { _, _, _ ->
        }

    }

    /**
     * Fetches the home payload, then fills the long banner, the top banner, the headlines, the
     * course kinds and the buttons in that order. A failure is ignored, so the screen keeps its
     * layout defaults and any data from an earlier success.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).homeNewData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeNewData2>() {
                override fun onSuccess(t: BaseResp<HomeNewData2>) {
                    // The response can arrive after the view is destroyed. Returning here prevents
                    // every view lookup below from failing on a null view.
                    if (view == null) return
                    val homeNewData2 = t.data
                    bannerLong(
                        view!!.findViewById<CardView>(R.id.cvBannerLong),
                        view!!.findViewById<Banner<*, *>>(R.id.bannerLong),
                        homeNewData2.longList
                    )
                    banner(
                        view!!.findViewById<CardView>(R.id.cvBannerTop),
                        view!!.findViewById<Banner<*, *>>(R.id.bannerTop),
                        homeNewData2.bannerList
                    )
                    //加载头条
                    if (!homeNewData2.headLines.heads.isNullOrEmpty()) {
                        aBannerList.clear()
                        aBannerList.addAll(homeNewData2.headLines.heads)
                        aBanner(homeNewData2.headLines.heads)
                        GlideUtil.loadImage(
                            activity,
                            homeNewData2.headLines.icon,
                            view!!.findViewById<ImageView>(R.id.ivHeadImg)
                        )
                    }
                    // Replaces the course kinds wholesale. An empty courseKinds array therefore
                    // empties the list on screen.
                    mCourseList.clear()
                    mCourseList.addAll(homeNewData2.courseKinds)
                    mCourseAdapter?.notifyDataSetChanged()
                    //加载按钮
                    homeNewData2.buttons.forEachIndexed { index, it ->
                        when (index) {
                            0 -> {
                                // Skips the image load when the icon string is empty, so the slot
                                // keeps its default drawable while its title is still replaced.
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon1)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle1).setText(it.title)
                            }
                            1 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon2)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle2).setText(it.title)
                            }
                            2 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon3)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle3).setText(it.title)
                            }
                            3 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon4)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle4).setText(it.title)
                                // Only the fourth button records its contentUrl. llButton4 reads
                                // it later, and an empty value there selects the fixed fallback
                                // image.
                                button4Content = it.contentUrl
                            }
                            4 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon5)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle5).setText(it.title)
                            }
                            5 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon6)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle6).setText(it.title)
                            }
                            6 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon7)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle7).setText(it.title)
                            }
                            7 -> {
                                if (it.appIcon.isNotEmpty()) {
                                    GlideUtil.loadImage(
                                        activity,
                                        it.appIcon,
                                        view!!.findViewById<ImageView>(R.id.ivIcon8)
                                    )
                                }
                                view!!.findViewById<TextView>(R.id.tvTitle8).setText(it.title)
                            }
                        }
                    }
                }

                // Failures are not reported to the user, and no retry is scheduled.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
}
