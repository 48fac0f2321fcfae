/*
 * Runs a teacher detail screen that has a video player in a collapsing header and a list of
 * comments below it. loadData fetches the teacher for teacherId and, on success, starts comment()
 * for the same id, posting the results to dataLV and commentLV. The AppBarLayout listener set up
 * in setTitleToCollapsingToolbarLayout swaps the back icon and title and records whether the
 * header is fully collapsed in appBarLayoutState. onScroll reads that state to move a playing
 * video into a small floating window when collapsed and back when expanded. initVideoView must run
 * first, because videoController is lateinit and both paths reattach it.
 */
package uni.huilefu.viewmodel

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.create
import android.widget.RelativeLayout
import kotlin.math.abs
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulComment
import uni.huilefu.bean.BeautifulCommentBean
import uni.huilefu.bean.BeautifulCommentData
import uni.huilefu.bean.TeacherDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull

class BeautifulTeacherDetailViewModel(private val activity: BaseActivity, private val teacherId: Int) : ViewModel() {
    /**
     *--------------初始化状态栏--------------
     */
    fun initImmersionBar(): ImmersionBar {
        // Returned so the caller can hold the bar. fullScreen(true).init() comes last so the
        // settings above are already in place when the bar is applied.
        val mImmersionBar =
                ImmersionBar.with(activity)
        mImmersionBar.navigationBarEnable(false)
        mImmersionBar.navigationBarWithKitkatEnable(false)
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.statusBarDarkFont(true, 0.2f)
        mImmersionBar.fullScreen(true).init()
        return mImmersionBar
    }

    private lateinit var videoController: GestureVideoController//播放器控制器

    /**
     *--------------播放器界面--------------
     */
    fun initVideoView(videoView: VideoView<*>) {
        // The cast assumes videoControllerCanFull returns a GestureVideoController. This full-size
        // controller is kept so it can be put back whenever the tiny window closes.
        videoController = videoControllerCanFull(activity, false) as GestureVideoController
        videoView.setVideoController(videoController)
        videoView.setLooping(true)
        // The tiny window is a third of the screen width by a fifth of it. For example, a 1080px
        // screen gives 360×216.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Gives a 16:9 height using integer division: 1080 wide × 1080 / 1920 = 607.
        videoView.layoutParams.height = videoView.layoutParams.width * 1080 / 1920
    }

    /**
     *--------------页面滑动控制播放器位置--------------
     */
    private var appBarLayoutState = 0//0:展开,1:折叠
    fun onScroll(videoView: VideoView<*>) {
        // Full-screen playback is left untouched by header scrolling.
        if (videoView.isFullScreen) {
            return
        }
        if (appBarLayoutState == 1) {
            // Only a playing video that is not already tiny is moved, so repeated scroll events do
            // not keep swapping controllers. The tiny window gets a fresh controller from
            // videoController(), replacing the full one.
            if (videoView.isPlaying && !videoView.isTinyScreen) {
                videoView.startTinyScreen()
                val controller = videoController(activity, false)
                videoView.setVideoController(controller)
                controller.startPlayGone()
            }
        }
        // Once the header is no longer fully collapsed, the video returns to the header with its
        // saved full controller.
        if (videoView.isTinyScreen && appBarLayoutState == 0) {
            videoView.stopTinyScreen()
            videoView.setVideoController(videoController)
        }
    }

    /**
     *--------------页面滑动CollapsingToolbarLayout标题--------------
     */
    var collapsingToolbarTitle = "讲师详情"

    fun setTitleToCollapsingToolbarLayout(toolbar: Toolbar, appBarLayout: AppBarLayout, video: RelativeLayout,videoView: VideoView<*>,collapsingToolbarLayout: CollapsingToolbarLayout) {
        activity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { activity.finish() }
        // verticalOffset is 0 when fully expanded and grows more negative as the header collapses.
        // For a 600px video, any offset of -300 or lower switches to the dark back icon and shows
        // the title.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            //偏移量超过视频区域一半高度时切换返回图标，并设置setTitle的显示隐藏
            if (verticalOffset <= -video.height / 2) {
                toolbar.setNavigationIcon(R.mipmap.back)
                collapsingToolbarLayout.title = collapsingToolbarTitle
                // A transparent expanded title means the text is visible only in the collapsed
                // bar.
                collapsingToolbarLayout.setExpandedTitleColor(activity.resources.getColor(R.color.color_transparent))
                collapsingToolbarLayout.setCollapsedTitleTextColor(activity.resources.getColor(R.color.color_0f0f0f))
            } else {

                toolbar.setNavigationIcon(R.mipmap.white_back)
                collapsingToolbarLayout.title = ""
            }
            // With totalScrollRange 500, an offset of -500 sets the state to 1 (collapsed), and
            // -499 sets it to 0.
            appBarLayoutState = if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                //滑动时完全折叠了
                1
            } else {
                //未完全折叠
                ThreadUtils.runOnUiThread {
                    // Performs the same restore as onScroll, but from the offset listener, so
                    // leaving the tiny window does not depend on onScroll being called.
                    if (videoView.isTinyScreen && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
                0
            }
        })
    }

    /**
     *--------------评论Adapter --------------
     */
    val mList = ArrayList<BeautifulCommentData>()//列表数组数据，每一项
    /**
     * A public var that stays null until initRecycle runs.
     */
    var mAdapter: BeautifulTeacherCommentAdapter? = null//列表Adapter

    /**
     *--------------初始化列表--------------
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulTeacherCommentAdapter(
                R.layout.adapter_beautiful_teacher_comment,
                mList
        )
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, _ ->


        }
    }

    /**
     *--------------讲师详情数据--------------
     */
    val dataLV = MutableLiveData<TeacherDetailData>()

    /**
     *--------------初始数据--------------
     */
    fun loadData() {
        // Comments are requested only after the detail request succeeds, so a failed detail load
        // also leaves commentLV unset. Failures are otherwise ignored.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).teacherDetail(teacherId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<TeacherDetailData>(activity, "",true) {
                    override fun onSuccess(t: BaseResp<TeacherDetailData>) {
                        comment()
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }
                })

    }

    /**
     *--------------comment评论--------------
     */
    val commentLV = MutableLiveData<BeautifulCommentBean>()

    fun comment() {
        // Sends BeautifulComment(teacherId, 1, null) serialized by Gson as an application/json
        // body. The result is posted unchanged to commentLV.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCourseComment((create("application/json".toMediaTypeOrNull(), Gson().toJson(
                BeautifulComment(teacherId,1,null)
        ).toString()))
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
    var mPayType = -1//支付类型
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    var outTradeNo: String? = null//订单号

    /**
     * Like the order screen's factory, it ignores modelClass and always builds this ViewModel with
     * the given activity and teacherId.
     */
    class BeautifulTeacherDetailViewModelFactory(private val activity: BaseActivity, private val teacherId: Int) :
            ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return BeautifulTeacherDetailViewModel(activity, teacherId) as T
        }
    }
}
