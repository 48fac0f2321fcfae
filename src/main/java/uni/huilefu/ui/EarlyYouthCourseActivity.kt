/*
 * Shows a course detail screen whose top area switches between a cover image and a video player,
 * and whose buy and consulting buttons depend on whether the course is paid for. getInstance packs
 * the course details into intent extras, and the rest of the class reads them back. initView sizes
 * the views, builds the view model, asks for the payment state and hands the pager and tabs to the
 * view model. The observers in onObserve then react to payLv and dataLV, and section callbacks
 * such as startVideo and onScrolled drive playback. mViewModel is lateinit, so every method that
 * uses it needs initView to have run first. appBarLayoutState is shared between the app bar offset
 * listener and onScrolled, and it decides when the player moves into and out of the tiny floating
 * window.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.OnCourseDetailOperationListener2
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
import uni.huilefu.viewmodel.EarlyYouthCourseViewModel

/**
 * 网络课程
 */
class EarlyYouthCourseActivity : BaseActivity(), OnCourseDetailOperationListener2{

    /**
     * Extra keys written by getInstance and read back by this activity; a key must match in both
     * places or the read returns null or its default.
     */
    companion object {
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COURSE_INTRODUCE = "COURSE_INTRODUCE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val TEACHER_NAME = "TEACHER_NAME"
        const val COVER_PICTURE = "COVER_PICTURE"
        const val HEAD_PICTURE = "HEAD_PICTURE"
        const val FREE_INTRODUCE = "FREE_INTRODUCE"


        /**
         *
         * @param coursePrice String
         * @param courseTitle String
         * @param courseIntroduce String
         * @param courseId Int
         * @param coverPicture String
         * @param headPicture String
         * @param freeIntroduce Boolean //是否免费预览，默认免费预览
         */
        fun getInstance(courseId: Int, courseTitle: String, coursePrice: String="999", coverPicture: String = "", headPicture: String = "", courseIntroduce: String = "", freeIntroduce: Boolean = true, courseBuyId: String = "13", teacherName: String = "李华") {
            // Every string extra is always put, even when it holds a default such as coursePrice
            // "999" or courseBuyId "13", so the non-null reads in wingetListener and onObserve
            // hold when the screen is opened this way. FREE_INTRODUCE is written but not read in
            // this class.
            Intent(activity, EarlyYouthCourseActivity::class.java).apply {
                putExtra(COURSE_ID, courseId)
                putExtra(HEAD_PICTURE, headPicture)
                putExtra(COVER_PICTURE, coverPicture)
                putExtra(COURSE_TITLE, courseTitle)
                putExtra(COURSE_INTRODUCE, courseIntroduce)
                putExtra(COURSE_PRICE, coursePrice)
                putExtra(COURSE_BUY_ID, courseBuyId)
                putExtra(TEACHER_NAME, teacherName)
                putExtra(FREE_INTRODUCE, freeIntroduce)
                activity.startActivity(this)
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_early_youth_course
    }

    /**
     * 1 while the app bar is fully collapsed and 0 otherwise; onScrolled only enters the tiny
     * window at 1 and only leaves it at 0.
     */
    private var appBarLayoutState = 0
    private lateinit var mViewModel: EarlyYouthCourseViewModel

    /**
     * Controller that can go full screen, attached in initView. It is kept so it can be put back
     * when the tiny window closes, because onScrolled attaches a different controller while the
     * player is tiny.
     */
    private lateinit var videoController: GestureVideoController

    /**
     * The share icon gets its image and click handler here, but it stays hidden. The share click
     * sends the course id, or 0 if it is missing. A missing or empty title falls back to the fixed
     * default.
     */
    override fun setTitle(): String {
        baseRightImg.gone()
        baseRightImg.apply {
            setImageResource(R.mipmap.share)
            click {
                shareDialog(activity,intent.getIntExtra(COURSE_ID,0))
            }
        }
        return if (intent.getStringExtra(COURSE_TITLE).isNullOrEmpty()) {
            "课程学习"
        } else {
            intent.getStringExtra(COURSE_TITLE)!!
        }
    }
    /**
     * Consulting text filled in initView; it is shown both by the consulting button and by a
     * flag-10 EventBus event.
     */
    private var dialogStr=""
    override fun initView() {
        dialogStr="【课程开放时间】\n每周开放一轮，周日致次周四开放课程，从第1课开始按顺序每天解锁1课，周日24：00之前可以回看\n【如何获得奖学金】\n每学习1课，学员以演讲形式把本课讲出来，并录制视频发给辅导员，课程结束后，将获得30元奖学金现金奖励，并获得参加“中华好少年演讲比赛初级赛”免费参赛的资格！"
        // Registration needed for onEvent to receive EventBusBean posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        var videoView = findViewById<MyVideoView>(R.id.videoView)
        videoView.layoutParams.width = AppUtils.screenWidth()
        // The height follows the width by integer math, e.g. a width of 1080 gives 1080*480/854 =
        // 607.
        videoView.layoutParams.height = videoView.layoutParams.width * 480 / 854
        videoController = activity.videoControllerCanFull(false) as GestureVideoController
        videoView.setVideoController(videoController)
        // Tiny window size from the screen width, e.g. 1080 gives 360 by 216.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))

        var ivTopImage = findViewById<ImageView>(R.id.ivTopImage)
        ivTopImage.layoutParams.width = AppUtils.screenWidth()
        // Same scaling rule for the cover, e.g. 1080 gives 1080*450/750 = 648.
        ivTopImage.layoutParams.height = ivTopImage.layoutParams.width * 450 / 750
        GlideUtil.loadImage(activity,"https://images.example/image/4c933bd7b9dc9b5eaab5bb496d341b1.jpg",ivTopImage)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(COURSE_TITLE)
        // An empty or missing head picture extra falls back to the fixed avatar URL.
        GlideUtil.loadCircleImage(findViewById<ImageView>(R.id.ivHead), if (intent.getStringExtra(HEAD_PICTURE).isNullOrEmpty()) {
            "https://avatars.example/touxiang.png"
        } else {
            intent.getStringExtra(HEAD_PICTURE)
        }, findViewById<ImageView>(R.id.ivHead))

        mViewModel = ViewModelProviders.of(this@EarlyYouthCourseActivity,EarlyYouthCourseViewModel.EarlyYouthCourseViewModelFactory(activity)).get(EarlyYouthCourseViewModel::class.java)
        // A missing course id is sent as -1. The answer comes back through payLv, which onObserve
        // watches.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID,-1))

        mViewModel.loadDialog(findViewById<ViewPager>(R.id.viewPager),findViewById<XTabLayout>(R.id.xTabLayout))

    }

    override fun wingetListener() {

        findViewById<TextView>(R.id.tvBuy).click{
            // The non-null reads rely on getInstance having put every extra.
            CoursePayActivity.getInstance(intent.getStringExtra(COURSE_TITLE)!!, intent.getStringExtra(COURSE_PRICE)!!, intent.getIntExtra(COURSE_ID, -1), intent.getStringExtra(COURSE_BUY_ID)!!, -1, intent.getStringExtra(TEACHER_NAME)!!)
        }
        findViewById<TextView>(R.id.tvConsulting).click{
            dialog(dialogStr)

        }


        // verticalOffset grows more negative as the bar collapses. With a scroll range of 600, an
        // offset of -600 marks the bar collapsed (1), while -300 marks it expanded (0) and closes
        // an open tiny window, restoring the full-screen controller.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                //滑到了最上方
                appBarLayoutState = 1

            } else {
                ThreadUtils.runOnUiThread{
                    if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen()&&appBarLayoutState==0){
                        findViewById<MyVideoView>(R.id.videoView).stopTinyScreen()
                        findViewById<MyVideoView>(R.id.videoView).apply {
                            setVideoController(videoController)
                        }
                    }
                }
                appBarLayoutState = 0
            }
        }

    }

    override fun onObserve() {
        super.onObserve()

        // The emitted value is ignored and the button state is read from mViewModel.isPay(). If
        // paid, buy is hidden and consulting is shown. If not, buy is labelled string_go_to_study
        // and consulting is hidden.
        mViewModel.payLv.observe(this@EarlyYouthCourseActivity, Observer {
            findViewById<TextView>(R.id.tvBuy).apply {
                if (mViewModel.isPay()){
                    gone()

                    this@EarlyYouthCourseActivity.findViewById<TextView>(R.id.tvConsulting).visible()
                }else{
                    text=AppUtils.getString(R.string.string_go_to_study)

                    visible()

                    this@EarlyYouthCourseActivity.findViewById<TextView>(R.id.tvConsulting).gone()
                }
            }
        })

        // New data always stops and hides the player and shows the cover from COVER_PICTURE. The
        // cover read is non-null, so the extra must be present. It then repeats the same button
        // logic as the payLv observer.
        mViewModel.dataLV.observe(this@EarlyYouthCourseActivity) { it ->
            findViewById<MyVideoView>(R.id.videoView).apply {
                if (findViewById<MyVideoView>(R.id.videoView).isPlaying()) {
                    findViewById<MyVideoView>(R.id.videoView).pause()
                }
                gone()
            }
            findViewById<ImageView>(R.id.ivTopImage).visible()
            GlideUtil.loadImage(findViewById<ImageView>(R.id.ivTopImage), intent.getStringExtra(COVER_PICTURE)!!, findViewById<ImageView>(R.id.ivTopImage))
            findViewById<TextView>(R.id.tvBuy).apply {
                if (mViewModel.isPay()){
                    gone()

                    this@EarlyYouthCourseActivity.findViewById<TextView>(R.id.tvConsulting).visible()
                }else{
                    text=AppUtils.getString(R.string.string_go_to_study)

                    visible()

                    this@EarlyYouthCourseActivity.findViewById<TextView>(R.id.tvConsulting).gone()
                }
            }
        }
    }

    /**
     * Acts only when the course is unpaid: it brings the cover back and pauses and hides the
     * player; paid calls do nothing.
     */
    fun startVideo(videoLink: String="",position: Int,isClick:Boolean =true) {
        if (!mViewModel.isPay()) {
            findViewById<ImageView>(R.id.ivTopImage).visible()
            findViewById<MyVideoView>(R.id.videoView).apply {
                if (isPlaying()) {
                    pause()
                }
                gone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes and pauses with the activity's visibility.
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before the player is released. The unregister matches the
        // registration in initView.
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        EventBus.getDefault().unregister(this@EarlyYouthCourseActivity)
    }

    /**
     * Null events are ignored. Only flag 10 acts: it shows the consulting text and asks for the
     * payment state again, so the buttons refresh through payLv.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result == null) {
            return
        }
        if (result.flag==10){
            dialog(dialogStr)
            mViewModel.isPay(intent.getIntExtra(COURSE_ID,-1))
        }

    }

    fun dialog(msg: String) {
        // Confirm popup with an empty title and a single string_known button; the final true hides
        // the cancel button, and confirming does nothing more.
        XPopup.Builder(activity).asConfirm("", msg, "", AppUtils.getString(R.string.string_known), {

        }, null, true).show()

    }









    /**
     * An empty or missing section link shows an error toast and returns before the play count is
     * touched. Otherwise the play time is recorded for the section id. The old source is released
     * before the new URL is set and started, and the cover is hidden so the player takes its
     * place.
     */
    override fun startVideo(position: Int,context: WangLuoCourseData) {
            if (context.sectionLink.isNullOrEmpty()){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return
            }
            mViewModel.addPlayTime(context.id)

            findViewById<MyVideoView>(R.id.videoView).apply {
                visible()
                release()
                setUrl(context.sectionLink)
                start()
            }
            findViewById<ImageView>(R.id.ivTopImage).gone()
    }

    override fun onSize(position: Int) {
        // The same position number fills both counts in the text.
        findViewById<TextView>(R.id.tvUpdateDec).text = "更新至第"+position+"节课 (共"+position+"节)"
    }

    /**
     * Runs only when the player is not full screen and the course is paid. The first check shrinks
     * a playing player into the tiny window once the bar is collapsed. The second check restores
     * it once the bar is expanded. Because entering needs state 1 and leaving needs state 0, the
     * two checks never both act in one call.
     */
    override fun onScrolled() {
        if (!findViewById<MyVideoView>(R.id.videoView).isFullScreen()){
            if (mViewModel.isPay()){
                //没有全屏
                if (appBarLayoutState == 1 && findViewById<MyVideoView>(R.id.videoView).isPlaying() && findViewById<MyVideoView>(R.id.videoView).isTinyScreen().not()) {

                    findViewById<MyVideoView>(R.id.videoView).startTinyScreen()
                    // This local controller shadows the field, so the field keeps the full-screen
                    // controller that the restore branch puts back later.
                    var videoController = activity.videoController(false)
                    findViewById<MyVideoView>(R.id.videoView).setVideoController(videoController)
                    videoController.startPlayGone()
                }
                if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen()&&appBarLayoutState==0){
                    findViewById<MyVideoView>(R.id.videoView).stopTinyScreen()
                    findViewById<MyVideoView>(R.id.videoView).apply {
                        setVideoController(videoController)
                    }
                }
            }
        }

    }

    /**
     * Gives outside callers the view model's payment flag; it needs mViewModel to be set up, so
     * initView must have run.
     */
    fun isPay():Boolean{
        return  mViewModel.isPay()
    }




}
