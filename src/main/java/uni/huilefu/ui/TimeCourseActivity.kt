/*
 * Shows one course's lessons with a header video player, buy and consulting buttons and a lesson
 * list, and allows playback only for a bought course on the right day of the month. initView sizes
 * the views, creates the ViewModel and asks it for the purchase state. The ViewModel's dataLV then
 * fills the shared mList, and the first lesson's id goes to query, which records whether that
 * lesson was watched and marks today's playable lesson. startVideoLV carries a requested lesson
 * index, which is checked against today's date before startVideo plays it and reports it through
 * watch. Scroll and app-bar callbacks move a playing video into and out of a tiny floating window,
 * and a flag-10 event repeats the purchase check.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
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
import uni.huilefu.viewmodel.TimeCourseViewModel

class TimeCourseActivity : BaseActivity() {

    /**
     * Holds 0 while the app bar is at least partly expanded and 1 once its offset reaches the full
     * scroll range; the list scroll listener reads it to decide tiny-window changes.
     */
    private var appBarLayoutState = 0
    /**
     * Set from the query response for the first lesson; while it is false, startVideo starts only
     * position 0.
     */
    private var isSeeFirstVideo = false
    private lateinit var mViewModel: TimeCourseViewModel

    companion object {
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val TEACHER_NAME = "TEACHER_NAME"
        const val FREE_INTRODUCE = "FREE_INTRODUCE"

        /**
         * Puts every argument into the intent as an extra; the defaults apply when a caller omits
         * the price, buy id, teacher name or free-introduce flag.
         */
        fun getInstance(
            courseId: Int,
            courseTitle: String,
            coursePrice: String = "999",
            freeIntroduce: Boolean = true,
            courseBuyId: String = "13", teacherName: String = "李华"
        ) {
            activity.startActivity(
                Intent(activity, TimeCourseActivity::class.java).apply {
                    putExtra(COURSE_ID, courseId)
                    putExtra(COURSE_TITLE, courseTitle)
                    putExtra(COURSE_PRICE, coursePrice)
                    putExtra(COURSE_BUY_ID, courseBuyId)
                    putExtra(TEACHER_NAME, teacherName)
                    putExtra(FREE_INTRODUCE, freeIntroduce)
                })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_time_course
    }

    override fun setTitle(): String {
        getBaseRightImg().gone()
        getBaseRightImg().setImageResource(R.mipmap.share)
        getBaseRightImg().click {
            // Passes the course id extra, or 0 when the intent has none.
            shareDialog(
                activity,
                intent.getIntExtra(COURSE_ID, 0)
            )
        }
        return "课程学习"
    }

    override fun initView() {
        EventBus.getDefault().register(this)

        findViewById<MyVideoView>(R.id.videoView).apply {
            layoutParams.width = AppUtils.screenWidth()
            // Keeps an 854:568 ratio to the screen width, multiplying before the integer division;
            // a 1080 px screen gives 1080*568/854 = 718 px.
            layoutParams.height = layoutParams.width.times(568).div(854)
            // Kept in the lateinit field so this full-screen-capable controller can be reattached
            // whenever the video leaves the tiny window.
            this@TimeCourseActivity.videoController = (videoControllerCanFull(
                activity,
                false
            ) as GestureVideoController)
            setVideoController(this@TimeCourseActivity.videoController)
            // The tiny window is a third of the screen width wide and a fifth of it tall, e.g. 360
            // x 216 on a 1080 px screen.
            setTinyScreenSize(
                intArrayOf(
                    AppUtils.screenWidth().div(3), AppUtils.screenWidth().div(5)
                )
            )
        }

        findViewById<ImageView>(R.id.ivTopImage).apply {
            layoutParams.width = AppUtils.screenWidth()
            // Same approach with a 1080:580 ratio, so a 1080 px wide screen gives a 580 px tall
            // image.
            layoutParams.height = layoutParams.width.times(580).div(1080)
        }

        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(COURSE_TITLE)

        // The activity reads and changes the ViewModel's mList, adapter and isPay directly, so the
        // ViewModel must exist before any observer or listener below runs.
        mViewModel = ViewModelProviders.of(
            this,
            TimeCourseViewModel.TimeCourseViewModelViewModelFactory(activity)
        ).get(TimeCourseViewModel::class.java)
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))

        // Sends -1 when the intent carries no course id.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvBuy).click {
            intent.apply {
                // The !! assertions throw if the title, price, buy id or teacher name extra is
                // absent; getInstance always puts all four.
                CoursePayActivity.getInstance(
                    getStringExtra(COURSE_TITLE)!!,
                    getStringExtra(COURSE_PRICE)!!,
                    this.getIntExtra(COURSE_ID, -1),
                    getStringExtra(COURSE_BUY_ID)!!,
                    -1,
                    getStringExtra(TEACHER_NAME)!!
                )
            }
        }

        findViewById<TextView>(R.id.tvConsulting).click {
            dialog("为保证学习效果，本课程匹配成长教练跟进指导陪伴学习。\n\n课程每月开放三期学习，（1～5号、11～15号、21～25号）系统将严格学期节点和课时顺序开放课程！您需要严格按课时顺序学习。\n\n每月1、11、21号开启第1课，不要错过哦~")
        }

        // The offset is zero or negative, so its absolute value reaching totalScrollRange means
        // fully collapsed.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                appBarLayoutState = if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    // AppBarLayout折叠了
                    1
                } else {
                    // When the bar opens again, a video in the tiny window goes back into the
                    // header and gets the stored full-screen controller back.
                    ThreadUtils.runOnUiThread {
                        if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen && appBarLayoutState == 0) {
                            findViewById<MyVideoView>(R.id.videoView).stopTinyScreen()
                            findViewById<MyVideoView>(R.id.videoView).setVideoController(
                                videoController
                            )
                        }
                    }
                    // 0 未完全折叠
                    0
                }
            })

        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Tiny-window changes happen only outside full screen and only for a bought
                // course.
                if (!findViewById<MyVideoView>(R.id.videoView).isFullScreen) {
                    if (mViewModel.isPay) {
                        // A playing video moves to the tiny window once the bar is fully
                        // collapsed; the tiny window gets a new controller from
                        // videoController(activity, false) with startPlayGone applied, not the
                        // stored one.
                        if (appBarLayoutState == 1 && findViewById<MyVideoView>(R.id.videoView).isPlaying
                            && !findViewById<MyVideoView>(R.id.videoView).isTinyScreen
                        ) {
                            findViewById<MyVideoView>(R.id.videoView).startTinyScreen()
                            videoController(activity, false).apply {
                                this@TimeCourseActivity.findViewById<MyVideoView>(R.id.videoView)
                                    .setVideoController(this)
                            }.startPlayGone()
                        }
                        // Same restore as in the app-bar listener, so either callback can bring
                        // the video back into the header.
                        if (findViewById<MyVideoView>(R.id.videoView).isTinyScreen && appBarLayoutState == 0) {
                            findViewById<MyVideoView>(R.id.videoView).stopTinyScreen()
                            findViewById<MyVideoView>(R.id.videoView).setVideoController(
                                videoController
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onObserve() {
        super.onObserve()
        // Refills mList in place and refreshes the adapter, then queries only the first lesson's
        // watch status; an empty list sends no query.
        mViewModel.dataLV.observe(this, Observer {
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()

            it.filterIndexed { index, timeCourseBean -> index == 0 }
                .forEach {
                    query(it.id)
                }

            // Both numbers come from the list size, so a 5-lesson list shows 5 of 5.
            findViewById<TextView>(R.id.tvUpdateDec).text = "更新至第${it.size}节课 (共${it.size}节)"

            GlideUtil.loadCircleImage(
                findViewById<ImageView>(R.id.ivHead),
                "https://media.example/image/yxfmhead.png",
                findViewById<ImageView>(R.id.ivHead)
            )
        })

        mViewModel.startVideoLV.observe(this, Observer {
            // A lesson request that arrives before any data is loaded only shows an error toast.
            if (mViewModel.mList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@Observer
            }

            // 请求的课时只有在每期对应的那一天才能学习
            val day = when (it) {
                // An index is kept only on its own day in each period: index 2 passes on the 3rd,
                // 13th or 23rd, but on the 14th it gives -1; any index above 4 gives -1.
                0 -> when (AppUtils.currentDay) {
                    1, 11, 21 -> 0
                    else -> -1
                }
                1 -> when (AppUtils.currentDay) {
                    2, 12, 22 -> 1
                    else -> -1
                }
                2 -> when (AppUtils.currentDay) {
                    3, 13, 23 -> 2
                    else -> -1
                }
                3 -> when (AppUtils.currentDay) {
                    4, 14, 24 -> 3
                    else -> -1
                }
                4 -> when (AppUtils.currentDay) {
                    5, 15, 25 -> 4
                    else -> -1
                }
                else -> -1
            }

            if (day == -1) {
                dialog("当前日期不能学习～")
                return@Observer
            }

            // A request for the lesson already marked playing is ignored, so the running video
            // does not restart.
            if (mViewModel.mList[day].isPlaying) {
                return@Observer
            }

            // Reads sectionLink with !!; an empty link reaches startVideo, which rejects it with a
            // toast.
            mViewModel.mList.filterIndexed { index, timeCourseBean -> index == day }
                .forEach {
                    startVideo(it.sectionLink!!, day)
                }
        })
    }

    /**
     * For a course not bought, shows the header image and pauses and hides the player instead of
     * playing.
     */
    fun startVideo(videoLink: String = "", position: Int) {
        if (mViewModel.isPay.not()) {
            findViewById<ImageView>(R.id.ivTopImage).visible()
            findViewById<MyVideoView>(R.id.videoView).apply {
                if (isPlaying) {
                    pause()
                }
            }.gone()
            return
        }

        // Until the first lesson is recorded as watched, any position other than 0 shows the
        // next-period notice.
        if (isSeeFirstVideo.not() && position != 0) {
            dialog("请在下期进行学习～")
            return
        }
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // Marks just the item at position as playing; the adapter and the repeat check in the
        // startVideoLV observer read this flag.
        mViewModel.mList.forEachIndexed { index, timeCourseBean ->
            timeCourseBean.isPlaying = index == position
        }
        mViewModel.adapter?.notifyDataSetChanged()

        findViewById<MyVideoView>(R.id.videoView).apply {
            visible()
            // Releases the previous source before the new URL is set and started.
            release()
            setUrl(videoLink)
            start()
        }
        findViewById<ImageView>(R.id.ivTopImage).gone()

        // Reports the started lesson as watched; watch ignores the response.
        mViewModel.mList.filterIndexed { index, timeCourseBean -> index == position }
            .forEach {
                watch(it.id)
            }
    }

    /**
     * Playback follows the screen: resumed here and paused in onStop.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears listeners and releases the player, then unregisters from EventBus to pair with
        // the register in initView.
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Flag 10 shows the schedule notice and asks again for the purchase state; any other flag
        // or a null event does nothing.
        if (result?.flag == 10) {
            dialog("为保证学习效果，本课程匹配成长教练跟进指导陪伴学习。\n\n课程每月开放三期学习，（1～5号、11～15号、21～25号）系统将严格学期节点和课时顺序开放课程！您需要严格按课时顺序学习。\n\n每月1、11、21号开启第1课，不要错过哦~")
            mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
        }
    }

    fun query(videoId: Int) {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .queryCourse("v21/user/course/watch/query/$videoId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(t: BaseResp<Boolean>) {
                    // The !! throws if the response carries no data.
                    isSeeFirstVideo = t.data!!

                    // Maps today to the lesson open in the current period: the 1st, 11th or 21st
                    // gives 0, up to the 5th, 15th or 25th giving 4; any other day gives -1, so no
                    // lesson becomes playable.
                    val day = when (AppUtils.currentDay) {
                        1, 11, 21 -> 0
                        2, 12, 22 -> 1
                        3, 13, 23 -> 2
                        4, 14, 24 -> 3
                        5, 15, 25 -> 4
                        else -> -1
                    }
                    // Always hides and pauses the player and shows the header image, with one
                    // image for a bought course and another for one not bought.
                    findViewById<MyVideoView>(R.id.videoView).apply {
                        if (isPlaying) {
                            pause()
                        }
                    }.gone()
                    findViewById<ImageView>(R.id.ivTopImage).visible()
                    GlideUtil.loadImage(
                        findViewById<ImageView>(R.id.ivTopImage),
                        if (mViewModel.isPay.not()) "https://static.example/apk/image/parent_base.jpeg"
                        else "https://media.example/image/fminfos.jpg",
                        findViewById<ImageView>(R.id.ivTopImage)
                    )
                    // Bought: the buy button is hidden. Not bought: it is relabelled and shown.
                    // The consulting button is shown in both cases.
                    findViewById<TextView>(R.id.tvBuy).apply {
                        if (mViewModel.isPay) {
                            gone()
                            this@TimeCourseActivity.findViewById<TextView>(R.id.tvConsulting).visible()
                        } else {
                            text = AppUtils.getString(R.string.string_go_to_study)
                            visible()
                            this@TimeCourseActivity.findViewById<TextView>(R.id.tvConsulting).visible()
                        }
                    }

                    // Sets canPlay only for the lesson whose index matches today's period day.
                    mViewModel.mList.forEachIndexed { index, timeCourseBean ->
                        timeCourseBean.canPlay = index == day
                    }
                    mViewModel.adapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                }
            })
    }

    /**
     * Both callbacks are empty, so the result and any failure of this report are not acted on.
     */
    fun watch(videoId: Int) {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .watchCourse("v21/user/course/watch/$videoId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String>) {}

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    /**
     * Builds a confirm popup with an empty title and cancel text, the known string on the confirm
     * button and an empty confirm action; the final true hides the cancel button.
     */
    fun dialog(msg: String) {
        XPopup.Builder(activity)
            .asConfirm(
                "",
                msg, "", AppUtils.getString(R.string.string_known),
                {

                }, null, true
            )
            .show()
    }

    /**
     * The full-screen-capable controller created in initView and reattached whenever the video
     * leaves the tiny window.
     */
    private lateinit var videoController: GestureVideoController
}
