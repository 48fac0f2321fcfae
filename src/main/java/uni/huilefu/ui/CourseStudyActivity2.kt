/*
 * Shows a course's sections under a header that holds either a cover image or an embedded video
 * player, and plays sections once the view model reports the course as paid. initView sizes the
 * header views, builds the view model and asks it about payment. onObserve then reacts to dataLV
 * by rebuilding the section list, unlocking sections and auto-starting the first one, and to
 * startVideoLV by playing the tapped section through startVideo. The app bar and list scroll
 * listeners share appBarLayoutState to move the player into and out of a tiny floating window.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_course_study2.*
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
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.gone
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.CourseStudyViewModel2
import kotlin.math.abs

class CourseStudyActivity2: BaseActivity() {

    companion object {
        const val COURSE_ID = "COURSE_ID"
        const val HEAD_PICTURE = "HEAD_PICTURE"
        const val COVER_PICTURE = "COVER_PICTURE"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COURSE_INTRODUCE = "COURSE_INTRODUCE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val TEACHER_NAME = "TEACHER_NAME"
        const val FREE_INTRODUCE = "FREE_INTRODUCE"
        /**
         * Packs every argument into the intent under the companion keys. wingetListener later
         * force-unwraps the title, price, buy id and teacher name extras, so the string defaults
         * here keep launches through this method from failing there.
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
            teacherName: String = "李华"
        ) {
            getActivity().startActivity(
                Intent(getActivity(), CourseStudyActivity2::class.java).apply {
                    putExtra(COURSE_ID, courseId)
                    putExtra(HEAD_PICTURE, headPicture)
                    putExtra(COVER_PICTURE, coverPicture)
                    putExtra(COURSE_TITLE, courseTitle)
                    putExtra(COURSE_INTRODUCE, courseIntroduce)
                    putExtra(COURSE_PRICE, coursePrice)
                    putExtra(COURSE_BUY_ID, courseBuyId)
                    putExtra(TEACHER_NAME, teacherName)
                    putExtra(FREE_INTRODUCE, freeIntroduce)
                }
            )
        }
    }

    override fun setTitle(): String {
        // The share button is configured but hidden; if shown, it opens the share dialog for the
        // course id, falling back to 0 when the extra is absent.
        baseRightImg.gone()
        baseRightImg.setImageResource(R.mipmap.share)
        baseRightImg.click {
            shareDialog(getActivity(), intent.getIntExtra(COURSE_ID, 0))
        }
        // Falls back to the fixed title when the extra is missing or empty.
        return intent.getStringExtra(COURSE_TITLE)?.let {
            if (it.isEmpty()) {
                "课程学习"
            } else {
                it
            }
        } ?: "课程学习"
    }

    private lateinit var mViewModel: CourseStudyViewModel2
    private lateinit var videoController: GestureVideoController
    /**
     * Text for the consult button and for the dialog shown after a flag-10 event; filled in
     * initView.
     */
    private var dialogStr = ""
    override fun setLayoutId(): Int {
        return R.layout.activity_course_study2
    }

    override fun initView() {
        dialogStr = intent.getStringExtra(COURSE_INTRODUCE)?.takeIf { it.isNotEmpty() } ?: "请参照示例公众号学习说明～"
        EventBus.getDefault().register(this)
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Keeps an 854:480 ratio; a 1080-pixel-wide screen gives 1080 * 480 / 854 = 607 after
        // integer division.
        videoView.layoutParams.height = videoView.layoutParams.width * 480 / 854
        videoController = videoControllerCanFull(getActivity(), false) as GestureVideoController
        videoView.setVideoController( videoController)
        // The tiny window is a third by a fifth of the screen width, e.g. 360 by 216 on a
        // 1080-pixel screen.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        ivTopImage.layoutParams.width = AppUtils.screenWidth()
        // Cover keeps a 750:450 ratio, e.g. 648 pixels high on a 1080-pixel screen.
        ivTopImage.layoutParams.height = ivTopImage.layoutParams.width * 450 / 750
        tvTitle.text = intent.getStringExtra(COURSE_TITLE)
        // The avatar uses the default image when the head picture extra is missing or empty.
        GlideUtil.loadCircleImage(ivHead, intent.getStringExtra(HEAD_PICTURE)?.let {
            if(it.isEmpty()) {
                "https://cdn.example/touxiang.png"
            } else {
                intent.getStringExtra(HEAD_PICTURE)
            }
        } ?: "https://cdn.example/touxiang.png", ivHead)
        // mViewModel is lateinit, so the observers and listeners that read it must run after this
        // assignment.
        mViewModel = ViewModelProviders.of(this, CourseStudyViewModel2.CourseStudyViewModelViewModelFactory(getActivity())).get(CourseStudyViewModel2::class.java)
        mViewModel.initRecycle(recyclerView)
        // Passes -1 as the course id when the extra is absent.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
    }

    override fun wingetListener() {
        tvBuy.click {
            CoursePayActivity.getInstance(intent.getStringExtra(COURSE_TITLE)!!, intent.getStringExtra(
                COURSE_PRICE)!!, intent.getIntExtra(COURSE_ID, -1),  intent.getStringExtra(COURSE_BUY_ID)!!,
                -1,
                intent.getStringExtra(TEACHER_NAME)!!
            )
        }
        tvConsulting.click {
           dialog(dialogStr)
        }
        // State 1 means the app bar is fully collapsed: with a scroll range of 600, an offset of
        // -600 gives 1 and -300 gives 0.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, i ->
            appBarLayoutState = if(abs(i) >= appBarLayout.totalScrollRange) {
                1
            } else {
                // Once the bar is no longer collapsed, a player in the tiny window returns inline
                // with the full-screen-capable controller.
                ThreadUtils.runOnUiThread{
                    if(videoView.isTinyScreen() && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
                0
            }
        }
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Full-screen playback and unpaid courses leave the player where it is.
                    if(videoView.isFullScreen()) {
                        return
                    }
                    if(!mViewModel.isPay()) {
                        return
                    }
                    // Only a playing video under a collapsed bar shrinks, and the tiny window gets
                    // a fresh controller from videoController rather than the shared one.
                    if (appBarLayoutState == 1 && videoView.isPlaying() && !videoView.isTinyScreen()) {
                        videoView.startTinyScreen()
                        (videoController(getActivity(), false)).also {
                            videoView.setVideoController(it)
                            it.startPlayGone()
                        }
                    }
                    if(videoView.isTinyScreen() && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)
                    }
                }
            }
        )
    }

    override fun onObserve() {
        super.onObserve()
        // Each emission replaces the list contents and resets the header to the cover image before
        // deciding which sections unlock.
        mViewModel.dataLV.observe(
            this,
            Observer {
                mViewModel.mList.clear()
                mViewModel.mList.addAll(it)
                mViewModel.adapter?.notifyDataSetChanged()
                if (videoView.isPlaying()) {
                    videoView.pause()
                }
                videoView.gone()
                ivTopImage.visible()
                GlideUtil.loadImage(
                    ivTopImage,
                    intent.getStringExtra(
                        COVER_PICTURE
                    )!!,
                    ivTopImage
                )
                // Paid courses show the consult button; unpaid ones show the buy button with the
                // study label.
                if (mViewModel.isPay()) {
                    tvBuy.gone()
                    tvConsulting.visible()
                } else {
                    tvBuy.text = AppUtils.getString(R.string.string_go_to_study)
                    tvBuy.visible()
                    tvConsulting.gone()
                }
                // 有标记为"99"的节次时解锁到该节，否则解锁到包含当天日期的节次
                var maxIndex = -1
                var isFind = false
                mViewModel.mList.forEachIndexed { index, wangLuoCourseData ->
                    if(wangLuoCourseData.attr4 == "99") {
                        maxIndex = index
                        isFind = true
                    }
                }
                // Without a marker, the last section whose attr4 contains today's day number wins;
                // day 5 matches both "5" and "15". With no match maxIndex stays -1 and nothing
                // unlocks.
                if(!isFind) {
                    mViewModel.mList.forEachIndexed { index, wangLuoCourseData ->
                        if(wangLuoCourseData.attr4!!.contains(AppUtils.getCurrentDay().toString())) {
                            maxIndex = index
                        }
                    }
                }
                // Unlocks every section up to maxIndex, e.g. maxIndex 2 unlocks sections 0, 1 and
                // 2; flags already true are never reset here.
                mViewModel.mList.forEachIndexed { index, item ->
                    if(index <= maxIndex) {
                        item.canPlay = true
                    }
                }
                mViewModel.adapter?.notifyDataSetChanged()
                // Both counts come from the list size.
                tvUpdateDec.text =  "更新至第" + it.size + "节课" + " (共" + it.size + "节)"
                if (mViewModel.isPay()) {
                    // Only the first section auto-starts, with isClick false so startVideo still
                    // checks its canPlay flag.
                    it.forEachIndexed { index, wangLuoCourseData ->
                        if (index == 0)
                            startVideo(wangLuoCourseData.sectionLink!!, index, false)
                    }
                }

            }
        )
        // Emits the index of a tapped section; empty lists, locked sections and the section
        // already playing are rejected before playback.
        mViewModel.startVideoLV.observe(
            this,
            Observer {
                if (mViewModel.mList.isEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    return@Observer
                }
                if (!mViewModel.mList[it].canPlay) {
                    dialog("当前日期不能学习，请详细了解学习说明～")
                    return@Observer
                }
                if (mViewModel.mList[it].isPlaying) {
                    return@Observer
                }
                // canPlay was checked just above, so the default isClick of true skips the second
                // check.
                startVideo(mViewModel.mList[it].sectionLink!!, it)
            }
        )
    }
    /**
     * 0 while the app bar is expanded or partly collapsed, 1 once it is fully collapsed.
     */
    private var appBarLayoutState = 0
    /**
     * Unpaid courses only get the cover image; otherwise the chosen section becomes the single
     * playing item and the player loads its link.
     */
    fun startVideo(videoLink: String = "", position: Int, isClick: Boolean = true) {
        if (!mViewModel.isPay()) {
            ivTopImage.visible()
            if (videoView.isPlaying()) {
                videoView.pause()
            }
            videoView.gone()
            return
        }
        if(!isClick) {
            if(!mViewModel.mList[position].canPlay) {
                dialog("请在下期进行学习～")
                return
            }
        }
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // Marks exactly the section at position as playing and records a play time for its id.
        mViewModel.mList.forEachIndexed { index, wangLuoCourseData ->
            if (index == position) {
                wangLuoCourseData.isPlaying = true
            } else {
                wangLuoCourseData.isPlaying = false
            }
            if (wangLuoCourseData.isPlaying) {
                mViewModel.addPlayTime(wangLuoCourseData.id)
            }
        }
        mViewModel.adapter?.notifyDataSetChanged()
        videoView.visible()
        // Releasing first drops the previous source before the new link is set and started.
        videoView.release()
        videoView.setUrl(
            videoLink
        )
        videoView.start()
        ivTopImage.gone()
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
        // Listeners are cleared and the player released before EventBus unregistration, matching
        // the setup in initView.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null events are ignored; flag 10 shows the explanation dialog and asks the view model about
     * payment again.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.let {
            if (it.flag == 10) {
                dialog(dialogStr)
                mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
            }
        }
    }

    /**
     * Confirm popup with an empty title, only the acknowledge button labelled, and a no-op confirm
     * action.
     */
    fun dialog(msg: String) {
        XPopup.Builder(getActivity())
            .asConfirm(
                "",
                msg,
                "", AppUtils.getString(R.string.string_known), {}, null, true
            )
            .show()
    }
}
