/*
 * Runs one MediaPlayer over the shared SongsCollector playlist, driven by broadcast commands that
 * controlReceiver maps onto play, pause, resume, stop and mode changes. Playback is asynchronous:
 * play resets and prepares the player, and the prepared listener starts it, reports the duration
 * and sets status 0. On completion, the next index is chosen by play mode. Index and status live
 * in the companion object, read through getCurrent_number and getCurrent_status. Each status
 * change also updates Globals.MUSIC_PLAYING and is broadcast.
 */
package uni.huilefu.music.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import uni.huilefu.Globals
import uni.huilefu.music.model.Song
import uni.huilefu.music.model.SongsCollector

/**
 * Plays SongsCollector with a MediaPlayer. Commands arrive on "MusicService.ACTTION_CONTROL" ("command":
 * 0 play "number", 1 pause, 3 resume, 4 previous, 5 next, 6 report play mode, 8/9/10 order/loop/random
 * mode, 11 seek to "seekBar_progress", 12 close). Status goes out on "MusicService.ACTTION_UPDATE"
 * ("status": 0 playing, 1 paused, 2 stopped, 3 ended or failed, 6 with "playMode", which a mode
 * change follows with the player's own status); progress on "MusicService.PROGRESS" ("content" 4
 * with "current_progress", 5 with "duration", in ms).
 */
class MusicHkService : Service() {
    companion object {
        private var number = 0
        /**
         * Starts at 2 (stopped) and is set back to 2 in onDestroy, so a new service instance does
         * not inherit a playing state.
         */
        private var status = 2

        @JvmStatic
        fun getCurrent_number() = number

        @JvmStatic
        fun getCurrent_status() = status
    }

    private val player = MediaPlayer()
    /**
     * 8 order, 9 loop one, 10 random; each new service instance starts in order mode.
     */
    private var playMode = 8
    private lateinit var notification: MusicHkNotification
    private val handler = Handler(Looper.getMainLooper())
    private val progressTask = object : Runnable {
        override fun run() {
            if (status == 0) sendProgress(4, "current_progress", player.currentPosition)
            // Reschedules itself every time, even when not playing, until onDestroy removes it.
            handler.postDelayed(this, 500)
        }
    }

    private val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (val command = intent.getIntExtra("command", -1)) {
                0 -> play(intent.getIntExtra("number", 0))
                1 -> pause()
                3 -> resume()
                4 -> play(previous())
                5 -> play(next())
                6 -> sendStatus(6)
                8, 9, 10 -> {
                    playMode = command
                    sendStatus(6)
                    // the screens keep the last status they hear, so the player's own follows
                    // (a stopped one would close them)
                    if (status != 2) sendStatus(status)
                }
                11 -> if (status == 0 || status == 1) player.seekTo(intent.getIntExtra("seekBar_progress", 0))
                12 -> stop()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notification = MusicHkNotification(this)
        player.setAudioAttributes(
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build()
        )
        player.setOnPreparedListener {
            it.start()
            sendProgress(5, "duration", it.duration)
            setStatus(0)
            notification.notifyPlay(this)
        }
        player.setOnCompletionListener {
            when {
                // Loop mode replays the same index, which re-prepares the player from its data
                // source.
                playMode == 9 -> play(number)
                // Order mode ends after the last song instead of wrapping; e.g. with 3 songs,
                // finishing index 2 sets status 3.
                playMode == 8 && number >= SongsCollector.size() - 1 -> {
                    setStatus(3)
                    notification.notifyPause(this)
                }
                else -> play(next())
            }
        }
        player.setOnErrorListener { _, _, _ ->
            setStatus(3)
            true
        }
        val filter = IntentFilter("MusicService.ACTTION_CONTROL")
        // API 33 added the export flag; not exported limits the receiver to broadcasts from this
        // app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(controlReceiver, filter)
        handler.post(progressTask)
    }

    override fun onDestroy() {
        handler.removeCallbacks(progressTask)
        unregisterReceiver(controlReceiver)
        player.release()
        status = 2
        Globals.MUSIC_PLAYING = false
        notification.cancel()
        super.onDestroy()
    }

    fun getSong(): Song = SongsCollector.getSong(number)

    private fun play(index: Int) {
        // Out-of-range indexes are dropped with no status change, including -1 from next or
        // previous on an empty playlist.
        if (index < 0 || index >= SongsCollector.size()) return
        number = index
        try {
            player.reset()
            // A failure in reset, setDataSource or prepareAsync becomes status 3 instead of
            // escaping the receiver.
            player.setDataSource(getSong().dataPath)
            player.prepareAsync()
        } catch (e: Exception) {
            setStatus(3)
        }
    }

    private fun pause() {
        if (status != 0) return
        player.pause()
        setStatus(1)
        notification.notifyPause(this)
    }

    private fun resume() {
        // Resume with nothing paused restarts the current index from the beginning.
        if (status != 1) return play(number)
        player.start()
        setStatus(0)
        notification.notifyPlay(this)
    }

    private fun stop() {
        // The player is stopped only from playing or paused; stopSelf then ends the service, and
        // onDestroy releases the player.
        if (status == 0 || status == 1) player.stop()
        setStatus(2)
        notification.stopNotify(this)
        stopSelf()
    }

    private fun next(): Int {
        val size = SongsCollector.size()
        if (size == 0) return -1
        // Wraps around; e.g. with 4 songs, next from index 3 is 0. Random mode can pick the
        // current index again.
        return if (playMode == 10) (0 until size).random() else (number + 1) % size
    }

    private fun previous(): Int {
        val size = SongsCollector.size()
        if (size == 0) return -1
        // Adding size keeps the value non-negative; e.g. from index 0 of 4 songs, (0 - 1 + 4) % 4
        // = 3.
        return if (playMode == 10) (0 until size).random() else (number - 1 + size) % size
    }

    private fun setStatus(s: Int) {
        status = s
        Globals.MUSIC_PLAYING = s == 0
        sendStatus(s)
    }

    private fun sendStatus(s: Int) {
        val intent = Intent("MusicService.ACTTION_UPDATE").setPackage(packageName)
        intent.putExtra("status", s)
        if (s == 6) intent.putExtra("playMode", playMode)
        sendBroadcast(intent)
    }

    private fun sendProgress(content: Int, key: String, value: Int) {
        val intent = Intent("MusicService.PROGRESS").setPackage(packageName)
        intent.putExtra("content", content)
        intent.putExtra(key, value)
        sendBroadcast(intent)
    }
}
