/*
 * Backs a course-detail screen whose activity passes in the views this class configures: an
 * immersive status bar, three grids or lists drawn from lists held here, a looping video player
 * sized to the screen width, and a collapsing toolbar. loadData publishes the fetched detail
 * through dataLv, and requestRecycle prunes mCourseList according to purchase status. The app-bar
 * offset listener records whether the bar is collapsed in appBarLayoutState, and onScroll reads
 * that flag to move playback into or out of a tiny floating window. initVideoView must run before
 * either of those paths uses videoController.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.CourseListDetailForCourseAdapter
import uni.huilefu.adapter.CourseMajorItemAdapter
import uni.huilefu.adapter.CourseSubItemAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.CourseListDetailBean
import uni.huilefu.bean.CourseListDetailCourse
import uni.huilefu.bean.CourseListDetailExpert
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull

/**
 * courseName becomes the collapsed toolbar title, and a default string is used when it is empty.
 */
class CourseListDetailDetailViewModel(
    private val activity: BaseActivity,
    private val courseName: String
) : ViewModel() {
    /**
     * Assigned only in initVideoView and reattached whenever the tiny window closes; reading it
     * before initVideoView throws UninitializedPropertyAccessException.
     */
    private lateinit var videoController: GestureVideoController
    var mAdapter: CourseMajorItemAdapter? = null
    var mSubAdapter: CourseSubItemAdapter? = null
    var mCourseAdapter: CourseListDetailForCourseAdapter? = null
    /**
     * These lists are handed to the adapters built in the init methods below; nothing in this
     * class adds items to them.
     */
    val mList: MutableList<CourseListDetailExpert> = ArrayList()
    val mSubList: MutableList<CourseListDetailExpert> = ArrayList()
    val mCourseList = ArrayList<CourseListDetailCourse>()

    //0初始状态，1关闭状态
    private var appBarLayoutState = 0

    /**
     * Receives the response body from loadData; observers get null when the response carries no
     * data.
     */
    val dataLv = MutableLiveData<CourseListDetailBean>()

    /**
     * Applies the status bar, keyboard and full-screen settings, calls init(), and returns the
     * configured instance to the caller.
     */
    fun initImmersionBar(): ImmersionBar {
        val immersionBar = ImmersionBar.with(activity)
        immersionBar.navigationBarEnable(false)
        immersionBar.navigationBarWithKitkatEnable(false)
        immersionBar.keyboardEnable(true)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.fullScreen(true)
        immersionBar.init()
        return immersionBar
    }


    /**
     * Sets up a 3-column grid with 8-unit spacing; every call adds another decoration, so calling
     * it twice on one RecyclerView doubles the gaps.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = CourseMajorItemAdapter(R.layout.adapter_course_major_item, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.addItemDecoration(GirldItemDecoration(8))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, _ ->

        }

    }

    /**
     * Same as initRecycle, but with 4 columns over mSubList.
     */
    fun initSubRecycle(recyclerView: RecyclerView) {
        mSubAdapter = CourseSubItemAdapter(R.layout.adapter_course_sub_item, mSubList)
        recyclerView.adapter = mSubAdapter
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        recyclerView.addItemDecoration(GirldItemDecoration(8))
        mSubAdapter?.notifyDataSetChanged()
        mSubAdapter?.setOnItemClickListener { _, _, _ ->

        }
    }

    /**
     * Sets up a plain vertical list over mCourseList with no item decoration.
     */
    fun initCourseRecycle(recyclerView: RecyclerView) {
        mCourseAdapter = CourseListDetailForCourseAdapter(mCourseList)
        recyclerView.adapter = mCourseAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mCourseAdapter?.notifyDataSetChanged()
        mCourseAdapter?.setOnItemClickListener { _, _, _ ->

        }
    }

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    fun loadData() {
        // The request runs on an IO thread, and its callbacks run on the main thread.
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .childBestGo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseListDetailBean?>() {
                override fun onSuccess(t: BaseResp<CourseListDetailBean?>) {
                    dataLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    fun requestRecycle() {

        // Fetches purchase status for the fixed course path given here.
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/102")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(activity, "", false) {
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    // If the course is not purchased, every entry with classifyId 25 is removed.
                    // For example, with ids [25, 3, 25] only [3] remains. The list is refreshed
                    // only when removeAll reports a change.
                    if (!t.data.isPurchased) {
                        if (mCourseList.removeAll { it.classifyId == 25 }) {
                            mCourseAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }


            })
    }

    fun initVideoView(videoView: VideoView<*>) {
        // Builds the full-screen-capable controller that is kept for restoring normal playback.
        videoController = videoControllerCanFull(activity, false)
        videoView.setVideoController(videoController)
        videoView.setLooping(true)
        val screenWidth: Int = AppUtils.screenWidth()
        // Tiny-window size is one third by one fifth of the screen width; for a width of 1080 that
        // gives 360×216.
        val tinyScreenSize = IntArray(2)
        tinyScreenSize[0] = screenWidth / 3
        tinyScreenSize[1] = screenWidth / 5
        videoView.setTinyScreenSize(tinyScreenSize)
        videoView.layoutParams.width = screenWidth
        // A 16:9 height is computed by multiplying before dividing so integer division truncates
        // only once; a width of 1080 gives 1166400 / 1920 = 607.
        videoView.layoutParams.height = screenWidth * 1080 / 1920

    }

    fun setTitleToCollapsingToolbarLayout(
        toolbar: Toolbar,
        appBarLayout: AppBarLayout,
        video: RelativeLayout,
        videoView: VideoView<*>,
        collapsingToolbarLayout: CollapsingToolbarLayout
    ) {

        // The toolbar's navigation button closes the activity.
        activity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { activity.finish() }
        appBarLayout.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                // Once the bar has scrolled past half the video's height (for example, an offset
                // of -300 or less for a 600-pixel video), the dark back icon and the title appear.
                if (verticalOffset <= -video.height / 2) {
                    ThreadUtils.runOnUiThread {
                        toolbar.setNavigationIcon(R.mipmap.back)
                        collapsingToolbarLayout.title =
                            if (courseName.isEmpty()) AppUtils.getString(R.string.string_course_study) else courseName
                        // A transparent expanded title color keeps the title visible only in the
                        // collapsed bar.
                        collapsingToolbarLayout.setExpandedTitleColor(activity.resources.getColor(R.color.color_transparent))
                        collapsingToolbarLayout.setCollapsedTitleTextColor(activity.resources.getColor(R.color.color_0f0f0f))
                    }
                } else {
                    ThreadUtils.runOnUiThread {
                        toolbar.setNavigationIcon(R.mipmap.white_back)
                        // While more than half of the video is showing, the title is cleared and
                        // the white back icon is used.
                        collapsingToolbarLayout.title = ""
                    }
                }
                //当折叠式标题栏的偏移量的绝对值大于或等于可滚动范围，说明toolbar已经折叠
                val hasToolbarCollapsed = Math.abs(verticalOffset) >= appBarLayout.totalScrollRange
                // When the bar is not fully collapsed, a tiny window is closed and the original
                // controller is restored, but only if the flag still reads 0 when the block runs.
                if (!hasToolbarCollapsed) { //toolbar已展开
                    ThreadUtils.runOnUiThread {
                        if (videoView.isTinyScreen()) {
                            if (appBarLayoutState == 0) {
                                videoView.stopTinyScreen()
                                videoView.setVideoController(videoController)
                            }

                        }
                    }
                    appBarLayoutState = 0
                } else { //toolbar已折叠

                    // Marks the bar as collapsed, which lets onScroll start the tiny window.
                    appBarLayoutState = 1
                }
            }
        })

    }

    /**
     * Nothing happens in full screen. When the bar is collapsed and the video is playing normally,
     * playback moves to the tiny window. When the bar is expanded and playback is tiny, it returns
     * to the normal view.
     */
    fun onScroll(videoView: VideoView<*>) {
        if (!videoView.isFullScreen()) {
                    ThreadUtils.runOnUiThread {
                        if (appBarLayoutState == 1) {
                            if (videoView.isPlaying() && !videoView.isTinyScreen()) { //小窗口播放
                                videoView.startTinyScreen()
                                // A fresh non-full-screen controller is created for every tiny
                                // window, so videoController stays available for the restore.
                                var controller = videoController(activity, false)
                                videoView.setVideoController(controller)
                                controller.startPlayGone()
                            }
                        }
                        if (videoView.isTinyScreen()) {
                            if (appBarLayoutState == 0) {
                                videoView.stopTinyScreen()
                                videoView.setVideoController(videoController)
                            }
                        }

            }
        }
    }


    /**
     * Returns a new model built from activity and courseName regardless of which modelClass is
     * asked for, using an unchecked cast.
     */
    class CourseListDetailDetailViewModelFactory constructor(
        private val activity: BaseActivity,
        private val courseName:String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseListDetailDetailViewModel(activity,courseName) as T
        }
    }

}
