/*
 * Plays course videos chosen from a list that MomOilCourseViewModel loads. initView sizes the
 * player to 16:9 at full screen width, attaches a gesture controller and a tiny-window size, then
 * creates the view model, binds its RecyclerView and requests the course by COURSE_ID. onObserve
 * wires two streams. dataLV copies the received entries into the view model's mList and starts the
 * preselected video. startVideoLV plays the entry at the index it emits. The player is resumed in
 * onResume, paused in onStop and released in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dueeeke.videoplayer.controller.GestureVideoController
import kotlinx.android.synthetic.main.activity_mom_oilsimple_course.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MomOilCourseViewModel

class MomOilCourseActivity : BaseActivity() {

    companion object {
        const val COURSE_ID = "COURSE_ID"
        const val POSITION = "POSITION"
        /**
         * position 0 means "the first entry"; any other value is matched against an entry id, not
         * an index.
         */
        fun getInstance(courseId: String, position: Int = 0) = activity.startActivity(
            Intent(
                activity,
                MomOilCourseActivity::class.java
            ).apply {
                putExtra(COURSE_ID, courseId)
                putExtra(POSITION, position)
            })
    }

    override fun setLayoutId(): Int = R.layout.activity_mom_oilsimple_course
    private lateinit var mViewModel: MomOilCourseViewModel
    private lateinit var videoController: GestureVideoController

    override fun setTitle(): String {
        baseRightImg.let {
            it.gone()
            it.setImageResource(R.mipmap.share)
            it.click {

            }
        }
        return "课程学习"
    }

    override fun initView() {
        videoView.layoutParams.apply {
            width = AppUtils.screenWidth()
            // Keeps 16:9, e.g. a 1080 px wide screen gives 1080 * 1080 / 1920 = 607 (integer
            // division).
            height = width * 1080 / 1920
        }
        videoController =
            videoControllerCanFull(activity, false) as GestureVideoController
        videoView.setVideoController(videoController)
        // The tiny window is a third and a fifth of the screen width, e.g. 360 x 216 on a 1080 px
        // screen.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))


        mViewModel =
            ViewModelProviders.of(this, MomOilCourseViewModel.MomOilCourseViewModelViewModelFactory(
                activity
            )).get(
                MomOilCourseViewModel::class.java)
        mViewModel.initRecycle(recyclerView)

        //直接请求数据
        mViewModel.request(intent.getStringExtra(COURSE_ID)!!)
    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()
        // mList is cleared and refilled in place so that the adapter, which reads mList, sees the
        // new data.
        mViewModel.dataLV.observe(this, Observer<java.util.ArrayList<WangLuoCourseData>> {
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            //位置为0时播放第一个视频，否则播放id与位置相同的视频
            mViewModel.mList
                .filterIndexed { index, wangLuoCourseData ->
                    val position = intent.getIntExtra(POSITION, 0)
                    // With POSITION 0 only index 0 is picked; with POSITION 12 every entry whose
                    // id is 12 is picked. Each pick is marked isPlaying and started, and since
                    // startVideo releases the previous video, the last match is the one that
                    // plays; no match plays nothing.
                    if (position == 0)
                        index == position
                    else
                        wangLuoCourseData.id == position
                }
                .forEach { wangLuoCourseData ->
                    wangLuoCourseData.isPlaying = true
                    // A null sectionLink throws here; an empty one only shows a toast.
                    startVideo(wangLuoCourseData.sectionLink!!)
                }
            mViewModel.adapter?.notifyDataSetChanged()
        })
        // The emitted value is an index into mList; an empty list shows an error toast instead.
        mViewModel.startVideoLV.observe(this, Observer<Int> {
            if (mViewModel.mList.isNullOrEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@Observer
            }
            startVideo(mViewModel.mList[it].sectionLink!!)
        })
    }

    /**
     * 播放视频
     */
    fun startVideo(videoLink: String = "") {
        // Release comes before setUrl so that any current playback stops before the new link
        // starts.
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        videoView.visible()
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
    }

    private var appBarLayoutState = 0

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
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }
}
