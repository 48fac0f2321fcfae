/*
 * Backs a course detail screen: it wires three list views, sets up the video player and collapsing
 * toolbar, maps a radio-button tab bar to scroll positions, loads course data and runs a purchase
 * through WeChat Pay or Alipay. loadData fetches the course first and only on success calls
 * comment() and teacher(), whose results arrive through the three LiveData fields.
 * appBarLayoutState is shared state: the toolbar offset listener writes it and onScroll reads it
 * to move the video into or out of its small floating window. A purchase runs in order: pay()
 * stores the order number and WeChat fields, a Handler message turns them into a WeChat request,
 * and payResult() later queries the stored order number. initVideoView must run before any path
 * that restores videoController.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseDetailCatalogueNewAdapter
import uni.huilefu.adapter.BeautifulCourseToTeacherAdapter
import uni.huilefu.adapter.BeautifulTeacherCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulComment
import uni.huilefu.bean.BeautifulCommentBean
import uni.huilefu.bean.BeautifulCommentData
import uni.huilefu.bean.BeautifulCourseDetailData
import uni.huilefu.bean.BeautifulTeacher
import uni.huilefu.bean.BeautifulTeacherListBean
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.PayData
import uni.huilefu.bean.StatusListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseOrderActivity2
import uni.huilefu.ui.BeautifulTeacherDetailActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.OnScrollChangeNestScrollView
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.live.MyStandardVideoController
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.pay.AlipayUtils

/**
 * courseId selects the course for the detail URL, the comment and teacher requests and the -1
 * guard in pay(), while beautifulId is the value sent as "courseId" in the pay request.
 */
class BeautifulCourseDetailViewModel2(
    private val activity: BaseActivity,
    private val courseId: Int,
    private val beautifulId: Int
) : ViewModel() {

    var mAdapter: BeautifulCourseDetailCatalogueNewAdapter? = null
    var mTeacherAdapter: BeautifulCourseToTeacherAdapter? = null
    var mCommentAdapter: BeautifulTeacherCommentAdapter? = null

    /**
     * Stays -1 until pay() stores the chosen type, which the success callback reads back to pick
     * the payment branch.
     */
    var mPayType = -1

    /**
     * partnerId through sign are filled in pay()'s WeChat branch and read only by the handler when
     * it builds the PayReq.
     */
    var partnerId: String? = null

    var prepayId: String? = null

    var nonceStr: String? = null

    var timeStamp: String? = null

    var sign: String? = null

    /**
     * Set on every successful pay response, whatever the payment type; payResult() does nothing
     * while it is null or empty.
     */
    var outTradeNo: String? = null

    /**
     * Written by the app bar offset listener and read by onScroll to decide when the video enters
     * or leaves the small floating window.
     */
    private var appBarLayoutState = 0 //0展开，1折叠
    /**
     * Assigned only in initVideoView; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoController: GestureVideoController

    /**
     * Created at construction time; Kotlin runs initializers and init blocks in declaration order,
     * so api already exists when the init block below registers it.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, null)

    init {
        if (api.registerApp("YOUR_WECHAT_APP_ID")) {
            logE("WeChatPayDemoActivity", "向微信APP注册成功")
        }

    }

    /**
     * These are filled with postValue from network callbacks, so observers get the last value even
     * if several posts arrive before the main thread runs.
     */
    val dataLV = MutableLiveData<BeautifulCourseDetailData>()
    val commentLV = MutableLiveData<BeautifulCommentBean>()
    val teacherLV = MutableLiveData<BeautifulTeacherListBean>()
    /**
     * The adapters keep these same list instances, so changing a list and then notifying its
     * adapter updates what is shown.
     */
    val mList = arrayListOf<String>()
    val mCommentList = arrayListOf<BeautifulCommentData>()

    val mTeacherList = mutableListOf<BeautifulTeacherListData>()

    /**
     * All options are set before init(), which applies them to the activity window.
     */
    fun initImmersionBar(): ImmersionBar =
        ImmersionBar.with(activity).apply {
            navigationBarEnable(false)
            navigationBarWithKitkatEnable(false)
            keyboardEnable(true)
            statusBarDarkFont(true, 0.2f)
            fullScreen(true)
            init()
        }


    /**
     * Empty until loadData succeeds, so the collapsed toolbar shows no title before then.
     */
    private var mCourseName = ""

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulCourseDetailCatalogueNewAdapter(R.layout.adapter_beautiful_course_detail_catalogue, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
        // The click listener is registered but does nothing.
        mAdapter?.setOnItemClickListener { _, _, _ ->
        }
    }

    fun initTeacherRecycle(recyclerView: RecyclerView) {
        mTeacherAdapter = BeautifulCourseToTeacherAdapter(R.layout.adapter_course_to_beautiful_teacher, mTeacherList)
        recyclerView.adapter = mTeacherAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemRightUserWork(mDp = 10))
        mTeacherAdapter?.notifyDataSetChanged()
        // The position i indexes mTeacherList, the same list the adapter shows, so it picks the
        // tapped teacher's id.
        mTeacherAdapter?.setOnItemClickListener { _, _, i ->
            BeautifulTeacherDetailActivity2.getInstance(mTeacherList[i].id)
        }
    }

    fun initCommentRecycle(recyclerView: RecyclerView) {
        mCommentAdapter = BeautifulTeacherCommentAdapter(R.layout.adapter_beautiful_teacher_comment, mCommentList)
        recyclerView.adapter = mCommentAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), RecyclerView.VERTICAL, false)
        mCommentAdapter?.notifyDataSetChanged()
        mCommentAdapter?.setOnItemClickListener { _, _, _ ->
        }
    }

    fun initVideoView(videoView: VideoView<*>) {
        // The cast throws ClassCastException if the helper returns another controller type; this
        // controller is kept so it can be restored after the floating window closes.
        videoController = videoControllerCanFull(activity, false) as GestureVideoController
        videoView.apply {
            setVideoController(videoController)
            setLooping(true)
            // The floating window is one third of the screen wide and one fifth tall, e.g. 360 x
            // 216 px on a 1080 px wide screen.
            setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))

            layoutParams.width = AppUtils.screenWidth()
            // Keeps a 16:9 frame; multiplying before dividing limits integer truncation, e.g. 1080
            // * 1080 / 1920 = 607 (607.5 truncated).
            layoutParams.height = (layoutParams.width * 1080) / 1920

        }
    }

    fun setTitleToCollapsingToolbarLayout(
        toolbar: Toolbar, appBarLayout: AppBarLayout, video: RelativeLayout,
        videoView: VideoView<*>, collapsingToolbarLayout: CollapsingToolbarLayout
    ) {
        activity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            activity.finish()
        }
        // Once the bar has scrolled up by half the video height (offset -300 or less for a 600 px
        // video) the dark back icon and course name are shown, otherwise the white icon and an
        // empty title; the expanded title is transparent, so only the collapsed title is visible.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset <= -video.height / 2) {
                toolbar.setNavigationIcon(R.mipmap.back)
                collapsingToolbarLayout.title = mCourseName
                collapsingToolbarLayout.setExpandedTitleColor(activity.resources.getColor(R.color.color_transparent))
                collapsingToolbarLayout.setCollapsedTitleTextColor(activity.resources.getColor(R.color.color_0f0f0f))
            } else {
                toolbar.setNavigationIcon(R.mipmap.white_back)
                collapsingToolbarLayout.title = ""
            }
            // Fully collapsed means abs(offset) has reached totalScrollRange, giving state 1; any
            // smaller offset gives state 0 and queues a UI-thread check that closes the floating
            // window and restores the gesture controller.
            appBarLayoutState = if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                1
            } else {
                ThreadUtils.runOnUiThread {
                    // The check reads appBarLayoutState when it runs, not when it was queued.
                    if (videoView.isTinyScreen() && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
                0
            }
        })
    }

    /**
     * Each child must be a RadioButton or the cast throws; the checked one gets dark 14 sp text,
     * the rest grey 12 sp. The section tops are the values passed at call time.
     */
    fun onCheckedChange(
        radioGroup: RadioGroup, nestedScrollView: OnScrollChangeNestScrollView, llFeedbackTop: Int, llCommentTop: Int,
        llCatalogueTop: Int
    ) {
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val btn = radioGroup.getChildAt(i) as RadioButton
            btn.setTextColor(if (btn.isChecked) btn.resources.getColor(R.color.color_0f0f0f) else btn.resources.getColor(R.color.color_999999))
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (btn.isChecked) 14f else 12f)
            if (btn.isChecked) {
                logE("TTTT", "选择 $i")
                when (i) {
                    0 -> {
                        // Index 0 scrolls to the top at once, while the other tabs post their
                        // scroll so it runs after layout work already queued on the view.
                        nestedScrollView.scrollTo(0, 0)
                    }
                    1 -> {
                        nestedScrollView.post { nestedScrollView.scrollTo(0, llFeedbackTop) }
                    }
                    2 -> {
                        nestedScrollView.post { nestedScrollView.scrollTo(0, llCommentTop) }
                    }
                    3 -> {
                        nestedScrollView.post { nestedScrollView.scrollTo(0, llCatalogueTop) }
                    }
                }
            }
        }
    }

    /**
     * Applies the same checked and unchecked styling by index, but does not change which button is
     * checked and does not scroll.
     */
    fun setChecked(select: Int, radioGroup: RadioGroup) {
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val btn = radioGroup.getChildAt(i) as RadioButton
            btn.setTextColor(if (i == select) btn.resources.getColor(R.color.color_0f0f0f) else btn.resources.getColor(R.color.color_999999))
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (i == select) 14f else 12f)
        }
    }

    /**
     * Does nothing in full screen. Both checks can run in one call: after the first branch starts
     * the floating window the state is still 1, so the second branch does not close it again.
     */
    fun onScroll(videoView: VideoView<*>) {
        if (!videoView.isFullScreen()) {
            if (appBarLayoutState == 1 && videoView.isPlaying() && !videoView.isTinyScreen()) {
                videoView.startTinyScreen()
                // The floating window gets its own new controller; startPlayGone is called on it
                // right after it is attached.
                val controller: MyStandardVideoController = uni.huilefu.utils.videoController(activity, false)
                videoView.setVideoController(controller)
                controller.startPlayGone()
            }

            if (videoView.isTinyScreen() && appBarLayoutState == 0) {
                videoView.stopTinyScreen()
                videoView.setVideoController(videoController)
            }
        }
    }


    /**
     * Sends the course id as a string inside a JSON BeautifulComment body along with the fixed
     * values 0 and 1, and hands the response data to commentLV.
     */
    fun comment() {
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        service.beautifulCourseComment(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(
                    BeautifulComment(
                        0,
                        1, courseId.toString()
                    )
                ).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCommentBean>() {


                override fun onSuccess(t: BaseResp<BeautifulCommentBean>) {
                    commentLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })

    }

    /**
     * The detail request puts courseId into the URL path; the other requests in this class send it
     * in a JSON body.
     */
    fun loadData() {

        val observable =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .beautifulCourseDetail("https://api.example:443/api/huilefu/v1/course/catalogue/$courseId")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<BeautifulCourseDetailData>(activity) {
            override fun onSuccess(t: BaseResp<BeautifulCourseDetailData>) {
                // Without data the method shows a toast and stops, so comments and teachers are
                // requested only after a valid detail response.
                if (t.data == null) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    return
                }
                // The name is stored before the title listener needs it for the collapsed toolbar.
                mCourseName = t.data.courseName

                comment()
                teacher()
                dataLV.postValue(t.data)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

            }

        })

    }

    /**
     * Sends a JSON BeautifulTeacher built from courseId and hands the response data to teacherLV.
     */
    fun teacher() {
        val service = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        service.beautifulCourseTeacherList(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(BeautifulTeacher(courseId)).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTeacherListBean>() {
                override fun onSuccess(t: BaseResp<BeautifulTeacherListBean>) {
                    teacherLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }


    /**
     * For payType 3 the body holds courseId = beautifulId as text and payType = "3"; 3 takes the
     * WeChat branch and 4 the Alipay branch.
     */
    fun pay(payType: Int) {
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }

        mPayType = payType

        val parameterMaps: MutableMap<String, String?> = mutableMapOf(
            "courseId" to this.beautifulId.toString(),
            "payType" to payType.toString()
        )

        val observable = RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCoursePay(
            parameterMaps.requestBody()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<PayData>(BaseActivity.getActivity()) {
            override fun onSuccess(t: BaseResp<PayData>) {
                this@BeautifulCourseDetailViewModel2.outTradeNo = t.data.outTradeNo
                // 3: WeChat Pay, 4: Alipay
                if (mPayType == 3) {
                    // If WeChat is not installed, the response only leaves outTradeNo set and no
                    // payment starts.
                    if (AppUtils.isWxAPPInstalled(BaseActivity.getActivity())) {

                        partnerId = t.data.appRequest.partnerid

                        prepayId = t.data.appRequest.prepayid

                        nonceStr = t.data.appRequest.nonceStr

                        timeStamp = t.data.appRequest.timeStamp

                        sign = t.data.appRequest.sign

                        // The WeChat fields go through member properties because the message
                        // carries only its what code, 65535, which the handler matches.
                        val msg = Message()
                        msg.what = 65535
                        handler.sendMessage(msg)
                    }
                } else if (mPayType == 4) {
                    // The Alipay path passes the server's requestForm straight to AlipayUtils and
                    // does not call payResult() here.
                    AlipayUtils.payV2(
                        BaseActivity.getActivity(), t.data.requestForm,
                        object : StatusListener {
                            override fun onStatus(status: Boolean) {
                                ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                            }
                        }
                    )
                }

            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

            }

        })
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                65535 -> {

                    // The request is built from the fields stored by pay(), with a fixed
                    // packageValue and extData "beautiful"; sendReq only reports whether the
                    // request was handed to WeChat.
                    val request = PayReq()
                    request.appId = "YOUR_WECHAT_APP_ID"
                    request.partnerId = this@BeautifulCourseDetailViewModel2.partnerId
                    request.prepayId = this@BeautifulCourseDetailViewModel2.prepayId
                    request.packageValue = "Sign=WXPay"
                    request.nonceStr = this@BeautifulCourseDetailViewModel2.nonceStr
                    request.timeStamp = this@BeautifulCourseDetailViewModel2.timeStamp
                    request.sign = this@BeautifulCourseDetailViewModel2.sign
                    request.extData = "beautiful"
                    if (api.sendReq(request)) {
                        logE("WeChatPayDemoActivity", "调用true")
                    } else {
                        logE("WeChatPayDemoActivity", "调用fail")
                    }
                }

            }
        }
    }

    class BeautifulCourseDetailViewModelFactory(
        private val activity: BaseActivity,
        private val courseId: Int,
        private val beautifulId: Int
    ) :
        ViewModelProvider.Factory {
        /**
         * modelClass is ignored and an instance of this view model is always returned through an
         * unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulCourseDetailViewModel2(activity, courseId, beautifulId) as T
        }
    }


    fun payResult() {
        // Returns until a pay response has set outTradeNo, which is why the !! below cannot fail.
        if (outTradeNo.isNullOrEmpty()) return

        val parameterMaps: MutableMap<String, String?> = mutableMapOf(
            "outTradeNo" to outTradeNo!!
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCourseResult(parameterMaps.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>() {

                override fun onSuccess(t: BaseResp<PayData>) {
                    // FLAG_ACTIVITY_NEW_TASK is added to the intent before the order screen
                    // starts, and the success toast follows.
                    activity.startActivity(Intent(activity, BeautifulCourseOrderActivity2::class.java).apply {
                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    ToastUtil.showShortToast("购买成功")
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

}
