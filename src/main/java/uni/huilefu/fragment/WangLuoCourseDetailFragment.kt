/*
 * Shows a network course's details: a video player, description content built from the course's
 * attr4 field, and a buy button. The course comes from the arguments set by newInstance and must
 * be present, because initView reads it with !!. initView sets up the player's controller and
 * tiny-window size, then asks the ViewModel for data by course id. When dataLV emits, onObserve
 * starts the video from its sectionLink. Scrolling moves a playing video into and out of a tiny
 * window, and the player is paused in onStop and released in onDestroyView.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.ui.CoursePayActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.click
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.viewmodel.WangLuoCourseDetailFragmentViewModel

class WangLuoCourseDetailFragment : BaseFragment() {
    /**
     * Kept so the same controller can be put back on the player when it leaves the tiny window.
     */
    private lateinit var videoController: GestureVideoController
    private lateinit var mCourseDetailBean: WangLuoCourseData
    private lateinit var mViewModel: WangLuoCourseDetailFragmentViewModel

    companion object {
        const val PARAM = "PARAM"

        fun newInstance(content: WangLuoCourseData): WangLuoCourseDetailFragment {
            val args = Bundle()
            // Stored as a Parcelable under PARAM; initView reads it back with the same key.
            args.putParcelable(PARAM, content)
            val fragment = WangLuoCourseDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_wang_luo_course_detail
    }

    override fun initView() {
        mCourseDetailBean = arguments?.getParcelable(PARAM)!!

        val videoView = requireView().findViewById<MyVideoView>(R.id.videoView)
        // also saves the controller into the field while passing it to the player.
        videoView.setVideoController(videoControllerCanFull(BaseActivity.activity, false).also {
            videoController = it
        })
        // The tiny window is one third by one fifth of the screen width: a 1080 px wide screen
        // gives 360 by 216.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))

        mViewModel = ViewModelProviders.of(this).get(WangLuoCourseDetailFragmentViewModel::class.java)
        // Requests data by the course id as a string; the result arrives through dataLV, which is
        // observed in onObserve.
        mViewModel.request(BaseActivity.activity, mCourseDetailBean.id.toString())

        // When attr4 is null or empty, nothing is built and the text and image views stay as the
        // layout defines them.
        if (mCourseDetailBean.attr4.isNullOrEmpty()) {
        } else {
            // attr4 holds a comma-separated list used to build the detail content
            val wangLuoCourseModels = mCourseDetailBean.attr4!!.split(",")
            // The split result is copied into an ArrayList before it is handed to setHtml.
            val arrayList = ArrayList(wangLuoCourseModels)

            val tv_html = requireView().findViewById<TextView>(R.id.tv_html)
            val imageView = requireView().findViewById<ImageView>(R.id.image)
            mViewModel.setHtml(arrayList, tv_html, imageView)

        }
    }

    override fun wingetListener() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(View.OnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (!requireView().findViewById<VideoView<*>>(R.id.videoView).isFullScreen) {
                    // Scrolling past 1300 px while the video plays shrinks it to the tiny window.
                    // Scrolling back below 1300 restores it below.
                    if (scrollY >= 1300 && requireView().findViewById<VideoView<*>>(R.id.videoView).isPlaying
                        && !requireView().findViewById<VideoView<*>>(R.id.videoView).isTinyScreen
                    ) {
                        mViewModel.startTinyScreen(requireView().findViewById<VideoView<*>>(R.id.videoView))
                    }
                    if (scrollY < 1300 && requireView().findViewById<VideoView<*>>(R.id.videoView).isTinyScreen) {
                        // stopTinyScreen is posted to run after this scroll callback, while the
                        // controller is set back on the player right away.
                        Handler().post { requireView().findViewById<VideoView<*>>(R.id.videoView).stopTinyScreen() }
                        requireView().findViewById<VideoView<*>>(R.id.videoView).setVideoController(videoController)
                    }

                }
            })

        requireView().findViewById<TextView>(R.id.tv_buy).click {
            // Opens the payment screen by the course's couId, not by its id.
            CoursePayActivity2.getInstance(mCourseDetailBean.couId)
        }
    }

    override fun lazyLoad() {

    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<VideoView<*>>(R.id.videoView)?.pause()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before release so no state callbacks reach the fragment as the
        // player shuts down.
        requireView().findViewById<VideoView<*>>(R.id.videoView)
            .clearOnStateChangeListeners()
        requireView().findViewById<VideoView<*>>(R.id.videoView)?.release()
    }

    override fun onObserve() {
        super.onObserve()
        // Uses the fragment as lifecycle owner; each emission starts the player on that data's
        // sectionLink.
        mViewModel.dataLV.observe(this, {
            mViewModel.startVideo(requireView().findViewById<VideoView<*>>(R.id.videoView), it.sectionLink)
        })
    }
}
