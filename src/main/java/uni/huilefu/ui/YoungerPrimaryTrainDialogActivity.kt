/*
 * Plays one video, passed by URL, inside a dialog-style activity. The companion's getInstance puts
 * the URL into an Intent extra and starts the activity. initView sizes the player, loads that URL
 * and starts playback. onResume, onStop and onDestroy then resume, pause and release the same
 * VideoView.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.videoControllerCanFull

/**
 * 弹窗播放视频
 */
class YoungerPrimaryTrainDialogActivity : BaseActivity() {
    companion object {

        const val URL = "URL"

        /**
         * This starts the activity rather than returning an instance. The `activity!!` call throws
         * if `activity` is null.
         */
        fun getInstance(url: String) {
            val intent =
                Intent(activity, YoungerPrimaryTrainDialogActivity::class.java)
            intent.putExtra(URL, url)
            activity!!.startActivity(intent)
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_younger_primary_train_dialog
    }

    override fun initView() {
        val videoView:VideoView<*> =findViewById(R.id.videoView)
        videoView.layoutParams.width=AppUtils.screenWidth()
        // The height is width * 1280 / 720, which gives a portrait 9:16 box. For example, a width
        // of 1080 gives a height of 1920. The multiplication happens before the integer division,
        // so only the final result is truncated.
        videoView.layoutParams.height= videoView.layoutParams.width * 1280 / 720

        videoView.setVideoController(videoControllerCanFull(activity!!, false))
        videoView.release()
        // The `!!` throws if the activity was started without the URL extra.
        val url=intent.getStringExtra(URL)!!
        videoView.setUrl(url)
        videoView.start()

    }
    /**
     * 点击事件在此添加
     */
    override fun wingetListener() {
        val ivClose:TextView=findViewById(R.id.ivClose)
        click(ivClose,{finish()})

    }
    override fun setTitle(): String? {
        return "精彩瞬间"
    }
    override fun onResume() {
        super.onResume()
        // The safe call skips the resume when the view is not found.
        findViewById<VideoView<*>>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<VideoView<*>>(R.id.videoView)?.pause()
    }
    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView<*>>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<VideoView<*>>(R.id.videoView)?.release()
    }
}
