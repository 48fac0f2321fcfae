/*
 * Plays one introduction video chosen by the TYPE extra. initView obtains VideoPlayerModel, hands
 * it videoView, registers it as a lifecycle observer and requests the video by a VpTYPE index.
 * When butVideo emits, onObserve sets the title, URL and controller, then starts playback. It also
 * renders any HTML content into tv_html, with NetworkImageGetter supplying the images.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Html

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_video_player.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.visible
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.xml.NetworkImageGetter
import uni.huilefu.viewmodel.VideoPlayerModel

class VideoPlayerActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_video_player
    override fun setTitle(): String="视频播放"
    override fun wingetListener() {

    }

    lateinit var mViewModel: VideoPlayerModel
    override fun initView() {
        mViewModel = ViewModelProviders
            .of(this)
            .get(VideoPlayerModel::class.java)
        mViewModel.setParams(videoView)
        lifecycle.addObserver(mViewModel)
        // The video of the kind the screen was opened with: VpTYPE's order is the server's type.
        mViewModel.loveLifeNet(VpTYPE.values().indexOfFirst { it.des == intent.getStringExtra(TYPE) })
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.butVideo.observe(this@VideoPlayerActivity, Observer{
            tv_title.text=intent.getStringExtra(TYPE)
            ll_title.visible()
            videoView.setUrl(it.videoUrl)
            videoView.setVideoController(videoControllerCanFull(activity, false))
            videoView.start()
            // With null or empty content the video still plays, and tv_html is left unchanged.
            if(it.content.isNullOrEmpty()) return@Observer
            tv_html.text=Html.fromHtml(
                it.content,
                NetworkImageGetter(tv_html),
                null
            )
        })
    }

    companion object{
        const val TYPE="TYPE";
        /**
         * type should equal one of the VpTYPE des values so that initView finds a matching index.
         */
        fun getInstance(activity:BaseActivity,type:String){
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra(TYPE,type)
            activity.startActivity(intent)
        }
    }
}
