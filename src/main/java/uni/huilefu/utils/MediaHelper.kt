/*
 * Plays one audio url at a time through a single MediaPlayer. playSound releases the old player
 * and prepares the new one asynchronously. Once ready it starts playback and calls prepared, and
 * at the end it calls onComplete. pause and resume do nothing until preparation has finished.
 */
package uni.huilefu.utils

import android.media.AudioAttributes
import android.media.MediaPlayer
import uni.huilefu.bean.OnPreparedListener

/**
 * One shared MediaPlayer for audio. isPrepare is true from playSound until the player is
 * prepared; callers also set it themselves around release().
 */
object MediaHelper {
    private var player: MediaPlayer? = null
    var isPrepare = false

    fun playSound(url: String?, onComplete: () -> Unit, prepared: OnPreparedListener) {
        // Frees the previous player first, so two sounds started here never play together.
        release()
        isPrepare = true
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setOnPreparedListener {
                isPrepare = false
                it.start()
                prepared.onPrepared(it)
            }
            setOnCompletionListener { onComplete() }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            setOnErrorListener { _, _, _ ->
                isPrepare = false
                this@MediaHelper.release()
                true
            }
            try {
                setDataSource(url)
                prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
                // A bad data source is only logged; the player stays assigned until the next
                // release.
                isPrepare = false
            }
        }
    }

    fun pause() {
        player?.run { if (!isPrepare && isPlaying) pause() }
    }

    fun resume() {
        player?.run { if (!isPrepare && !isPlaying) start() }
    }

    /**
     * Leaves isPrepare unchanged.
     */
    fun release() {
        player?.release()
        player = null
    }
}
