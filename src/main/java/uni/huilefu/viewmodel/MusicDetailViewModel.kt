/*
 * Mirrors the state of a music playback service for a detail screen, using broadcasts and
 * LiveData. `init` reads the starting song number, status, progress and play mode from the
 * launching intent and posts them to observers. `registerReceiver` must then be called so that
 * `ProgressBarReceiver` and `StatusChangedReceiver` can keep progress, duration, status and song
 * in step with the service's broadcasts. `onDestroy` unregisters both receivers. The button
 * methods and the play-mode popup send command broadcasts with action
 * "MusicService.ACTTION_CONTROL". `updateBackground` turns a cover bitmap's palette into a
 * two-colour gradient.
 */
package uni.huilefu.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.palette.graphics.Palette
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.music.db.MyDbFunctions
import uni.huilefu.music.model.Song
import uni.huilefu.music.model.SongsCollector
import uni.huilefu.music.service.MusicHkService
import uni.huilefu.utils.ActivityCollector
import uni.huilefu.utils.logE

class MusicDetailViewModel : ViewModel() {

    /**
     * Both receivers stay null until registerReceiver runs, and onDestroy checks for null, so
     * destroying without registering does nothing.
     */
    var progressBarReceiver: ProgressBarReceiver? = null
    var statusChangedReceiver: StatusChangedReceiver? = null
    /**
     * Index into SongsCollector; it is sent as "number" only with command 0 and is replaced
     * whenever the service reports status 0.
     */
    private var currentNumber = 0
    var currentSong: Song? = null
    var duration = 0
    private var currentProgress = 0
    /**
     * Set from the intent and then by StatusChangedReceiver; startBut chooses its command from
     * this value.
     */
    var currentStatus = 0
    var currentPlayMode = 0
    private var myDbFunctions: MyDbFunctions? = null
    /**
     * Fallback colours for updateBackground; they stay 0 until init has loaded them from
     * resources.
     */
    private var defaultLightColor = 0
    private var defaultDarkColor = 0
    val gramophoneStateLV = MutableLiveData<Boolean>()
    val songMessageLV = MutableLiveData<Song>()
    val playStateLV = MutableLiveData<Boolean>()
    val currentProgressLV = MutableLiveData<Int>()
    val totalProgressLV = MutableLiveData<Int>()
    val playModelLV = MutableLiveData<Int>()
    val rootBGLV = MutableLiveData<GradientDrawable>()

    fun init(activity: BaseActivity, intent: Intent) {
        defaultLightColor = activity.resources.getColor(R.color.white)
        defaultDarkColor = activity.resources.getColor(R.color.color_0f0f0f)

        currentNumber = intent.getIntExtra("current_number", 0)
        // The default of 2 means that when the extra is absent, the first startBut sends command 0
        // together with the song number.
        currentStatus = intent.getIntExtra("current_status", 2)
        currentProgress = intent.getIntExtra("current_progress", 0)
        // The lists send the mode counted from 0 (8 less than the service's 8/9/10).
        currentPlayMode = intent.getIntExtra("current_playmode", 0) + 8

        currentSong = SongsCollector.getSong(currentNumber)
        // The !! throws when SongsCollector has no song at currentNumber, so init needs a valid
        // index.
        duration = currentSong?.duration!!.toInt()

        // postValue can be called from any thread, but it delivers only the latest value per
        // LiveData, so several quick posts may reach observers as one.
        songMessageLV.postValue(currentSong)
        // The gramophone animation is on only for status 0, the same condition that marks the play
        // state true.
        gramophoneStateLV.postValue(currentStatus == 0)
        if (currentStatus == 0) {
            playStateLV.postValue(true)
        } else {
            playStateLV.postValue(false)
        }
        currentProgressLV.postValue(currentProgress)
        logE("TTT", "duration --- $duration")
        totalProgressLV.postValue(duration)
        playModelLV.postValue(currentPlayMode)
    }

    /**
     * Status 0 is playing and sends 1; status 1 sends 3; status 2 sends 0 with the song number.
     * Any other status, such as -1 or 3, sends nothing.
     */
    fun startBut() {
        when (currentStatus) {
            0 -> sendBroadcastOnCommand(1)
            1 -> sendBroadcastOnCommand(3)
            2 -> sendBroadcastOnCommand(0)
        }
    }

    fun proBut() {
        sendBroadcastOnCommand(4)
    }

    fun nextBut() {
        sendBroadcastOnCommand(5)
    }

    fun updateBackground(bitmap: Bitmap?) {
        bitmap ?: return
        // Palette.generate works asynchronously, so the background is posted some time after this
        // method returns.
        Palette.from(bitmap).generate { palette: Palette? ->
            val c1 = palette!!.getLightVibrantColor(defaultDarkColor)
            val c2 = palette.getLightMutedColor(defaultLightColor)
            val colors = intArrayOf(c2, c1)
            // Math.random is in [0,1), so times 8 and truncated it gives 0 to 7; for example 0.93
            // gives 7.44, then 7, which falls to the else branch TL_BR.
            val randomNum = (Math.random() * 8).toInt()//随机产生0-7的数
            val orientation = when (randomNum) {
                0 -> GradientDrawable.Orientation.TOP_BOTTOM
                1 -> GradientDrawable.Orientation.TR_BL
                2 -> GradientDrawable.Orientation.RIGHT_LEFT
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.BOTTOM_TOP
                5 -> GradientDrawable.Orientation.BL_TR
                6 -> GradientDrawable.Orientation.LEFT_RIGHT
                else -> GradientDrawable.Orientation.TL_BR
            }
            val bg = GradientDrawable(orientation, colors)
            rootBGLV.postValue(bg)
        }
    }

    private fun sendBroadcastOnCommand(command: Int) {
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        // Only command 0 carries the song number, so the service is told which song to start.
        when (command) {
            0 -> intent.putExtra("number", currentNumber)
        }
        // Sends through the static BaseActivity.activity rather than a passed-in activity, so that
        // field must be set when a button is pressed.
        BaseActivity.activity.sendBroadcast(intent)
    }

    /**
     * 设置播放模式
     */
    fun showPopupMenu(activity: BaseActivity, view: View) {
        // View当前PopupMenu依附的view
        val popupMenu = PopupMenu(activity, view)
        popupMenu.menuInflater.inflate(R.menu.music_menu_play_mode, popupMenu.menu)
        popupMenu.show()
        // Modes go to the service as commands 8, 9 and 10 and are also posted locally, so the UI
        // updates without waiting for the service's status 6 broadcast; returning true consumes
        // the click.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            val intent = Intent("MusicService.ACTTION_CONTROL")
            when (item.itemId) {
                R.id.order_mode -> {
                    intent.putExtra("command", 8)
                    playModelLV.postValue(8)
                }
                R.id.cycle_mode -> {
                    intent.putExtra("command", 9)
                    playModelLV.postValue(9)
                }
                R.id.random_mode -> {
                    intent.putExtra("command", 10)
                    playModelLV.postValue(10)
                }
            }
            activity.sendBroadcast(intent)
            true
        }
        // 利用反射，强制显示图标
        try {
            // Reads PopupMenu's private field mPopup by reflection to force icons; if the field is
            // missing or inaccessible, the stack trace is printed and the menu still shows, only
            // without icons.
            val declaredField = popupMenu.javaClass.getDeclaredField("mPopup")
            declaredField.isAccessible = true
            val obj = declaredField[popupMenu]
            (obj as MenuPopupHelper).setForceShowIcon(true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    inner class ProgressBarReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // "content" 4 updates the playback position and 5 updates the total duration; any
            // other value is ignored.
            val repeat = intent.getIntExtra("content", 0)
            when (repeat) {
                4 -> {
                    currentProgress = intent.getIntExtra("current_progress", 0)
                    currentProgressLV.postValue(currentProgress)
                }
                5 -> {
                    duration = intent.getIntExtra("duration", 0)
                    totalProgressLV.postValue(duration)
                }
            }
        }
    }

    inner class StatusChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra("status", -1)
            // Status 6 reports a play-mode change, so it must not overwrite the play, pause or
            // stop status that startBut relies on.
            if (status != 6) currentStatus = status
            when (status) {
                0 -> {
                    // The new song index comes from the service's static getter, not from this
                    // intent, before the song and its duration are reloaded.
                    currentNumber = MusicHkService.getCurrent_number()
                    currentSong = SongsCollector.getSong(currentNumber)
                    duration = currentSong?.duration!!.toInt()
                    playStateLV.postValue(true)
                    totalProgressLV.postValue(duration)
                    currentStatus = 0
                    songMessageLV.postValue(currentSong)
                    gramophoneStateLV.postValue(true)
                }
                1 -> {
                    playStateLV.postValue(false)
                    currentStatus = 1
                    gramophoneStateLV.postValue(false)
                }
                2 -> {
                    // Status 2 calls ActivityCollector.finishAll before recording the status.
                    ActivityCollector.finishAll()
                    currentStatus = 2
                    gramophoneStateLV.postValue(false)
                }
                6 -> {
                    // currentStatus keeps its previous value here, so startBut still acts on the
                    // last play, pause or stop status.
                    currentPlayMode = intent.getIntExtra("playMode", 8)
                }
                3 -> {
                    // Status 3 is only stored, and startBut sends nothing while it holds.
                    currentStatus = 3
                }
            }
        }

    }

    fun registerReceiver(activity: BaseActivity) {
        progressBarReceiver = ProgressBarReceiver()
        // RECEIVER_NOT_EXPORTED registers the receiver so that only broadcasts from this app are
        // delivered to it.
        val filter5 = IntentFilter("MusicService.PROGRESS")
        activity.registerReceiver(
            progressBarReceiver,
            filter5,
            Context.RECEIVER_NOT_EXPORTED
        )
        statusChangedReceiver = StatusChangedReceiver()
        val filter6 = IntentFilter("MusicService.ACTTION_UPDATE")
        activity.registerReceiver(
            statusChangedReceiver,
            filter6,
            Context.RECEIVER_NOT_EXPORTED
        )
        myDbFunctions = MyDbFunctions.getInstance(activity)
    }

    fun onDestroy(activity: BaseActivity) {
        if (progressBarReceiver != null)
            // The fields are not cleared after unregistering, so this should run once per
            // registerReceiver.
            activity.unregisterReceiver(progressBarReceiver)
        if (statusChangedReceiver != null)
            activity.unregisterReceiver(statusChangedReceiver)
    }
}
