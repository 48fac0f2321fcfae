/*
 * Shows one course as a header image or video player above a list of its sections, with buy and
 * consult buttons below. initView sizes the views from the screen width, builds the
 * CourseWeekViewModel, binds the list to it and asks for the pay status. onObserve then reacts to
 * the ViewModel's data: dataLV refreshes the list and marks which sections may play, and
 * startVideoLV checks a tapped position and hands it to startVideo. The app bar and list scroll
 * listeners share appBarLayoutState. They move a playing video into a tiny floating player when
 * the bar is collapsed and back when it expands, swapping controllers each time. An EventBus event
 * with flag 10 shows the course text again and re-checks the pay status.
 */
package uni.huilefu.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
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
import uni.huilefu.viewmodel.CourseWeekViewModel
import kotlin.math.abs

class CourseWeekActivity : BaseActivity() {
    /**
     * Assigned in initView; wingetListener and onObserve read it, so reading it before initView
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: CourseWeekViewModel
    /**
     * Text for the consult button and for event flag 10; initView fills it from COURSE_INTRODUCE
     * or a fixed fallback.
     */
    private var dialogStr = ""

    /**
     * Written only by the app bar offset listener and read by the list scroll listener to decide
     * between the tiny and normal player.
     */
    private var appBarLayoutState = 0//0展开，1折叠
    /**
     * The full-size controller from initView; it is put back on the player whenever the tiny
     * screen closes, replacing the tiny controller.
     */
    private lateinit var videoController: GestureVideoController

    override fun setTitle(): String {
        // The share image is hidden, but its click still shares COURSE_ID, or 0 when that extra is
        // absent.
        getBaseRightImg().run {
            gone()
            setImageResource(R.mipmap.share)
            click {
                shareDialog(activity, intent.getIntExtra(COURSE_ID, 0))
            }
        }
        // The !! cannot fail here because the title extra has just been checked to be non-empty.
        return if (intent.getStringExtra(COURSE_TITLE).isNullOrEmpty()) "课程学习" else intent.getStringExtra(
            COURSE_TITLE
        )!!
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_course_week
    }

    override fun initView() {
        dialogStr = intent.getStringExtra(COURSE_INTRODUCE) ?: "请参照星河公众号学习说明～"
        // Paired with the unregister in onDestroy; without it onEvent never receives events.
        EventBus.getDefault().register(this)
        findViewById<MyVideoView>(R.id.videoView).run {
            layoutParams.width = AppUtils.screenWidth()
            // Keeps an 854:480 frame; for a 1080 px screen, 1080 * 480 / 854 truncates to 607 px.
            layoutParams.height = layoutParams.width * 480 / 854
            videoController = videoControllerCanFull(activity, false)
            setVideoController(videoController)
            // Tiny player size is a third by a fifth of the screen width, e.g. 360 x 216 on a 1080
            // px screen.
            setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        }

        findViewById<ImageView>(R.id.ivTopImage).run {
            layoutParams.width = AppUtils.screenWidth()
            // Cover uses a 750:450 ratio, so 1080 px wide gives 648 px high.
            layoutParams.height = layoutParams.width * 450 / 750
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra((COURSE_TITLE))


        GlideUtil.loadCircleImage(
            findViewById<ImageView>(R.id.ivHead),
            if (intent.getStringExtra(HEAD_PICTURE).isNullOrEmpty()) "https://assets.example/touxiang.png" else intent.getStringExtra(
                HEAD_PICTURE
            ),
            findViewById<ImageView>(R.id.ivHead)
        )
        mViewModel = ViewModelProviders.of(
            this,
            CourseWeekViewModel.CourseWeekViewModelViewModelFactory(activity)
        )
            .get(CourseWeekViewModel::class.java)
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))
        // COURSE_ID falls back to -1 when missing; onEvent repeats this same call for flag 10.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvBuy).click {
            // These !! never throw for intents built by getInstance, which always puts all four
            // strings.
            CoursePayActivity.getInstance(
                intent.getStringExtra(COURSE_TITLE)!!,
                intent.getStringExtra(COURSE_PRICE)!!,
                intent.getIntExtra(COURSE_ID, -1),
                intent.getStringExtra(COURSE_BUY_ID)!!,
                -1,
                teacherName = intent.getStringExtra(TEACHER_NAME)!!,
            )
        }
        findViewById<TextView>(R.id.tvConsulting).click {
            dialog(dialogStr)
        }


        // Captured so the listener lambda can reach this activity's fields and views.
        val activity = this
        this@CourseWeekActivity.findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    activity.appBarLayoutState = 1
                } else {
                    ThreadUtils.runOnUiThread {
                        //判断视频是否处于小屏状态，若是，则恢复成普通全屏状态，并且关闭小屏状态
                        if (activity.findViewById<MyVideoView>(R.id.videoView).isTinyScreen && activity.appBarLayoutState == 0) {
                            activity.findViewById<MyVideoView>(R.id.videoView).stopTinyScreen()
                            activity.findViewById<MyVideoView>(R.id.videoView)
                                .setVideoController(activity.videoController)
                        }
                    }
                    activity.appBarLayoutState = 0
                }
            })

        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Tiny-screen handling applies only to a paid course whose player is not full
                    // screen.
                    if (!this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView).isFullScreen && mViewModel.isPay) {
                        if (appBarLayoutState == 1 && this@CourseWeekActivity.findViewById<MyVideoView>(
                                R.id.videoView
                            ).isPlaying
                        ) {
                            // Guarded so a new tiny controller is made only once per collapse and
                            // not on every scroll event.
                            if (!this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView).isTinyScreen) {
                                //新创建controller
                                this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView)
                                    .startTinyScreen()
                                val tinyController = videoController(
                                    BaseActivity.activity,
                                    false
                                )
                                this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView)
                                    .setVideoController(tinyController)
                                //刷新一下开始播放按钮
                                tinyController.startPlayGone()
                            }
                        }
                        //判断视频是否处于小屏状态，若是，则恢复成普通全屏状态，并且关闭小屏状态
                        if (this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView).isTinyScreen && activity.appBarLayoutState == 0) {
                            this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView)
                                .stopTinyScreen()
                            this@CourseWeekActivity.findViewById<MyVideoView>(R.id.videoView)
                                .setVideoController(videoController)
                        }
                    }
                }
            }
        )

    }

    override fun onObserve() {
        super.onObserve()
        // Each new list pauses and hides the player and shows the cover again, so no section plays
        // until one is tapped.
        mViewModel.dataLV.observe(this, Observer {
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()
            var totalCanPlay = -1
            findViewById<MyVideoView>(R.id.videoView).run {
                if (isPlaying) {
                    pause()
                }
                gone()
            }
            findViewById<ImageView>(R.id.ivTopImage).run {
                visible()
                GlideUtil.loadImage(
                    findViewById<ImageView>(R.id.ivTopImage),
                    intent.getStringExtra(COVER_PICTURE)!!,
                    findViewById<ImageView>(R.id.ivTopImage)
                )
            }
            findViewById<TextView>(R.id.tvBuy).run {
                // Paid courses hide the buy button and show consulting; unpaid ones do the
                // reverse.
                if (mViewModel.isPay) {
                    gone()
                    this@CourseWeekActivity.findViewById<TextView>(R.id.tvConsulting).visible()
                } else {
                    text = AppUtils.getString(R.string.string_go_to_study)
                    visible()
                    this@CourseWeekActivity.findViewById<TextView>(R.id.tvConsulting).gone()
                }
            }

            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            //计算能够播放的
            mViewModel.mList.forEachIndexed { index, section ->
                if (section.attr4!!.removePrefix("[").removeSuffix("]").split(",").any { it.trim() == AppUtils.week2 }) {
                    // Keeps the last matching index, e.g. matches at 0 and 2 of five sections give
                    // 2.
                    totalCanPlay = index
                }
            }
            // Every section up to the last match becomes playable, including earlier ones that did
            // not match. With no match totalCanPlay stays -1, so none are marked.
            mViewModel.mList.mapIndexed { _, data -> data }.filterIndexed { index, data ->
                index <= totalCanPlay
            }.forEach {
                it.canPlay = true
            }
            mViewModel.adapter?.notifyDataSetChanged()
            // The updated count is the number of playable items; the total is the list size.
            findViewById<TextView>(R.id.tvUpdateDec).text = "更新至第${totalCanPlay + 1}节课 (共${it.size}节)"
        })

        // The emitted value is the tapped list position.
        mViewModel.startVideoLV.observe(this, Observer {
            // An empty list shows the data error toast and never indexes into mList.
            if (mViewModel.mList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@Observer
            }
            //判断日期是否可以播放
            if (!mViewModel.mList[it].canPlay) {
                dialog("当前日期不能学习，请详细了解学习说明～")
                return@Observer
            }
            // Tapping the section already playing does nothing, so playback is not restarted.
            if (mViewModel.mList[it].isPlaying) {
                return@Observer
            }
            val videoLink = mViewModel.mList[it].sectionLink!!
            this@CourseWeekActivity.startVideo(videoLink, it)
        })
    }

    fun startVideo(videoLink: String = "", position: Int, isClick: Boolean = true) {
        // Unpaid courses never play: the cover comes back and any playing video is paused and
        // hidden.
        if (!mViewModel.isPay) {
            findViewById<ImageView>(R.id.ivTopImage).run {
                visible()
            }
            findViewById<MyVideoView>(R.id.videoView).run {
                if (isPlaying) {
                    pause()
                }
                gone()
            }
            return
        }
        if (!isClick && !mViewModel.mList[position].canPlay) {
            dialog("请在下期进行学习～")
            return
        }
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // Exactly one section is marked playing, and only that section's id goes to addPlayTime.
        mViewModel.mList.forEachIndexed { index, section ->
            section.isPlaying = index == position
            if (section.isPlaying) {
                mViewModel.addPlayTime(section.id)
            }
        }
        mViewModel.adapter?.notifyDataSetChanged()
        findViewById<MyVideoView>(R.id.videoView).run {
            visible()
            // Releasing first drops the previous video before the new link is set and started.
            release()
            setUrl(videoLink)
            start()
        }
        findViewById<ImageView>(R.id.ivTopImage).run {
            gone()
        }
    }


    override fun onResume() {
        super.onResume()
        // Pause in onStop and resume here keep playback tied to the screen being visible.
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before release, and EventBus is unregistered to match initView.
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Only flag 10 is handled; a null result or any other flag is ignored.
        when (result?.flag) {
            10 -> {
                dialog(dialogStr)
                mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
            }
        }
    }

    fun dialog(msg: String) {
        // A confirm popup with an empty title and cancel text; the confirm button, labelled by
        // string_known, only closes it.
        XPopup.Builder(activity)
            .asConfirm("", msg, "", AppUtils.getString(R.string.string_known),
                {

                }, null, true)
            .show()
    }


    /**
     * Intent extra keys shared by getInstance and the reads in this activity.
     */
    companion object {
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val COURSE_ID = "COURSE_ID"
        const val HEAD_PICTURE = "HEAD_PICTURE"

        const val TEACHER_NAME = "TEACHER_NAME"
        const val COVER_PICTURE = "COVER_PICTURE"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val FREE_INTRODUCE = "FREE_INTRODUCE"
        const val COURSE_INTRODUCE = "COURSE_INTRODUCE"
        /**
         * Builds the intent from BaseActivity.activity and starts this screen. Defaults apply to
         * any argument a caller leaves out, so all string extras are non-null.
         */
        fun getInstance(
            courseId: Int,
            courseTitle: String,
            coursePrice: String = "999",
            coverPicture: String = "",
            headPicture: String = "",
            courseIntroduce: String = "",
            freeIntroduce: Boolean = true,
            courseBuyId: String = "13",
            teacherName: String = "李明",
        ) {
            val intent =
                android.content.Intent(
                    activity,
                    CourseWeekActivity::class.java
                )
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(HEAD_PICTURE, headPicture)
            intent.putExtra(COVER_PICTURE, coverPicture)
            intent.putExtra(COURSE_TITLE, courseTitle)
            intent.putExtra(COURSE_INTRODUCE, courseIntroduce)
            intent.putExtra(COURSE_PRICE, coursePrice)
            intent.putExtra(COURSE_BUY_ID, courseBuyId)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra(FREE_INTRODUCE, freeIntroduce)
            activity.startActivity(intent)
        }
    }
}
