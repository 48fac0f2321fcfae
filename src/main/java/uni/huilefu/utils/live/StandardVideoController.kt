/*
 * Adds its own views on top of the gesture controller. addDefaultControlComponent puts an optional
 * title in a top strip and a 48 dp play button in the centre that toggles playback when tapped.
 * onPlayStateChanged keeps the base handling, then hides the button while the player is preparing,
 * prepared or playing and shows it in every other state.
 */
package uni.huilefu.utils.live

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import uni.huilefu.utils.AppUtils

/**
 * Gesture controller with the default controls: a title along the top and a start button in the
 * middle that shows while the video is not playing.
 */
open class StandardVideoController(context: Context) : GestureVideoController(context) {
    /**
     * Null until addDefaultControlComponent runs, so the safe calls elsewhere do nothing before
     * then.
     */
    protected var startPlay: ImageView? = null

    fun addDefaultControlComponent(title: String, isLive: Boolean) {
        // An empty title adds no text view.
        if (title.isNotEmpty()) addView(TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setPadding(AppUtils.dp2px(12f), AppUtils.dp2px(8f), AppUtils.dp2px(12f), 0)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        startPlay = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_media_play)
            setOnClickListener { togglePlay() }
        }
        val size = AppUtils.dp2px(48f)
        addView(startPlay, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        startPlay?.visibility = when (playState) {
            VideoView.STATE_PLAYING, VideoView.STATE_PREPARING, VideoView.STATE_PREPARED -> View.GONE
            else -> View.VISIBLE
        }
    }
}
