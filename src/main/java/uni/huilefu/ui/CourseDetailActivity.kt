/*
 * Shows one course's detail screen: a header holding either a cover image or a video player,
 * teacher and price details, praise and collect toggles, and tabbed content that the view model
 * sets up. Callers launch it through getInstance, whose extras initView reads before it asks
 * CourseDetailViewModel for the course detail. The detail observer fills the section list and then
 * asks whether the course is paid. That answer decides whether the player fetches a link, plays
 * the free URL passed in, or stays hidden behind a buy image. currentPlayVideoId and
 * currentPlayIndex are shared by startVideo, the auto-advance listener and the tiny-window
 * handling, which follows how far the app bar has collapsed.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.lifecycle.ViewModelProviders

import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_course_detail.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.CourseDetailData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.bean.TeacherCourseCourses520
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.CourseDetailViewModel

class CourseDetailActivity : BaseActivity(), OnCourseDetailOperationListener {
    /**
     * 1 when the app bar is fully collapsed and 0 otherwise; onScrolled reads it to decide whether
     * the player moves to or from the tiny window.
     */
    private var appBarLayoutState = 0
    private var mCourseId = 0
    private var mVideoId = 0
    private var freeVideoUrl = ""
    private var currentPlayVideoId = 0
    private var mLessonTxt = ""
    /**
     * Stays null until the course detail arrives, so purchase clicks before then do nothing.
     */
    private var toBuyBean: TeacherCourseCourses520? = null
    private var payClassId: String? = null
    private var isBuy = false
    private var isPraise = false
    private var isCollect = false
    private val mCourseDetailList: MutableList<CourseDetailContentX> = ArrayList()
    /**
     * Stays -1 until startVideo plays an item from the list, so a video started another way
     * advances to item 0 when it ends.
     */
    private var currentPlayIndex = -1
    private lateinit var videoController: GestureVideoController
    lateinit var mViewModel: CourseDetailViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_course_detail)
    }

    override fun initView() {
        mCourseId = intent.getIntExtra(COURSE_ID, 0)
        mLessonTxt = intent.getStringExtra(LESSON_TXT).toString()
        mVideoId = intent.getIntExtra(VIDEO_ID, 0)
        freeVideoUrl = intent.getStringExtra(FREE_VIDEO_URL).toString()
        // Registration is paired with the unregister in onDestroy and lets onEvent receive posted
        // EventBusBean objects.
        EventBus.getDefault().register(this)
        videoView.apply {
            videoControllerCanFull(BaseActivity.activity, false).apply {
                this@CourseDetailActivity.videoController = this
                setVideoController(this)
            }
            // Tiny window is a third of the screen wide and a fifth tall, e.g. 360 x 216 on a
            // 1080-pixel-wide screen.
            setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
            layoutParams.width = AppUtils.screenWidth()
            // Gives a 16:9 player; multiplying before dividing keeps integer precision, e.g. 1080
            // * 1080 / 1920 = 607.
            layoutParams.height = layoutParams.width * 1080 / 1920
        }
        mViewModel = ViewModelProviders.of(this, CourseDetailViewModel.CourseDetailViewModelFactory(BaseActivity.activity))
                .get(CourseDetailViewModel::class.java)
        // Only the detail is requested here; the paid state is requested from the detail observer
        // once the detail has been applied.
        mViewModel.courseDetail(mCourseId)
    }

    override fun wingetListener() {
        tv_buy.click {
            if (!isBuy)
                toBuyBean?.let {
                    // Both buy entry points open the payment screen with the name, price, id,
                    // payClassId and teachers taken from toBuyBean.
                    CoursePayActivity.getInstance(it.courseName!!, toBuyBean?.price.toString(), it.id!!, payClassId!!, it.teachers!!)
                }
        }
        ll_send.click {
            if (isBuy) {
                EventBus.getDefault().post(EventBusBean(7))
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_comment_remind))
            }
        }
        appBarLayout.addOnOffsetChangedListener { appBarLayout1: AppBarLayout, verticalOffset: Int ->
            appBarLayoutState = if (abs(verticalOffset) >= appBarLayout1.totalScrollRange) 1 else {
                ThreadUtils.runOnUiThread {
                    // When the bar is not fully collapsed, the tiny window is closed and the saved
                    // controller is put back, the same restore that onScrolled performs.
                    if (videoView.isTinyScreen() && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
                0
            }
        }
        tv_praise.click {
            if (!isPraise) {
                mViewModel.lickOrCollect(2, mVideoId)
                // The shown count is changed at once by parsing the current text, so tv_praise
                // must hold a plain integer.
                tv_praise.text = (tv_praise.text.toString().toInt() + 1).toString()
            } else {
                mViewModel.cancelLickOrCollect(2, mVideoId)
                tv_praise.text = (tv_praise.text.toString().toInt() - 1).toString()
            }
            isPraise = !isPraise
        }
        tv_collect.click {
            if (!isCollect) {
                AppUtils.textViewSetDrawLeft(tv_collect, R.mipmap.course_detail_collect)
                mViewModel.lickOrCollect(1, mVideoId)
            } else {
                AppUtils.textViewSetDrawLeft(tv_collect, R.mipmap.course_detail_uncollect)
                mViewModel.cancelLickOrCollect(1, mVideoId)
            }
            isCollect = !isCollect
        }
        iv_top_back.click {
            // Once the course is bought, tapping the cover only shows a hint and never opens
            // payment.
            if (isBuy) {
                ToastUtil.showShortToast("已购买，可点击课程进行观看")
                return@click
            }
            toBuyBean?.let {
                CoursePayActivity.getInstance(it.courseName!!, toBuyBean?.price.toString(), it.id!!, payClassId!!, it.teachers!!)
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.courseDetailLV.observe(this@CourseDetailActivity) { data: CourseDetailData ->
            toBuyBean = TeacherCourseCourses520("", data.catalogue.courseName, data.catalogue.id, 0,
                    data.catalogue.price, data.teacher.id, data.teacher.name)
            payClassId = data.catalogue.attr1
            mCourseDetailList.clear()
            // The list is rebuilt on every detail emission; with a free URL each item is copied
            // one by one so that flags can be set along the way.
            if (freeVideoUrl.isNotEmpty()) {
                data.section.content.forEach {
                    if (mCourseId == 65 || mCourseId == 66) {
                        // For course ids 65 and 66, the item matching the passed video id has
                        // freeTrail cleared, so startVideo no longer blocks it for unpaid users.
                        if (mVideoId == it.id) it.freeTrail = 0
                    }
                    // Marks only the entry whose id equals the video id passed in as playing.
                    it.isPlaying = mVideoId == it.id
                    mCourseDetailList.add(it)
                }
            } else mCourseDetailList.addAll(data.section.content)
            mViewModel.setVFragment(mLessonTxt, data.catalogue.attr2, data.section, data.comment, viewPager, xTabLayout, ll_send)
            if (data.teacher.attr1.isNullOrEmpty().not()) GlideUtil.loadCircleImage(BaseActivity.activity, data.teacher.attr1, iv_head)
            tv_title.text = data.teacher.name
            tv_praise.text = getSeeNum(data.catalogue.attr3.toInt()).toString()
            tv_money.text = "¥" + data.catalogue.price
            // The count of lessons delivered comes from the section list size and the total from
            // catalogue hours.
            tv_update_dec.text = "更新至第" + data.section.content.size + "节课" + "/共" + data.catalogue.hours + "节课"
            tv_praise.visible()
            tv_collect.visible()
            mViewModel.isPay(mCourseId)
        }
        mViewModel.courseDetailIsPayLV.observe(this@CourseDetailActivity) {
            isBuy = it
            if (isBuy) {
                // A paid course fetches the link for the passed video id; playback starts in the
                // videoLV observer.
                mViewModel.videoUrl(mVideoId)
                iv_top_back.gone()
                videoView.visible()
                tv_buy.text = "已购买"
                tv_buy.background = resources.getDrawable(R.drawable.rect_solid_b2b2b2_radius_10_shape)
            } else {
                // An unpaid course with a free URL plays that URL right away; without one, the
                // cover image is shown and the player is hidden.
                if (freeVideoUrl.isNotEmpty()) {
                    tv_buy.text = AppUtils.getString(R.string.string_free)
                    tv_buy.background = resources.getDrawable(R.drawable.rect_solid_red_radius_20_shape)
                    currentPlayVideoId = mVideoId
                    mViewModel.startVideo(videoView, freeVideoUrl, mVideoId)
                    iv_top_back.gone()
                    videoView.visible()
                } else {
                    if (mCourseId == 55) {
                        iv_top_back.setImageResource(R.mipmap.course_detail_top_img55)
                        tv_ainengrensheng_dec_55.visible()
                    } else {
                        iv_top_back.setImageResource(R.mipmap.course_detail_top_img_other)
                        tv_ainengrensheng_dec_55.gone()
                    }
                    iv_top_back.visible()
                    videoView.gone()
                }
                tv_buy.text = "购买"
                tv_buy.background = resources.getDrawable(R.drawable.rect_solid_red_radius_20_shape)
            }
        }
        // After a successful payment the header switches to the paid state, but no video link is
        // requested here.
        mViewModel.paySuccessLV.observe(this@CourseDetailActivity) {
            isBuy = it
            iv_top_back.gone()
            videoView.visible()
            tv_buy.text = "已购买"
            tv_buy.background = resources.getDrawable(R.drawable.rect_solid_b2b2b2_radius_10_shape)
        }
        mViewModel.videoLV.observe(this@CourseDetailActivity) {
            if (it.sectionLink.isNotEmpty()) {
                // currentPlayVideoId is set before playback so that startVideo ignores a tap on
                // the same video.
                currentPlayVideoId = mVideoId
                mViewModel.startVideo(videoView, it.sectionLink, mVideoId)
            }
        }
        videoView.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                if (playState == 5) { //自动播放下一个
                    if (mCourseDetailList == null) return
                    // Advances while a next item exists, e.g. with three items an index of -1
                    // plays item 0 and an index of 2 stops.
                    if (currentPlayIndex < mCourseDetailList.size - 1) startVideo(currentPlayIndex + 1, mCourseDetailList[currentPlayIndex + 1])
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before release so that a state change during release cannot
        // trigger auto-advance.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
        EventBus.getDefault().unregister(this)
    }

    override fun startVideo(position: Int, content: CourseDetailContentX) {
        // The guards run in order: locked trial for unpaid users, the video already playing, then
        // an empty link; each one returns before any state changes.
        if (content.freeTrail == 1 && !isBuy) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_see_course_to_buy))
            return
        }
        if (currentPlayVideoId == content.id) return
        if (content.sectionLink!!.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        currentPlayIndex = position
        currentPlayVideoId = content.id!!
        iv_top_back.gone()
        videoView.visible()
        // currentPlayIndex and currentPlayVideoId are updated before the event and the playback
        // call, so the end-of-play listener advances from this item.
        EventBus.getDefault().post(EventBusBean(14, content.attr5!!))
        mViewModel.startVideo(videoView, content.sectionLink!!, content.id!!)
    }

    override fun onScrolled() {
        // Full screen is left untouched, and so is an unpaid course with no free URL, because no
        // player is shown then.
        if (videoView.isFullScreen()) return
        if (!isBuy && freeVideoUrl.isEmpty()) {
            return
        }
        if (appBarLayoutState == 1) {
            // Moves to the tiny window only when the bar is collapsed and the video is playing
            // inside the page.
            if (videoView.isPlaying() && !videoView.isTinyScreen()) mViewModel.startTinyScreen(videoView)
        }
        if (videoView.isTinyScreen() && appBarLayoutState == 0) {
            videoView.stopTinyScreen()
            videoView.setVideoController(videoController)
        }
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.let {
            if (it.flag == 10) {
                // Flag 10 asks for the paid state again with the extra argument true.
                mViewModel.isPay(mCourseId, true)
            }
        }
    }

    companion object {
        /**
         * Starts from BaseActivity.activity rather than a caller context; the four extras are read
         * back in initView.
         */
        fun getInstance(courseId: Int, lessonTxt: String, videoId: Int, freeVideoUrl: String) {
            BaseActivity.activity.startActivity(Intent(BaseActivity.activity, CourseDetailActivity::class.java).apply {
                putExtra(COURSE_ID, courseId)
                putExtra(LESSON_TXT, lessonTxt)
                putExtra(VIDEO_ID, videoId)
                putExtra(FREE_VIDEO_URL, freeVideoUrl)
            })
        }

        const val COURSE_ID = "COURSE_ID"
        private const val LESSON_TXT = "LESSON_TXT"
        private const val VIDEO_ID = "VIDEO_ID"
        private const val FREE_VIDEO_URL = "FREE_VIDEO_URL"
    }
}
