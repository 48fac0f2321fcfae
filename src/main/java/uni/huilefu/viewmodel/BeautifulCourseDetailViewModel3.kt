/*
 * Backs a course detail screen: it loads the course catalogue into dataLV, moves the header video
 * between full-width, tiny-window and full-screen modes as the app bar collapses, and starts a
 * WeChat or Alipay payment. The offset listener set up in setTitleToCollapsingToolbarLayout
 * records in appBarLayoutState whether the bar is fully collapsed, and onScroll reads that flag to
 * shrink or restore the video. Both paths reuse the full-size controller, so initVideoView must
 * run first. pay stores the WeChat order fields in properties and then messages the handler, which
 * reads them to build and send the WeChat request.
 */
package uni.huilefu.viewmodel

import android.os.Handler
import android.os.Message
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseDetailData
import uni.huilefu.bean.PayData
import uni.huilefu.bean.StatusListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.pay.AlipayUtils
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull

/**
 * Built by BeautifulCourseDetailViewModelFactory; courseId selects the catalogue to load and is
 * checked before paying, while beautifulId is the id sent in the pay request.
 */
class BeautifulCourseDetailViewModel3(
    private val activity: BaseActivity,
    private val courseId: Int,
    private val beautifulId: Int
) :
    ViewModel() {

    /**
     * Channel of the last pay call, -1 until pay runs; the success callback branches on it, 3
     * taking the WeChat path and 4 the Alipay path, and any other value only stores the order
     * number.
     */
    var mPayType: Int = -1

    /**
     * Full-size controller made in initVideoView and reattached whenever the video leaves the tiny
     * window; reading it before initVideoView throws because it is lateinit.
     */
    private lateinit var videoController: GestureVideoController

    /**
     * WeChat order fields copied from the pay response and read later by the handler when it
     * builds the PayReq.
     */
    var partnerId: String? = null

    var prepayId: String? = null

    var nonceStr: String? = null

    var timeStamp: String? = null

    var sign: String? = null

    /**
     * Order number from the last successful pay response, stored for every channel.
     */
    var outTradeNo: String? = null

    /**
     * WeChat API bound to the activity; init registers the app id with it before any pay request
     * can be sent.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, null)

    /**
     * 1 while the app bar is fully collapsed, 0 otherwise; written by the offset listener and read
     * by onScroll.
     */
    private var appBarLayoutState = 0

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the view model, so the
     * request is sent on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Only the message code set in pay's WeChat branch sends a request; the order fields
            // come from the properties stored just before that message was sent.
            if (msg.what == 0xffff) {
                val req = PayReq()
                req.appId = "wx_app_id_placeholder"
                req.partnerId = partnerId
                req.prepayId = prepayId
                req.packageValue = "Sign=WXPay"
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp
                req.sign = "MD5"
                req.extData = "beautiful"
                // sendReq reports only whether the request was handed to WeChat, not whether
                // payment succeeded, and the result is only logged.
                val result = api.sendReq(req)
                if (result) {
                    logE("WeChatPayDemoActivity", "调用true")
                } else {
                    logE("WeChatPayDemoActivity", "调用fail")
                }
            }
        }
    }

    /**
     * Passes the activity and both ids into the constructor, which the default provider cannot
     * supply; it returns this view model whatever modelClass is requested.
     */
    class BeautifulCourseDetailViewModelFactory(
        private val activity: BaseActivity,
        private val courseId: Int,
        private val beautifulId: Int
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulCourseDetailViewModel3(activity, courseId, beautifulId) as T
        }
    }

    /**
     * Registers the app id once per view model; success is logged and failure produces no message.
     */
    init {
        if (api.registerApp("wx_app_id_placeholder")) {
            logE("WeChatPayDemoActivity", "向微信APP注册成功")
        }
    }

    fun initImmersionBar() = ImmersionBar.with(activity).apply {
        navigationBarEnable(false)
        navigationBarWithKitkatEnable(false)
        keyboardEnable(true)
        statusBarDarkFont(true, 0.2f)
        fullScreen(true)
        init()
    }


    fun initVideoView(videoView: VideoView<*>) {
        videoController = videoControllerCanFull(activity, false) as GestureVideoController
        videoView.setVideoController(videoController)
        videoView.setLooping(true)
        // The tiny window is a third of the screen width wide and a fifth tall, e.g. 360 x 216 on
        // a 1080-px-wide screen.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        // Example: a 1080-px width gives 1080 * 1080 / 1920 = 607 px height, integer division
        // dropping the .5.
        videoView.layoutParams.width = AppUtils.screenWidth()
        // keep a 16:9 aspect ratio
        videoView.layoutParams.height = videoView.layoutParams.width * 1080 / 1920
    }

    /**
     * Filled by loadData's success callback and shown as the collapsed toolbar title; empty until
     * data arrives.
     */
    private var mCourseName: String? = ""

    /**
     * Full-screen playback is left alone. When the bar is collapsed and the video is playing in
     * place, it moves to the tiny window under a new controller with its controls hidden; once the
     * state is back to 0, the tiny window closes and the full-size controller returns.
     */
    fun onScroll(videoView: VideoView<*>) {
        if (videoView.isFullScreen) return
        if (appBarLayoutState == 1) {
            if (videoView.isPlaying && !videoView.isTinyScreen) {
                videoView.startTinyScreen()
                val controller = videoController(activity, false)
                videoView.setVideoController(controller)
                controller.startPlayGone()
            }
        }
        if (videoView.isTinyScreen && appBarLayoutState == 0) {
            videoView.stopTinyScreen()
            videoView.setVideoController(videoController)
        }
    }

    /**
     * Makes the toolbar the action bar, lets its navigation button finish the activity, and
     * listens to app bar offsets to swap the title and back icon and to keep appBarLayoutState
     * current.
     */
    fun setTitleToCollapsingToolbarLayout(
        toolbar: Toolbar,
        appBarLayout: AppBarLayout,
        video: RelativeLayout,
        videoView: VideoView<*>,
        collapsingToolbarLayout: CollapsingToolbarLayout
    ) {
        activity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            activity.finish()
        }
        // verticalOffset is 0 when expanded and grows negative as the bar collapses; with a 600-px
        // video, an offset of -301 passes -300 and switches to the dark back icon and course
        // title, while -299 keeps the white icon and an empty title.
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
            // Fully collapsed means the offset magnitude reaches totalScrollRange, giving 1; any
            // smaller offset gives 0 and also asks the UI thread to close the tiny window and
            // restore the full-size controller.
            appBarLayoutState = if (abs(verticalOffset) >= appBarLayout.totalScrollRange)
                1
            else {
                ThreadUtils.runOnUiThread {
                    if (videoView.isTinyScreen && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
                0
            }
        })
    }

    val dataLV: MutableLiveData<BeautifulCourseDetailData> = MutableLiveData()
    /**
     * Fetches the catalogue for courseId on the io scheduler and delivers on the main thread; a
     * response without data shows an error toast and leaves dataLV unchanged, and the onFailure
     * override adds no handling.
     */
    fun loadData() {
        val url = "https://api.example:443/api/v1/course/catalogue/$courseId"
        val observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCourseDetail(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<BeautifulCourseDetailData>(activity) {
            override fun onSuccess(t: BaseResp<BeautifulCourseDetailData>) {
                if (t.data == null) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    return
                }
                // The name is stored before posting so the collapsed title can already show it.
                mCourseName = t.data.courseName
                dataLV.postValue(t.data)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            }

        })
    }

    /**
     * A courseId of -1 is rejected with a toast; otherwise beautifulId and payType go into the
     * request body and a successful response starts the flow matching mPayType.
     */
    fun pay(payType: Int) {
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        mPayType = payType
        val map = mutableMapOf("courseId" to "$beautifulId", "payType" to "$payType")
        val observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCoursePay(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<PayData>(BaseActivity.getActivity()) {
            override fun onSuccess(t: BaseResp<PayData>) {
                val data = t.data
                outTradeNo = data.outTradeNo

                when (mPayType) {
                    3 -> {
                        // Without WeChat installed nothing further happens; the fields are stored
                        // first because the handler reads them from the properties, not from the
                        // message.
                        if (AppUtils.isWxAPPInstalled(BaseActivity.getActivity())) {
                            partnerId = data.appRequest.partnerid
                            prepayId = data.appRequest.prepayid
                            nonceStr = data.appRequest.nonceStr
                            timeStamp = data.appRequest.timeStamp
                            sign = data.appRequest.sign
                            val message = Message()
                            message.what = 0xffff
                            handler.sendMessage(message)
                        }
                    }
                    4 -> {
                        // The success toast is shown whatever status the listener reports.
                        AlipayUtils.payV2(BaseActivity.getActivity(), data.requestForm,
                            object : StatusListener {
                                override fun onStatus(status: Boolean) {
                                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_pay_success))
                                }
                            })
                    }
                }
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}

        })
    }
}
