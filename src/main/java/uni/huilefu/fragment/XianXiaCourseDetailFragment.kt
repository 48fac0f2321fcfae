/*
 * Shows a course detail screen with a video player at the top, HTML content and images below, and
 * a buy button. newInstance packs a video link, a string list, an id and an index into the
 * arguments, and initView reads them back with non-null assertions, so the fragment must be
 * created through newInstance. The scroll listener moves a playing video into a tiny window and
 * back, reusing the controller built in initView. onStop pauses the player and onDestroyView
 * releases it.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.dueeeke.videoplayer.controller.GestureVideoController

import kotlinx.android.synthetic.main.fragment_xian_xia_course_detail.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.ui.CoursePayActivity2
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.WangLuoCourseDetailFragmentViewModel

class XianXiaCourseDetailFragment : BaseFragment() {

    private lateinit var mViewModel: WangLuoCourseDetailFragmentViewModel
    private lateinit var videoController: GestureVideoController

    override fun lazyLoad() {
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_xian_xia_course_detail
    }

    override fun initView() {
        // The host activity must be a BaseActivity, otherwise this cast throws.
        videoController = (activity as BaseActivity).videoControllerCanFull(false)
        videoView.setVideoController(videoController)
        mViewModel = ViewModelProviders.of(this).get(WangLuoCourseDetailFragmentViewModel::class.java)
        // Throws if arguments are missing or hold no PARAM string; the same holds for LIST on the
        // next line.
        mViewModel.startVideo(videoView, arguments!!.getString(PARAM)!!)
        val list = arguments?.getStringArrayList(LIST)!!
        mViewModel.setHtml(list, tv_html, image)
        GlideUtil.loadImageNoCahe(activity, "https://oss.example/image/coursetime/time.jpg", image4)
        // Only index 0 shows image2; any other index, or a missing INDEX that defaults to -1,
        // hides it, and image3 stays hidden in both branches.
        if (arguments != null && arguments!!.getInt(INDEX, -1) == 0) {
            image2.visible()
            image3.gone()
            GlideUtil.loadImage(image2, "https://oss.example/image/offinecourse/zhfm1.png", image2)
            GlideUtil.loadImage(image3, "https://oss.example/image/coursetime/time.jpg", image3)

        } else {
            image2.gone()
            image3.gone()
        }
    }

    override fun wingetListener() {
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            // Switch the playing video to a tiny window once it scrolls out of view, and back when it returns
            if (!videoView.isFullScreen) {
                // Scrolling past 1300 shrinks the playing video; scrolling back below 1300 restores it.
                if (scrollY >= 1300 && videoView.isPlaying && !videoView.isTinyScreen) {
                    mViewModel.startTinyScreen(videoView)
                }
                if (scrollY < 1300 && videoView.isTinyScreen) {
                    // Posting to a Handler defers stopTinyScreen until after the current scroll
                    // callback, while the controller is attached again at once so the restored
                    // player keeps the controller from initView.
                    Handler().post {
                        videoView.stopTinyScreen()
                    }
                    videoView.setVideoController(videoController)
                }
            }
        })
        tv_buy.click {
            // ID falls back to 0 when the argument is absent, so the pay screen then receives 0
            // rather than a null.
            val integer = arguments?.getInt(ID, 0)
            CoursePayActivity2.getInstance(integer!!)
        }
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // State listeners are cleared before release so none of them run against a released
        // player.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }

    companion object{
        const val PARAM = "PARAM"
        const val LIST = "LIST"
        const val INDEX = "INDEX"
        const val ID = "ID"
        /**
         * Each value goes under its companion key, which are the keys initView and the buy click
         * read back.
         */
        fun newInstance(videoLink:String,list:ArrayList<String>,id:Int,index:Int): XianXiaCourseDetailFragment {
            val bundle = Bundle()
            bundle.putString(PARAM,videoLink)
            bundle.putStringArrayList(LIST,list)
            bundle.putInt(INDEX,index)
            bundle.putInt(ID,id)
            val ret = XianXiaCourseDetailFragment()
            ret.arguments = bundle
            return ret
        }
    }
}
