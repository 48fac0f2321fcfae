/*
 * Builds a gated hub screen: one request fetches whether a course is purchased, another fills the
 * page's images, card targets and popup content, and a third fills a tabbed catalogue of
 * fragments. `initView` sets up card sizes and click handlers first, then starts the
 * purchase-status and catalogue requests. `loadData` runs only after the purchase-status request
 * ends. Every entry tap goes through `dialog()`, which reads the shared `isPay` flag and shows a
 * popup instead of navigating when it is false. The card handlers read nullable fields that
 * `loadData` fills, so a tap before that response arrives does nothing after the gate. `click`
 * routes a `HomeCourseData` item to another screen by its numeric type.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AddOilData
import uni.huilefu.bean.AddOilNew
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.HomeCourseData
import uni.huilefu.bean.MomOilData
import uni.huilefu.dialog.ImageTetDialog
import uni.huilefu.fragment.MomClassFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.AppUtils.Companion.dp2px
import uni.huilefu.utils.AppUtils.Companion.screenWidth
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class AddOilActivity2:BaseActivity() {

    /**
     * Set from `momOil` in `loadData`; while it is null, a tap on the teacher-wisdom row passes
     * the gate and does nothing.
     */
    private var momOildata: MomOilData? = null

    /**
     * Each of these four fields is filled by `loadData` and read only by the click handler of one
     * matching card.
     */
    private var mNewData: AddOilNew? = null

    private var teacherLecture: AddOilNew? = null

    private var mYounger:AddOilNew? = null

    private var mMoreAir:AddOilNew? = null

    /**
     * Stays false until the purchase-status response sets it, and stays false if that request
     * fails, so every gated tap then shows the popup.
     */
    var isPay = false

    companion object{
        const val TITLE = "TITLE"
        const val ID = "id"
        const val PRICE = "PRICE"
        const val TEACHER = "TEACHER"
        /**
         * Puts all four values as extras, using empty strings and 0 as defaults, and starts this
         * activity from the context returned by `getActivity()`.
         */
        fun getInstance(title:String="",id: Int = 0, price:String="",teacher:String=""){
            val intent = Intent(getActivity(), AddOilActivity2::class.java)
            intent.apply {
                putExtra(TITLE,title)
                putExtra(ID,id)
                putExtra(TEACHER,teacher)
                putExtra(PRICE,price)
            }
            getActivity().startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_add_oil2
    }

    override fun setTitle(): String {
        // Through `getInstance` the extra is at least an empty string; a launch without a TITLE
        // extra makes `getStringExtra` return null, and `!!` throws.
        return intent.getStringExtra(TITLE)!!
    }


    override fun initView() {

        findViewById<LinearLayout>(R.id.llTeacherWisdom).click {
            momOildata?.apply {
                if (!dialog()) return@click
                MomOilingActivity.getInstance(name, id, price,teacher)
            }
        }
        val ivLive = findViewById<ImageView>(R.id.ivLive)
        ivLive.click {
          if (!dialog()) return@click
          MomLiveListActivity.getInstance("直播预告")
       }


        val cvNew = findViewById<CardView>(R.id.cvNew)
        cvNew.let {
            // Two cards share one row. For example, with a 1080 px screen and 3x density, the
            // width is (1080 - 84 - 78) / 2 = 459 and the height is 459 * 450 / 750 = 275, after
            // integer truncation.
            it.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(26f)) / 2
            it.layoutParams.height = it.layoutParams.width * 450 / 750
            it.click {
                if (!dialog()) return@click
                mNewData?.apply {
                    // Throws if the `message` field of the loaded data, or its id, is null.
                    MomOilCourseActivity.getInstance(message!!.id!!)
                }
            }
        }
        val cvHotChild = findViewById<CardView>(R.id.cvHotChild)
        cvHotChild.let {
            it.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(26f)) / 2
            it.layoutParams.height = it.layoutParams.width * 450 / 750
            it.click {
                if (!dialog()) return@click
                mMoreAir?.apply {
                    MomOilCourseActivity.getInstance(message!!.id!!)
                }
            }
        }

        val cvYounger = findViewById<CardView>(R.id.cvYounger)
        cvYounger.let {
            it.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(26f)) / 2
            it.layoutParams.height = it.layoutParams.width * 450 / 750
            it.click {
                if (!dialog()) return@click
                mYounger?.apply {
                    // If `message` is null, `message?.id.toString()` yields the text "null" rather
                    // than throwing; `title!!` throws when the title is null.
                    MomTeacherActivity.getInstance(message?.id.toString(),title!!)
                }
            }
        }

        val cvTeacherLecture = findViewById<CardView>(R.id.cvTeacherLecture)
        cvTeacherLecture.let {
            it.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(26f)) / 2
            it.layoutParams.height = it.layoutParams.width * 450 / 750
            it.click {
                if (!dialog()) return@click
                teacherLecture?.apply {
                    MomTeacherActivity.getInstance(message?.id.toString(),title!!)
                }
            }
        }

        // These two requests run independently, and the catalogue tabs do not wait for the
        // purchase status.
        loadPayStatus()
        loadViewPager()
    }
    /**
     * Initial popup content; `loadData` overwrites both values with the server's dialog fields.
     */
    private var dialogTxt = "好人生加油站涵盖父母学习课程、青少年学习课程、职场达人学习课程，内容持续更新，精益求精，为家庭幸福加油！为孩子卓越加油！为父母智慧加油！为事业腾飞加油！请联系您的辅导师申请采购本服务！"
    private var dialogImageUrl = "https://cdn.example/image/83383de3a83dd98ec35f579e286b01c.jpg"
    fun loadData() {
         // The request runs on the IO scheduler and delivers results on the main thread, so the
         // view updates below happen on the UI thread.
         RetrofitFactory.INSTANCE.getService(APIService::class.java).addOil()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<AddOilData>(){
                override fun onSuccess(t: BaseResp<AddOilData>) {
                    t.data.apply {
                            // Later calls to `dialog()` show the server's image and text instead
                            // of the initial values.
                            dialogImageUrl = dialog.imageUrl
                            dialogTxt = dialog.title
                        val context = getActivity()
                        GlideUtil.getBitmap(context, teacherWisdom.newImgUrl) {
                            val ivTeacherWisdom = findViewById<ImageView>(R.id.ivTeacherWisdom)
                            ivTeacherWisdom.layoutParams.width = screenWidth()-dp2px(28f)
                            // The height keeps the bitmap's aspect ratio. For example, a width of
                            // 996 and a 750x300 bitmap give 996 * 300 / 750 = 398. `it!!` throws
                            // if the callback delivers a null bitmap.
                            ivTeacherWisdom.layoutParams.height = (ivTeacherWisdom.layoutParams.width*it!!.height)/it.width
                            ivTeacherWisdom.setImageBitmap(it)
                        }
                        mNewData = new
                        GlideUtil.loadImage(getActivity(),
                            new.smail, findViewById(R.id.ivNew)
                        )
                        // The qualifier is needed because, inside `apply`, the bare name resolves
                        // to the response's own `teacherLecture`; this assigns the activity field.
                        this@AddOilActivity2.teacherLecture = teacherLecture
                        GlideUtil.loadImage(getActivity(),
                            this.teacherLecture.smail, findViewById(R.id.ivTeacherLecture)
                        )
                        momOildata = momOil
                        // Replaces the title taken from the launch extra with the name from the
                        // response.
                        baseTitle.text = momOil.name
                        GlideUtil.getBitmap(context,newLive){
                            val ivLive = findViewById<ImageView>(R.id.ivLive)
                            ivLive.layoutParams.width = screenWidth()
                            ivLive.layoutParams.height = (ivLive.layoutParams.width*it!!.height)/it.width
                            ivLive.setImageBitmap(it)
                        }
                        mMoreAir = moreAir
                        GlideUtil.loadImage(getActivity(),
                            moreAir.smail, findViewById(R.id.ivHotChild)
                        )
                        mYounger = younger
                        GlideUtil.loadImage(getActivity(),
                         younger.smail, findViewById(R.id.ivYounger)
                        )


                        GlideUtil.getBitmap(context,oilParent.image){
                            val ivTypeParent = findViewById<ImageView>(R.id.ivTypeParent)
                            // The three type images share one row: each is a third of the screen
                            // width minus 84dp, and each height follows its bitmap's ratio.
                            ivTypeParent.layoutParams.width = (screenWidth()-dp2px(84f))/3
                            ivTypeParent.layoutParams.height = (ivTypeParent.layoutParams.width*it!!.height)/it.width
                            ivTypeParent.setImageBitmap(it)
                            // This handler is attached only after the bitmap arrives, so the image
                            // ignores taps until it is shown.
                            ivTypeParent.click {
                                if (!dialog()) return@click
                                MomOilCourseActivity.getInstance("130")
                            }
                        }
                        GlideUtil.getBitmap(context,oilYoung.image){
                            val ivTypeYounger = findViewById<ImageView>(R.id.ivTypeYounger)
                            ivTypeYounger.layoutParams.width = (screenWidth()-dp2px(84f))/3
                            ivTypeYounger.layoutParams.height = (ivTypeYounger.layoutParams.width*it!!.height)/it.width
                            ivTypeYounger.setImageBitmap(it)
                            ivTypeYounger.click {
                                if (!dialog()) return@click
                                MomOilCourseActivity.getInstance("131")
                            }
                        }
                        GlideUtil.getBitmap(context,oilZhiChang.image){
                            val ivTypeZhiChang = findViewById<ImageView>(R.id.ivTypeZhiChang)
                            ivTypeZhiChang.layoutParams.width = (screenWidth()-dp2px(84f))/3
                            ivTypeZhiChang.layoutParams.height = (ivTypeZhiChang.layoutParams.width*it!!.height)/it.width
                            ivTypeZhiChang.setImageBitmap(it)
                            ivTypeZhiChang.click {
                                if (!dialog()) return@click
                                MomOilCourseActivity.getInstance("132")
                            }
                        }
                    }
                }

                // A failure is ignored. The card fields stay null, and the popup keeps its initial
                // content.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    fun loadPayStatus(){
        RetrofitFactory.INSTANCE.getService(APIService::class.java).courseDetailPurchaseStatus("course/purchaseStatus/109")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(getActivity(), "", true){
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    // Throws if the response carries no `isPurchased` value.
                    isPay = t.data.isPurchased!!
                    // loadData is requested once the purchase status request ends, also on failure.
                    // The dialog() call on the next line runs before that response, so a first popup
                    // uses the initial dialogTxt and dialogImageUrl values.
                    loadData()
                    dialog()
                }

                // On failure, `isPay` stays false, but the page data is still requested.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                    loadData()
                }

            })
    }
    /**
     * Returns true when purchased. Otherwise it shows the image-and-text popup, which can be
     * dismissed by touching outside it, and returns false so the caller skips navigation. The
     * lambda given to the popup finishes this activity.
     */
    fun dialog():Boolean{
        if (!isPay) {
            // A new popup is built on each call, using whatever `dialogImageUrl` and `dialogTxt`
            // hold at that moment.
            val popuImat = ImageTetDialog(getActivity(), dialogImageUrl,dialogTxt) {
                finish()
            }
            val popupInfo = PopupInfo()
            popupInfo.isDismissOnTouchOutside = true
            popuImat.popupInfo = popupInfo
            popuImat.show()
            return false
        }
        return true
    }

    override fun wingetListener() {

    }

    /**
     *  加载课程目录
     */
    fun loadViewPager() {
        // Uses `getServiceAPP` with a full URL rather than the service used by the other two
        // requests.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .beautifulCourseCatalogue("https://web.example:443/api/huilefu/v1/course/catalogueList/32")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<List<BeautifulCourseCatalogData>>(){
                override fun onSuccess(t: BaseResp<List<BeautifulCourseCatalogData>>) {
                    val xTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    vpSetFragment(viewPager,xTabLayout,t.data)
                }

                // On failure, the ViewPager keeps no adapter and the tabs stay empty.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })

    }

    /**
     * Builds titles and fragments in two parallel lists in the same order, so tab i shows
     * `courseName` of item i above the fragment for that item's id.
     */
    fun vpSetFragment(viewPager: ViewPager, xTabLayout: XTabLayout, list:List<BeautifulCourseCatalogData>) {
        val list1=ArrayList<MomClassFragment>()
        val list2=ArrayList<String>()
        for (item in list){
            list2.add(item.courseName)
            list1.add(MomClassFragment.newInstance(item.id.toString()))
        }
        viewPager.adapter = MyViewPagerFragmentAdapter(getActivity().supportFragmentManager, list1.toMutableList(), list2.toMutableList())
        xTabLayout.setupWithViewPager(viewPager)
        // A limit equal to the page count keeps every tab's fragment alive. With an empty list,
        // the count is 0, and ViewPager falls back to its minimum limit of 1.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count//设置预加载数量
    }
    /**
     * Dispatches a home item to a screen by its type code. Without a network connection, it shows
     * a toast and opens nothing. Type 4 and any unlisted type fall into the empty else branch and
     * do nothing. This path is not gated by `dialog()`.
     */
    fun click(item: HomeCourseData) {
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return
        }
        when (item.type) {
            1 -> CourseDetailActivity.getInstance(item.couId, item.attr5, item.id, item.sectionLink)
            2 -> WebViewActivity.getInstance(getActivity(), item.webUrl)
            3 -> {
                val intent = Intent(getActivity(), DownLoadActivity::class.java)
                // The new-task flag lets the start succeed even when the context from
                // `getActivity()` is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getActivity().startActivity(intent)
            }
            5 -> {
                // The last argument is true only when `couId` equals 83.
                SimpleCourseActivity.getInstance(item.couId,item.title,item.price,item.couId == 83)
            }
            6 -> {
                LoveMyHomeActivity.getInstance(item.title,item.contentImageUrl,item.freeVideoUrl,item.isButton!!)
            }
            7 -> {
                TimeCourseActivity.getInstance(item.couId, item.title,item.price)
            }
            8 -> {
                CourseStudyActivity2.getInstance(
                    item.couId,
                    item.title,
                    item.price,
                    item.imgurl,
                    item.headImg,
                    item.courseIntroduce
                )
            }
            9 -> {
                CourseListDetailActivity.getInstance(item.title,item.couId)
            }
            10 -> {
                CourseSectionActivity2.getInstance(item.couId, item.courseIntroduce, item.listImg)
            }
            11 -> {
                CourseSectionActivity.getInstance(item.couId, item.courseIntroduce, item.courseType,item.imgurl ,item.headImg)
            }
            12 -> { PostFriendActivity.getInstance("每日正能量") }
            // Reopens this activity with all default extras, so its title starts as an empty
            // string.
            13 -> { getInstance() }
            14 ->{
                // Returns without navigating when `getActivity()` gives null.
                val activity = getActivity() ?: return
                val intent = Intent(activity, YoungerPrimaryTrain::class.java)
                `intent`.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            15 ->{
                CourseWeekActivity.getInstance(item.couId, item.title, item.price,item.imgurl,item.headImg,item.courseIntroduce)
            }
            16 ->{
                CourseSectionActivity3.getInstance(item.couId, item.courseIntroduce,item.imgurl,item.headImg)
            }
            17 ->{
                val intent = Intent(getActivity(), PublicPunchCard21Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getActivity().startActivity(intent)
            }
            18 ->{
                FineParentsActivity.getInstance(item.couId.toString())
            }
            19 ->{
                val intent = Intent(getActivity(), AnimalGangsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getActivity().startActivity(intent)
            }
            else -> {}
        }
    }

}
