/*
 * Shows one online course: a header video player or cover image above a RecyclerView of course
 * sections filled from SimpleCourseViewModel. The view model's payment flag and the FREE_INTRODUCE
 * extra decide which entry starts and whether startVideo plays it or only shows its cover. When
 * the app bar collapses while paid content plays, scrolling moves the player into a tiny floating
 * window, and expanding the bar brings it back. An EventBus subscriber re-checks payment, so it is
 * registered in initView and unregistered in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.SimpleCourseViewModel
import kotlin.math.abs

/**
 * 网络课程
 */

class SimpleCourseActivity : BaseActivity() {

    /**
     * Intent extra keys shared by getInstance and every intent lookup below, so a renamed key must
     * change in both.
     */
    companion object {
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val TEACHER_NAME = "TEACHER_NAME"

        /**
         * Starts the screen from the base class's activity; every default value is written into
         * the intent, so the reading side always finds each extra.
         */
        fun getInstance(
            courseId: Int,
            courseTitle: String,
            coursePrice: String = "999",
            freeIntroduce: Boolean = true,
            courseBuyId: String = "13",
            teacherName: String = "陈晓"
        ) {
            val intent =
                Intent(activity, SimpleCourseActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_TITLE, courseTitle)
            intent.putExtra(COURSE_PRICE, coursePrice)
            intent.putExtra(COURSE_BUY_ID, courseBuyId)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra(FREE_INTRODUCE, freeIntroduce)
            activity.startActivity(intent)
        }

        const val FREE_INTRODUCE = "FREE_INTRODUCE"

    }

    override fun setLayoutId(): Int = R.layout.activity_simple_course

    /**
     * Kept as a field so the same gesture controller can be reattached when the tiny window
     * closes, since the tiny window gets its own controller.
     */
    private lateinit var videoController: GestureVideoController
    override fun setTitle(): String {
        // The share button is hidden but still gets a handler; it shares the course id, or 0 when
        // the extra is absent.
        getBaseRightImg().run {
            gone(this)
            setImageResource(R.mipmap.share)
            click {
                shareDialog(
                    activity,
                    intent.getIntExtra(COURSE_ID, 0)
                )
            }
        }

        return "课程学习"
    }

    override fun initView() {

        EventBus.getDefault().register(this)
        findViewById<MyVideoView>(R.id.videoView).run {
            layoutParams.width = AppUtils.screenWidth()
            // Integer math gives a 16:9 box, e.g. a 1080 px wide screen gives 1080*1080/1920 = 607
            // px high.
            layoutParams.height = AppUtils.screenWidth() * 1080 / 1920
            videoController =
                videoControllerCanFull(activity, false) as GestureVideoController
            setVideoController(videoController)
            // The tiny window is a third by a fifth of the screen width, e.g. 360 by 216 px on a
            // 1080 px screen.
            setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        }
        findViewById<RelativeLayout>(R.id.rlTopImage).run {
            layoutParams.width = AppUtils.screenWidth()
            // The cover box uses a 740:450 ratio, e.g. 1080 gives 656 px high.
            layoutParams.height = AppUtils.screenWidth() * 450 / 740
        }

        findViewById<TextView>(R.id.tvTitle).run {
            text = intent.getStringExtra(COURSE_TITLE)
        }

        mViewModel =
            ViewModelProviders.of(
                this,
                SimpleCourseViewModel.SimpleCourseViewModelViewModelFactory(activity)
            )
                .get(SimpleCourseViewModel::class.java)
        mViewModel.initRecycle(findViewById(R.id.recyclerView))
        // Uses -1 when the course id extra is missing.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
    }

    //是否为简介页面
    private fun courseId83(): Boolean =
        intent.getBooleanExtra(FREE_INTRODUCE, false)

    override fun onObserve() {
        super.onObserve()
        // Each new list replaces mList, so the adapter shows only the latest data.
        mViewModel.dataLV.observe(this@SimpleCourseActivity, Observer {
            mViewModel.mList.run {
                clear()
                addAll(it)
            }
            //刷新
            mViewModel.adapter?.notifyDataSetChanged()
            val tvBuy = findViewById<TextView>(R.id.tvBuy)
            //已购买
            if (mViewModel.isPay) {
                gone(tvBuy)
                val tvConsulting = findViewById<TextView>(R.id.tvConsulting)
                gone(tvConsulting)
                //有简介时默认播放第2条，否则播放第1条
                it.filterIndexed { index, _ ->
                    index ==
                            if (courseId83()) 1
                            else 0
                }.onEach { data: WangLuoCourseData ->
                    startVideo(
                        data.sectionLink!!,
                        data.attr3!!,
                        1
                    )
                }
                // Marks only the started entry as playing, so the adapter can highlight it.
                mViewModel.mList.onEachIndexed { index, obj ->
                    obj.isPlaying =
                        index ==
                                if (courseId83()) 1
                                else 0
                }
            } else {
                // Unpaid: index 0 is started with position 0 only when it is the introduction, so
                // it plays; otherwise position 1 makes startVideo show the cover only.
                tvBuy.text = "购买"
                visible(tvBuy)
                val tvConsulting = findViewById<TextView>(R.id.tvConsulting)
                gone(tvConsulting)
                //默认播放第1条的免费视频
                it.filterIndexed { index, _ -> index == 0 }
                    .onEach { data: WangLuoCourseData ->
                        startVideo(
                            data.sectionLink!!,
                            data.attr3!!,
                            if (courseId83()) 0
                            else 1
                        )
                    }
                mViewModel.mList.onEachIndexed { index, obj -> obj.isPlaying = index == 0 }
            }
            // The introduction is not counted as a lesson, e.g. 5 entries with an introduction
            // read as 4 lessons.
            if (courseId83())
                findViewById<TextView>(R.id.tvUpdateDec).run { text = "更新至第${it.size - 1}节课" }
            else
                findViewById<TextView>(R.id.tvUpdateDec).run { text = "更新至第${it.size}节课" }
        })
        //视频播放
        mViewModel.startVideoLV.observe(this) {
            // A click can arrive before any data, and indexing an empty list would throw.
            if (mViewModel.mList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@observe
            }
            // With an introduction the clicked index is passed, so an unpaid user can play only
            // index 0; without one, position 1 means unpaid clicks show the cover only.
            startVideo(
                mViewModel.mList[it].sectionLink!!,
                mViewModel.mList[it].attr3!!,
                //免费或免费简介点击需要购买
                if (courseId83())
                    it
                else 1
            )
        }
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvBuy).click {
            // All string extras are non-null asserted; getInstance always sets them, so only other
            // launchers can leave them out.
            CoursePayActivity.getInstance(
                intent.getStringExtra(COURSE_TITLE)!!,
                intent.getStringExtra(COURSE_PRICE)!!,
                intent.getIntExtra(COURSE_ID, -1),
                intent.getStringExtra(COURSE_BUY_ID)!!,
                -1,
                intent.getStringExtra(TEACHER_NAME)!!
            )
        }
        findViewById<TextView>(R.id.tvConsulting).click {
            mViewModel.zxsWx()
        }
        // The offset is zero when expanded and reaches minus totalScrollRange when fully
        // collapsed, so abs(i) >= range means collapsed (state 1).
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            appBarLayoutState =
                if (abs(i) >= appBarLayout.totalScrollRange)
                1
                else {
                    // While not fully collapsed, a tiny window is returned to the header with the
                    // saved gesture controller.
                    ThreadUtils.runOnUiThread {
                        if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen && appBarLayoutState == 0)
                            findViewById<MyVideoView>(R.id.videoView).run {
                                stopTinyScreen()
                                setVideoController(videoController)
                            }
                    }
                    0
                }
        })
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Fullscreen playback is left alone so scrolling cannot switch modes under it.
                if (findViewById<MyVideoView>(R.id.videoView).isFullScreen)
                    return

                //已购买
                if (mViewModel.isPay) {
                    // Only paid playback moves to the tiny window, and only once the bar is
                    // collapsed and the video is playing and not already tiny.
                    if (appBarLayoutState == 1 && findViewById<MyVideoView>(R.id.videoView).isPlaying && !(findViewById<MyVideoView>(
                            R.id.videoView
                        ).isTinyScreen)
                    )
                        findViewById<MyVideoView>(R.id.videoView).run {
                            startTinyScreen()
                            // The tiny window gets a new controller, leaving the saved gesture
                            // controller free to reattach later.
                            videoController(activity, false).run {
                                setVideoController(this)
                                startPlayGone()
                            }
                        }
                    // Mirrors the app bar listener so scrolling back while expanded also restores
                    // the header player.
                    if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen && appBarLayoutState == 0)
                        findViewById<MyVideoView>(R.id.videoView).run {
                            stopTinyScreen()
                            setVideoController(videoController)
                        }
                }
            }
        })

    }

    /**
     * 播放
     */
    fun startVideo(
        videoLink: String = "",
        imageUrl: String = "",
        clickPosition: Int
    ) {
        // The header avatar is updated even when only the cover is shown.
        if (imageUrl.isNotEmpty())
            GlideUtil.loadCircleImage(
                findViewById(R.id.ivHead),
                imageUrl,
                findViewById(R.id.ivHead)
            )
        //未购买且点击位置不为0时只显示封面图
        if (!mViewModel.isPay && clickPosition != 0) {
            // For unpaid users, any position other than 0 shows the cover image, and the video is
            // paused and hidden instead of played.
            findViewById<RelativeLayout>(R.id.rlTopImage).run {
                if (imageUrl.isNotEmpty())
                    GlideUtil.loadImage(
                        this@SimpleCourseActivity.findViewById(R.id.ivTopImage),
                        imageUrl,
                        this@SimpleCourseActivity.findViewById(R.id.ivTopImage)
                    )
                visible(this)
            }
            findViewById<MyVideoView>(R.id.videoView).run {
                if (isPlaying)
                    pause()
                gone(this)
            }
            return
        }
        // Checked after the cover branch, so an empty link fails only when playback would really
        // start.
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        findViewById<MyVideoView>(R.id.videoView).run {
            visible(this)
            // Releasing first resets the player before the new URL is set and started.
            release()
            setUrl(videoLink)
            start()
        }
        findViewById<RelativeLayout>(R.id.rlTopImage).let {
            gone(it)
        }

    }

    /**
     * Written by the app bar listener and read by the scroll listener to pick tiny or embedded
     * mode.
     */
    private var appBarLayoutState = 0//appBarLayout状态 0展开,1折叠


    private lateinit var mViewModel: SimpleCourseViewModel

    override fun onResume() {
        super.onResume()
        // Resumes the player after the pause done in onStop.
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        // Matches the register call in initView; without it the bus would keep a reference to the
        // destroyed screen.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.run {
            // Flag 10 re-requests the payment state with the same id as initView; other flags are
            // ignored.
            if (flag == 10)
                mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
        }
    }
}
