/*
 * Drives a song list and mini-player screen by trading broadcasts with MusicHkService rather than
 * binding to it. List taps, the play and next buttons and key presses become integer commands sent
 * on the "MusicService.ACTTION_CONTROL" action, and command 0 also carries the chosen song index.
 * Two inner receivers take the service's status and progress broadcasts, update the cached
 * currentStatus, currentNumber, currentProgress and defaultPlayMode, and post UI values through
 * LiveData. onStart registers the receivers once and seeds state from the service's static
 * getters; onDestroy unregisters them and stops the service only when playback is stopped.
 * musicList fetches one page of songs into mRecycleLV.
 */
package uni.huilefu.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MusicListBean
import uni.huilefu.music.model.Song
import uni.huilefu.music.model.SongHKAdapter
import uni.huilefu.music.model.SongsCollector
import uni.huilefu.music.service.MusicHkService
import uni.huilefu.music.ui.MusicDetail2Activity
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MainActivity
import uni.huilefu.utils.ActivityCollector
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

class MusicViewModel : ViewModel() {

    /**
     * Sent as the page number by musicList; nothing in this class changes it.
     */
    var mPage: Int = 1
    val mRecycleLV: MutableLiveData<MusicListBean> = MutableLiveData()
    //music
    private var currentNumber: Int = 0
    private var currentProgress: Int = 0
    /**
     * Holds the playMode extra minus 8 from a status 6 broadcast, and is handed to the detail
     * screen.
     */
    private var defaultPlayMode = 0
    // status 0: playing, 1: paused, 2: stopped
    private var currentStatus: Int = 2

    /**
     * Wraps mList and is notified on status 0 and 1 so the list redraws for the new state.
     */
    private var mAdapter: SongHKAdapter? = null
    var mList: MutableList<Song> = ArrayList()
    /**
     * updateBottomMes carries the current song index; playButIcon carries 0 while playing and 1
     * otherwise.
     */
    val updateBottomMes: MutableLiveData<Int> = MutableLiveData()
    val playButIcon: MutableLiveData<Int?> = MutableLiveData()
    val mProgressMax: MutableLiveData<Int> = MutableLiveData()
    val mProgressCurrent: MutableLiveData<Int> = MutableLiveData()

    /**
     * Both stay null until bindBroadcastReceiver runs; onStart treats a non-null
     * progressBarReceiver as already registered, and onDestroy resets both to null.
     */
    private var statusChangedReceiver: StatusChangedReceiver? = null
    private var progressBarReceiver: ProgressBarReceiver? = null


    /**
     * 是否是从通知栏路过来的
     */
    private fun isClickNotification(intent: Intent): Boolean {

        // True only when the marker extra equals its own key and at most one activity is tracked,
        // so the screen was opened from the notification with nothing behind it.
        return (null != intent.getStringExtra("INTENT_MUSIC_NOTIFICATION")
                && intent.getStringExtra("INTENT_MUSIC_NOTIFICATION") == "INTENT_MUSIC_NOTIFICATION"
                && ActivityCollector.getAll().size <= 1)
    }

    /**
     * Started rather than bound, so it keeps running after the activity goes; onDestroy stops it
     * only in the stopped state.
     */
    fun openService(activity: BaseActivity) {
        val startIntent = Intent(activity, MusicHkService::class.java)
        activity.startService(startIntent)
    }

    fun initListView(activity: BaseActivity, list_view: ListView) {
        mAdapter = SongHKAdapter(activity, R.layout.music_song_list_item, mList)
        list_view.adapter = mAdapter
        // Tapping the current song toggles it with the same commands startBut uses (playing sends
        // 1, paused sends 3). Tapping another song, or any song when stopped, stores its index and
        // sends command 0; e.g. paused on index 2, tapping 5 sets currentNumber to 5 and sends
        // command 0 with number 5.
        list_view.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            when (currentStatus) {
                0 -> {
                    if (currentNumber == position) {
                        sendBroadcastOnCommand(1)
                    } else {
                        currentNumber = position
                        sendBroadcastOnCommand(0)
                    }
                }
                1 -> {
                    if (currentNumber == position) {
                        sendBroadcastOnCommand(3)
                    } else {
                        currentNumber = position
                        sendBroadcastOnCommand(0)
                    }
                }
                else -> {
                    currentNumber = position
                    sendBroadcastOnCommand(0)
                }
            }
        }
    }

    /**
     * Null until initListView has run.
     */
    val adapter: SongHKAdapter? get(){
        return mAdapter
    }


    /**
     * Asks for page mPage with 20 items and the fixed "54" argument; failures are ignored, so
     * mRecycleLV gets no value when a request fails.
     */
    fun musicList(activity: BaseActivity, isShow: Boolean) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .musicList(mPage.toString(), Globals.USER_ID, "54", 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MusicListBean>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<MusicListBean>) {
                    mRecycleLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    fun goToMusicDetail() {
        if (SongsCollector.size() != 0) {
            // Passes the four cached values, which are only as fresh as the last broadcasts or
            // onStart.
            MusicDetail2Activity.getInstance(
                currentNumber,
                currentStatus,
                currentProgress,
                defaultPlayMode
            )
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
        }
    }

    /**
     * Same status-to-command mapping as onKeyDown, but it shows a toast instead when
     * SongsCollector is empty.
     */
    fun startBut() {
        if (SongsCollector.size() != 0) {
            when (currentStatus) {
                0 -> {
                    sendBroadcastOnCommand(1)
                }
                1 -> {
                    sendBroadcastOnCommand(3)
                }
                2 -> {
                    sendBroadcastOnCommand(0)
                }
                else -> {
                }
            }
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
        }
    }

    fun nextBut() {
        if (SongsCollector.size() != 0) {
            // Command 5 carries no index, so the service decides which song is next.
            sendBroadcastOnCommand(5)
        } else {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
        }
    }

    /**
     * Unlike startBut, this sends the command even when SongsCollector is empty.
     */
    fun onKeyDown() {
        when (currentStatus) {
            0 -> {
                sendBroadcastOnCommand(1)
            }
            1 -> {
                sendBroadcastOnCommand(3)
            }
            2 -> {
                sendBroadcastOnCommand(0)
            }
            else -> {
            }
        }
    }

    // command 0 plays the song at currentNumber
    private fun sendBroadcastOnCommand(command: Int) {
        // The action text must stay exactly equal to the one the service listens for, spelling
        // included.
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        if (command == 0) {
            intent.putExtra("number", currentNumber)
        }
        // Sends through whatever activity BaseActivity.getActivity() returns, not one passed in.
        BaseActivity.getActivity().sendBroadcast(intent)

    }

    fun bindBroadcastReceiver(activity: BaseActivity) {
        statusChangedReceiver = StatusChangedReceiver()
        // The status receiver listens for "MusicService.ACTTION_UPDATE" and the progress receiver
        // for "MusicService.PROGRESS".
        var filter = IntentFilter("MusicService.ACTTION_UPDATE")
        activity.registerReceiver(statusChangedReceiver, filter)

        progressBarReceiver = ProgressBarReceiver()
        filter = IntentFilter("MusicService.PROGRESS")
        activity.registerReceiver(progressBarReceiver, filter)
    }

    fun finishPage(activity: BaseActivity, intent: Intent) {
        // Coming back from the notification with nothing behind it, every tracked activity is
        // closed and MainActivity is opened, so leaving does not exit the app.
        if (isClickNotification(intent)) {
            ActivityCollector.finishAll()
            activity.startActivity(Intent(activity, MainActivity::class.java))
        } else {
            activity.finish()
        }
    }


    inner class StatusChangedReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing status yields -1, which is still stored as currentStatus but matches no
            // branch below.
            val status = intent.getIntExtra("status", -1)
            // status 6 only reports the play mode
            if (status != 6) {
                currentStatus = status
            }
            when (status) {
                0 -> {
                    playButIcon.postValue(0)
                    // The index is read from the service's static getter, not from the broadcast
                    // extras.
                    currentNumber = MusicHkService.getCurrent_number()
                    updateBottomMes.postValue(currentNumber)
                    mAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    playButIcon.postValue(1)
                    mAdapter?.notifyDataSetChanged()
                }
                6 -> {
                    // The default of 8 makes a missing extra come out as 0 after the subtraction;
                    // e.g. playMode 9 gives 1.
                    defaultPlayMode = intent.getIntExtra("playMode", 8)
                    defaultPlayMode -= 8
                }
                else -> Unit
            }
        }
    }

    inner class ProgressBarReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Content 4 carries the current position and content 5 the duration; any other value
            // is ignored.
            when (intent.getIntExtra(
                "content",
                0
            )) {
                4 -> {
                    currentProgress = intent.getIntExtra(
                        "current_progress",
                        0
                    )
                    mProgressCurrent.postValue(currentProgress)
                }
                5 -> {
                    val musicMax = intent.getIntExtra(
                        "duration",
                        0
                    )
                    mProgressMax.postValue(musicMax)
                }
            }
        }
    }

    fun onStart(activity: BaseActivity) {
        if (progressBarReceiver == null) {
            bindBroadcastReceiver(activity)
        }
        // Reads the service's state directly, because broadcasts sent while no receiver was
        // registered were not seen.
        currentNumber = MusicHkService.getCurrent_number()
        currentStatus = MusicHkService.getCurrent_status()
        if (SongsCollector.size() != 0) {
            updateBottomMes.postValue(currentNumber)
            // Any status other than 0, stopped included, shows icon 1.
            if (currentStatus == 0) {
                playButIcon.postValue(0)
            } else {
                playButIcon.postValue(1)
            }
        }
    }

    fun onResume() {
        // Sends command 6 on each resume; status 6 broadcasts are the only path that updates
        // defaultPlayMode.
        sendBroadcastOnCommand(6)
    }

    fun onDestroy(activity: BaseActivity) {
        if (null != statusChangedReceiver) {
            activity.unregisterReceiver(statusChangedReceiver)
            statusChangedReceiver = null
        }
        if (null != progressBarReceiver) {
            activity.unregisterReceiver(progressBarReceiver)
            progressBarReceiver = null
        }
        // Playing or paused leaves the service running after this screen is destroyed.
        if (currentStatus == 2) {
            activity.stopService(Intent(activity, MusicHkService::class.java))
        }
    }
}
