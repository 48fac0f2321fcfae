/*
 * Shows a screen of course entry cards and a short course list, locked behind a purchase check.
 * initView sizes each card from the screen width, wires the card clicks and the list, then calls
 * checkPurchaseStatus. When that check succeeds, it stores isPay and starts loadData, which fills
 * the card images, dialog text and card targets, and courseData, which fills the list. Each card
 * and tag click calls dialog() and stops when it returns false; dialog() shows the purchase prompt
 * while isPay is false. List taps skip that check and go through click(), which opens a screen
 * chosen by the item's type.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.HomeCourseDataAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AddOilData
import uni.huilefu.bean.AddOilNew
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.HomeCourseBean
import uni.huilefu.bean.HomeCourseData
import uni.huilefu.bean.MomOilData
import uni.huilefu.dialog.ImageTetDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.AppUtils.Companion.dp2px
import uni.huilefu.utils.AppUtils.Companion.screenWidth
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class AddOilActivity : BaseActivity() {

    /**
     * These card targets stay null until loadData succeeds, and each card's click handler returns
     * early while its target is null.
     */
    private var momOildata: MomOilData? = null
    private var mYounger: AddOilNew? = null
    private var teacherLecture: AddOilNew? = null
    private var mMoreAir: AddOilNew? = null
    /**
     * Stays false until checkPurchaseStatus gets a response, so every gated click shows the prompt
     * before then.
     */
    var isPay = false
    var mAdapter: HomeCourseDataAdapter? = null
    private var mNewData: AddOilNew? = null
    /**
     * Default prompt text and image, used by dialog() until loadData replaces both with server
     * values.
     */
    private var dialogTxt: String =
        "好人生加油站涵盖父母学习课程、青少年学习课程、职场达人学习课程，内容持续更新，精益求精，为家庭幸福加油！为孩子卓越加油！为父母智慧加油！为事业腾飞加油！请联系您的辅导师申请采购本服务！"
    private var dialogImageUrl =
        "https://cdn.example/image/83383de3a83dd98ec35f579e286b01c.jpg"
    /**
     * The TITLE extra is read with !!, so the activity relies on being started with that extra;
     * getInstance always adds it, even when the title is empty.
     */
    override fun setTitle(): String = intent.getStringExtra(TITLE)!!

    companion object {

        const val TITLE = "TITLE"
        const val ID = "id"
        const val PRICE = "PRICE"
        const val TEACHER = "TEACHER"


        /**
         * Every argument has a default, so a bare getInstance() opens the screen with an empty
         * title and id 0.
         */
        fun getInstance(
            title: String = "",
            id: Int = 0,
            price: String = "",
            teacher: String = ""
        ) {
            val bundle = Intent(activity, AddOilActivity::class.java)
            bundle.putExtra(TITLE, title)
            bundle.putExtra(ID, id)
            bundle.putExtra(TEACHER, teacher)
            bundle.putExtra(PRICE, price)
            activity.startActivity(bundle)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_add_oil

    override fun initView() {


        val cvTeacherWisdom = findViewById<CardView>(R.id.cvTeacherWisdom)
        // Each card is as wide as the screen minus dp2px(28f), with height fixed by a ratio. For
        // example, if the screen is 1080 and dp2px(28f) is 84, the width is 996 and the height is
        // 996*425/1020 = 415.
        cvTeacherWisdom.layoutParams.width = screenWidth() - dp2px(28f)
        cvTeacherWisdom.layoutParams.height = cvTeacherWisdom.layoutParams.width * 425 / 1020
        // The momOildata check comes before dialog(), so until loadData succeeds a tap on this
        // card does nothing, not even showing the prompt.
        cvTeacherWisdom.click {
            //智慧课程
            val data = momOildata ?: return@click
            if (!dialog()) return@click
            MomOilingActivity.getInstance(data.name, data.id, data.price, data.teacher)
        }

        val cvLive = findViewById<CardView>(R.id.cvLive)
        cvLive.layoutParams.width = screenWidth() - dp2px(28f)
        // With the same 996 width, 996*244/1024 gives 237 after integer division.
        cvLive.layoutParams.height = cvLive.layoutParams.width * 244 / 1024
        cvLive.click {

            if (!dialog()) return@click

            //直播图片
            MomLiveListActivity.getInstance("直播预告")

        }

        val cvNew = findViewById<CardView>(R.id.cvNew)
        // Two cards share a row with a gap of dp2px(6f). If that is 18, each card is
        // (1080-84-18)/2 = 489 wide and 489*450/750 = 293 tall.
        cvNew.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(6f))/2
        cvNew.layoutParams.height = cvNew.layoutParams.width *450/750
        cvNew.click {

            if (!dialog()) return@click

            val aon = mNewData?:return@click
          MomOilCourseActivity
                .getInstance(aon.message?.id!!)
        }
        val cvHotChild = findViewById<CardView>(R.id.cvHotChild)
        cvHotChild.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(6f))/2
        cvHotChild.layoutParams.height = cvHotChild.layoutParams.width *450/750
        cvHotChild.click {

            if (!dialog()) return@click
            //热门
            val aon = mMoreAir?:return@click
            MomOilCourseActivity
                .getInstance(aon.message?.id!!)
        }
        val cvYounger = findViewById<CardView>(R.id.cvYounger)
        cvYounger.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(6f))/2
        cvYounger.layoutParams.height = cvYounger.layoutParams.width *450/750
        cvYounger.click {
            if (!dialog()) return@click
         val aon = mYounger?:return@click
            MomTeacherActivity
                .getInstance(aon.message?.id.toString(),
                    aon.title!!)
        }
        val cvTeacherLecture = findViewById<CardView>(R.id.cvTeacherLecture)
        cvTeacherLecture.layoutParams.width = (screenWidth() - dp2px(28f) - dp2px(6f))/2
        cvTeacherLecture.layoutParams.height = cvTeacherLecture.layoutParams.width *450/750
        cvTeacherLecture.click {
            if (!dialog()) return@click
            val aon = teacherLecture?:return@click
            MomTeacherActivity
                .getInstance(aon.message?.id.toString(),
                    aon.title!!)
        }


        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)

        // Runs after initRecycle, so mAdapter already exists when courseData later notifies it.
        checkPurchaseStatus()
    }

    /**
     * The five tags open the same screen with the same first argument; only the second argument
     * differs, from 0 to 4 by tag order.
     */
    override fun wingetListener() {

        val tvTag1 = findViewById<TextView>(R.id.tvTag1)
        tvTag1.click {
            if (!dialog()) return@click
            MomClassActivity
                .getInstance(32,0)
        }
        val tvTag2 = findViewById<TextView>(R.id.tvTag2)
        tvTag2.click {
            if (!dialog()) return@click
            MomClassActivity
                .getInstance(32,1)
        }
        val tvTag3 = findViewById<TextView>(R.id.tvTag3)
        tvTag3.click {
            if (!dialog()) {
                return@click
            }
            MomClassActivity
                .getInstance(32,2)
        }
        val tvTag4 = findViewById<TextView>(R.id.tvTag4)
        tvTag4.click {
            if (!dialog()) {
                return@click
            }
            MomClassActivity
                .getInstance(32,3)
        }

        val tvTag5 = findViewById<TextView>(R.id.tvTag5)
        tvTag5.click {
            if (!dialog()) return@click
            MomClassActivity
                .getInstance(32,4)
        }


    }

    fun loadData() {

        // Called only from checkPurchaseStatus's success path. It fills the cards and stores the
        // objects that their click handlers read.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).addOil()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AddOilData>() {
                override fun onSuccess(t: BaseResp<AddOilData>) {
                    val data = t.data
                    findViewById<TextView>(R.id.tvRecycleTitle).text = data.recycleTitle
                    // Later calls to dialog() use this server image and text instead of the
                    // defaults.
                    dialogImageUrl = data.dialog.imageUrl
                    dialogTxt = data.dialog.title
                    GlideUtil.loadImage(activity, data.teacherWisdom.imgUrl,
                        findViewById(R.id.ivTeacherWisdom))
                    mNewData = data.new
                    GlideUtil.loadImage(activity, data.new.imgUrl,
                        findViewById(R.id.ivNew))
                    teacherLecture = data.teacherLecture
                    GlideUtil.loadImage(activity, data.teacherLecture.imgUrl,
                        findViewById(R.id.ivTeacherLecture))

                    momOildata = data.momOil
                    // Replaces the title that setTitle took from the intent.
                    baseTitle.text = data.momOil.name

                    // data.live is passed straight in as the image source, unlike the other cards,
                    // which use an imgUrl field.
                    GlideUtil.loadImage(activity, data.live,
                        findViewById(R.id.ivLive))

                    mMoreAir = data.moreAir
                    GlideUtil.loadImage(activity, data.moreAir.imgUrl,
                        findViewById(R.id.ivHotChild))
                    mYounger = data.younger
                    GlideUtil.loadImage(activity, data.younger.imgUrl,
                        findViewById(R.id.ivYounger))

                }

                // On failure nothing is stored, so every card keeps returning early and the prompt
                // keeps its default content.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })

    }

    fun checkPurchaseStatus() {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java).courseDetailPurchaseStatus("course/purchaseStatus/109")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(activity, "", true) {
                // 更新UI
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    // isPay is set before dialog() runs, so the prompt appears only for users who
                    // have not purchased.
                    isPay = t.data.isPurchased
                    loadData()
                    courseData()
                    // The two loads above answer later on the main thread, so this first prompt
                    // uses whatever dialog text and image are set at this moment; on first load
                    // those are the defaults.
                    dialog()
                }

                // A failed check leaves isPay false and loads nothing, so only the list taps and
                // the card size settings work.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Returns true when purchased. Otherwise it shows the prompt and returns false, and callers
     * treat false as a signal to stop.
     */
    fun dialog(): Boolean {

        if (!isPay) {
            // The trailing lambda finishes this activity whenever ImageTetDialog invokes it.
            val viewone =
                ImageTetDialog(activity, dialogImageUrl, dialogTxt) { finish() }
            viewone.popupInfo = PopupInfo().apply {
                // Lets the user close the prompt by tapping outside it and stay on this screen.
                isDismissOnTouchOutside = true
            }
            viewone.show()
            return false
        }
        return true
    }


    //动态内容
    val mList = ArrayList<HomeCourseData>()
    /**
     * Fetches the home course list and shows at most its first eight entries.
     */
    fun courseData() {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java).homeNewCourseData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeCourseBean>() { // 更新UI

                override fun onSuccess(t: BaseResp<HomeCourseBean>) {

                    // Clears before refilling, so repeated successes replace the list instead of
                    // adding duplicates.
                    mList.clear()
                    // Keeps indices 0 to 7: a 12-item response shows 8 entries, a 5-item response
                    // shows all 5, and an empty one leaves the list empty.
                    mList.addAll(t.data.list
                        .filterIndexed { index, _ ->
                            index < 8
                        })
                    // mList is refilled in place, and this call refreshes the adapter that
                    // initRecycle built over it.
                    mAdapter?.notifyDataSetChanged()

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }


    private fun initRecycle(recyclerView: RecyclerView) {
        // The adapter is built over mList, which courseData refills later; this call starts it
        // with an empty list.
        mAdapter = HomeCourseDataAdapter(R.layout.adapter_home_course_data, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                10,
                false
            )
        )
        mAdapter?.notifyDataSetChanged()
        // Reads the item by position from mList, the same list the adapter was given.
        mAdapter?.setOnItemClickListener { adapter, view, position ->

            val data = mList[position]
            click(data)
        }

    }

    fun click(item: HomeCourseData) {
        // Without a network connection, a toast is shown and no screen is opened.
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return
        }

        // Each type opens a different screen; types with no branch here, such as 4 or anything
        // above 19, do nothing.
        when (item.type) {
            1 -> {
                CourseDetailActivity
                    .getInstance(item.couId, item.attr5,
                        item.id, item.sectionLink)
            }
            2 -> {
                //跳转自己学习网站
                WebViewActivity
                    .getInstance(activity, item.webUrl)
            }
            3 -> {
                //已经下载课程
                activity.startActivity(
                    Intent(activity, DownLoadActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            5 -> {
                // The last argument is true only when couId is 83.
                SimpleCourseActivity.getInstance(item.couId, item.title,
                    item.price, item.couId == 83)
            }
            6 -> {
                LoveMyHomeActivity.getInstance(item.title, item.contentImageUrl,
                    item.freeVideoUrl, item.isButton)
            }
            7 -> {
                TimeCourseActivity.getInstance(item.couId, item.title, item.price
                )
            }
            8 -> {
                CourseStudyActivity2.getInstance(
                    item.couId, item.title, item.price, item.imgurl, item.headImg, item.courseIntroduce)
            }
            9 -> {
                CourseListDetailActivity.getInstance(item.title, item.couId)
            }
            10 -> {
                CourseSectionActivity2.getInstance(item.couId, item.courseIntroduce, item.listImg)
            }
            11 -> {
                CourseSectionActivity.getInstance(item.couId, item.courseIntroduce, item.courseType,
                    item.imgurl, item.headImg)
            }
            12 -> {
                PostFriendActivity.getInstance(
                    "每日正能量")
            }
            13 -> {
                //加油站  AddOilActivity
                AddOilActivity.getInstance()
            }
            14 -> {
                // 少年训练
                activity?.let {
                    it.startActivity(
                        Intent(it, YoungerPrimaryTrain::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            15 -> {
                CourseWeekActivity.getInstance(item.couId, item.title, item.price, item.imgurl,
                    item.headImg, item.courseIntroduce)
            }
            16 -> {
                CourseSectionActivity3.getInstance(item.couId, item.courseIntroduce, item.imgurl,
                    item.headImg)
            }
            17 -> {
                // 21天打卡
                activity.startActivity(
                    Intent(activity, PublicPunchCard21Activity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            18 -> {
                // 精益父母
                FineParentsActivity.getInstance(item.couId.toString())
            }
            19 -> {
                // 小动物
                activity.startActivity(
                    Intent(activity, AnimalGangsActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

    }

}
