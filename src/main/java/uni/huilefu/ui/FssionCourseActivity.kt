/*
 * Shows a course's lesson list under a cover image and plays a chosen lesson in a video view.
 * Unpaid users are limited to five minutes per lesson unless the lesson's freeTrail is 0. initView
 * sizes the views and calls the view model's isPay with the course id. onObserve rebuilds the
 * list, cover and buy button from dataLV, and sends indexes from startVideoLV to startVideo. While
 * unpaid, timer polls the playback position and pauses past the limit. The lifecycle callbacks
 * pause, resume and release the player and dispose the timer.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.logE
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.videoController
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.live.MyStandardVideoController
import uni.huilefu.viewmodel.FssionCourseViewModel

class FssionCourseActivity : BaseActivity() {
    /**
     * Limit in milliseconds, 5 * 60 * 1000 = 300000, compared with videoView.currentPosition in
     * timer.
     */
    private val MINUTE5 = 5 * 60 * 1000;
    /**
     * Null until timer first runs; onResume and startVideo restart the timer only when this is
     * non-null and already disposed.
     */
    private var mTimerDisposable: Disposable? = null
    private lateinit var mViewModel: FssionCourseViewModel
    /**
     * True when the current lesson has freeTrail 0, which makes timer skip the limit; startVideo
     * updates it only while unpaid.
     */
    private var mFreeTrail = false
    private lateinit var videoController: MyStandardVideoController
    /**
     * Kept so dialog can tell whether a popup is already on screen.
     */
    var mPopup: ConfirmPopupView? = null
    private var appBarLayoutState: Int = 0
    override fun setLayoutId(): Int {
        return R.layout.fssion_course_activity;
    }

    override fun setTitle(): String {
        // The share icon is hidden, but its click handler is still set, with the course id
        // defaulting to 0.
        baseRightImg.gone()
        baseRightImg.setImageResource(R.mipmap.share)
        baseRightImg.click {
            shareDialog(activity, intent.getIntExtra(COURSE_ID, 0))
        }
        // A null or empty title extra falls back to the fixed default title.
        return if (intent.getStringExtra(COURSE_TITLE).isNullOrEmpty())
            "课程学习" else intent.getStringExtra(COURSE_TITLE)!!
    }

    override fun initView() {
        val videoView: MyVideoView = findViewById(R.id.videoView)
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Keeps an 854:480 ratio, multiplying before the integer division; a 1080 px width gives
        // 518400 / 854 = 607.
        videoView.layoutParams.height = 480 * videoView.layoutParams.width / 854
        videoController = videoController(activity, false)
        videoView.setVideoController(videoController)
        // The tiny-screen size is a third by a fifth of the screen width, e.g. 360 x 216 on a 1080
        // px screen.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        val ivTopImage: ImageView = findViewById(R.id.ivTopImage)
        ivTopImage.layoutParams.width = AppUtils.screenWidth()
        // Cover image at 750:450; a 1080 px width gives 648.
        ivTopImage.layoutParams.height = 450 * ivTopImage.layoutParams.width / 750

        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(COURSE_TITLE)
        mViewModel = ViewModelProviders.of(this,
                FssionCourseViewModel.FssionCourseViewModelFactory(activity)).get(FssionCourseViewModel::class.java)
        val recyclerview: RecyclerView = findViewById(R.id.recyclerView)
        mViewModel.initRecycle(recyclerview)
        // Uses -1 when the course id extra is missing; elsewhere the no-argument isPay() is read
        // as the paid flag.
        mViewModel.isPay(intent.getIntExtra(COURSE_ID, -1))
    }

    override fun wingetListener() {
        val tvBuy: TextView = findViewById(R.id.tvBuy)
        tvBuy.click {

            // Each !! throws if the Intent lacks that extra; the empty string and -1 are passed as
            // fixed values.
            CoursePayActivity.getInstance(intent.getStringExtra(COURSE_TITLE)!!,
                    intent.getStringExtra(COURSE_PRICE)!!,
                    intent.getIntExtra(COURSE_ID, -1)
                    , "",-1,intent.getStringExtra(COURSE_TEACHER)!!
            )
        }


    }

    override fun onObserve() {
        super.onObserve()
        // Runs on every list emission: starts the trial timer when unpaid, then replaces the
        // shared list contents.
        mViewModel.dataLV.observe(this) { mData: ArrayList<WangLuoCourseData> ->
            if (!mViewModel.isPay()) {
                timer()
            }
            mViewModel.mList.clear()
            mViewModel.mList.addAll(mData)
            // When paid, every item gets freeTrail 0, so startVideo and the adapter see each
            // lesson as free.
            mViewModel.mList.forEach {
                if (mViewModel.isPay()) {
                    it.freeTrail = 0
                }
            }
            mViewModel.adapter?.notifyDataSetChanged()
            val videoView: MyVideoView = findViewById(R.id.videoView)
            // A refresh stops playback and returns to the cover image until a lesson is picked
            // again.
            if (videoView.isPlaying) {
                videoView.pause()
            }
            findViewById<MyVideoView>(R.id.videoView).gone()
            findViewById<ImageView>(R.id.ivTopImage).visible()
            GlideUtil.loadImage(findViewById(R.id.ivTopImage),
                    intent.getStringExtra(COVER_PICTURE)!!,
                    findViewById(R.id.ivTopImage))
            val tvBuy: TextView = findViewById(R.id.tvBuy)
            // A paid course hides the buy button; an unpaid one shows it with the study text.
            if (mViewModel.isPay()) {
                tvBuy.gone()
            } else {
                tvBuy.text = AppUtils.getString(R.string.string_go_to_study)
                tvBuy.visible()
            }

            GlideUtil.loadImage(findViewById(R.id.ivHead),
                    intent.getStringExtra(HEAD_PICTURE)!!,
                    findViewById(R.id.ivHead))


            // Both counts come from the list size, so they are always equal.
            findViewById<TextView>(R.id.tvUpdateDec).text = "更新至第${mData.size}节课 (共${mData.size}节)"
        }
        mViewModel.startVideoLV.observe(this) { pos: Int ->
            if (mViewModel.mList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@observe
            }
            // Choosing the lesson already marked as playing does nothing.
            if (mViewModel.mList[pos].isPlaying) {
                return@observe
            }
            startVideo(pos)
        }
    }

    fun startVideo(position: Int) {
        // A missing link shows the error toast and leaves the playing flags and the player
        // unchanged.
        if (mViewModel.mList[position].sectionLink.isNullOrEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        if (mTimerDisposable?.isDisposed == true) {
            if (!mViewModel.isPay()) {
                timer()
            }
        }
        if (!mViewModel.isPay()) {
            // While paid, mFreeTrail keeps its previous value.
            if (mViewModel.mList[position].freeTrail == 0) {
                mFreeTrail = true
            } else {
                mFreeTrail = false
            }
        }

        // Exactly one item ends up flagged as playing; the adapter refresh redraws that highlight.
        mViewModel.mList.forEachIndexed { index, wangLuoCourseData ->
            if (index == position) {
                wangLuoCourseData.isPlaying = true
            } else {
                wangLuoCourseData.isPlaying = false
            }
        }
        mViewModel.adapter?.notifyDataSetChanged()
        val videoView: MyVideoView = findViewById(R.id.videoView)
        videoView.visible()
        // Releases the previous source before setting the new URL and starting.
        videoView.release()
        videoView.setUrl(mViewModel.mList[position].sectionLink)
        videoView.start()

        findViewById<ImageView>(R.id.ivTopImage).gone()

    }

    override fun onResume() {
        super.onResume()
        findViewById<MyVideoView>(R.id.videoView)?.resume()
        if (mTimerDisposable?.isDisposed == true) {
            if (!mViewModel.isPay()) {
                timer()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before release, and the timer is disposed so its ticks stop after
        // destroy.
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        mTimerDisposable?.dispose()
    }

    private var timeEnd = false
    fun dialog(msg: String) {
        // Timer ticks can call this every second, so this check lets only one popup show at a
        // time.
        if (mPopup != null && mPopup!!.isShow) {
            return
        }
        // Confirm popup with an empty title and cancel text, and a confirm button whose action is
        // empty.
        mPopup = XPopup.Builder(activity).
        asConfirm("", msg, "",
                AppUtils.getString(R.string.string_known), {

        }, null, true)
        mPopup?.show()

    }

    // Checks playback once a second and stops unpaid, non-free sections after five minutes.
    fun timer() {
        // Ticks once a second after a 1 s delay until disposed, so the trial is checked for as
        // long as the lesson plays; startVideo and onResume start one only if none is running.
        mTimerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribe {
            // Runs on the interval's thread, so the pause and the dialog are posted with
            // runOnUiThread.
            val videoView = findViewById<MyVideoView>(R.id.videoView)
            logE("TTTTT", "isPlaying ---${videoView.isPlaying}  ----" +
                    "  ${videoController.isDragging}  === ${mFreeTrail}  --- ${mViewModel.isPay()}")

            if (videoView.isPlaying) {
                // Skips the check while the user drags the seek bar or when the lesson is free.
                if (videoController.isDragging || mFreeTrail) {
                    return@subscribe
                }
                if (!mViewModel.isPay()) {
                    // currentPosition is in milliseconds; at 300001 it passes MINUTE5, so the
                    // video is paused and the dialog shown.
                    if (videoView.currentPosition > MINUTE5) {
                        if (timeEnd) {
                            return@subscribe
                        }
                        timeEnd = true
                        runOnUiThread {
                            videoView.pause()
                            dialog("本节试看完了，推荐4个朋友注册可以解锁全部课程。")
                        }
                    }
                    timeEnd = false
                }

            }
        }
    }

    companion object {
        /**
         * Intent extra keys written by getInstance and read in setTitle, initView, wingetListener
         * and onObserve.
         */
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COVER_PICTURE = "COVER_PICTURE"
        const val HEAD_PICTURE = "HEAD_PICTURE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_TEACHER = "COURSE_TEACHER"
        /**
         * Builds an Intent carrying all six extras, using the shared activity as the context, and
         * starts this screen.
         */
        fun getInstance(
                courseId: Int,
                courseTitle: String,
                coursePicture: String,
                headPicture: String,
                price: String, teacher: String
        ) {
            val intent = Intent(activity, FssionCourseActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_TITLE, courseTitle)
            intent.putExtra(COVER_PICTURE, coursePicture)
            intent.putExtra(HEAD_PICTURE, headPicture)
            intent.putExtra(COURSE_PRICE, price)
            intent.putExtra(COURSE_TEACHER, teacher)
            activity.startActivity(intent)
        }
    }
}
