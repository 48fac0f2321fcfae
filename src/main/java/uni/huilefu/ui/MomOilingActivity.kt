/*
 * Plays one daily audio track for a course and shows the listener's sign-in history on a calendar.
 * On start, initView clears any earlier playback and fires two requests: query fetches past
 * sign-ins to mark the calendar, and request picks today's track and stores its URL in playUrl.
 * The play button cycles isPlay and isPlayType. The first start calls play(), which also posts a
 * sign-in, and later taps pause or resume. Once the player is prepared, seek() connects a SeekBar
 * and a 50 ms Timer to the MediaPlayer. onDestroy cancels that timer and releases the shared
 * player.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_mom_oiling.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import sun.bob.mcalendarview.MarkStyle
import sun.bob.mcalendarview.listeners.OnMonthChangeListener
import sun.bob.mcalendarview.vo.DateData
import sun.bob.mcalendarview.vo.MarkedDates

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.OnPreparedListener
import uni.huilefu.bean.SignAddParam
import uni.huilefu.bean.SignQueryData
import uni.huilefu.bean.SignQueryParam
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.LunarUtils
import uni.huilefu.utils.MediaHelper
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class MomOilingActivity : BaseActivity() {


    /**
     * True once a playback session has begun and until the track completes; it decides whether a
     * tap starts a new session or resumes the current one.
     */
    private var isPlay = false
    /**
     * Button state: 0 means paused or idle and shows the pause icon, and 1 means playing and shows
     * the start icon.
     */
    private var isPlayType = 0
    /**
     * Set while the user drags the SeekBar, so the timer task does not overwrite the thumb
     * position mid-drag.
     */
    var isSeekBarChanging = false
    var timer: Timer? = null
    /**
     * Stays empty until request() finds a track for today, and the play button refuses to start
     * while it is empty.
     */
    private var playUrl = ""
    /**
     * Tracks whether the history calendar panel is open, so tvHistory toggles it.
     */
    var isCalendar = false

    companion object {
        const val ID = "id"
        const val TITLE = "TITLE"
        const val PRICE = "PRICE"
        const val TEACHER = "TEACHER"
        /**
         * Starts this screen with the course title, id, price and teacher as extras; ID is later
         * read as an Int, defaulting to 0.
         */
        fun getInstance(title: String, id: Int, price: String, teacher: String) {
            val intent = Intent(activity, MomOilingActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(ID, id)
            intent.putExtra(TEACHER, teacher)
            intent.putExtra(PRICE, price)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        // Throws if the TITLE extra is absent, so callers must launch through getInstance.
        return intent.getStringExtra(TITLE)!!
    }

    override fun initView() {
        tvTitle.requestFocus()
        tvTitle.isSelected = true
        rlImage.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(60f)
        // Keeps a 420:540 aspect ratio. For example, a width of 1020 px gives 1020*540/420 = 1311
        // px.
        rlImage.layoutParams.height = rlImage.layoutParams.width * 540 / 420
        // Stops any track left playing by the shared MediaHelper before this screen loads its own.
        MediaHelper.release()
        query()
        request()
    }

    @SuppressLint("SetTextI18n")
    override fun wingetListener() {
        expCalendarView.setOnMonthChangeListener(object : OnMonthChangeListener() {
            override fun onMonthChange(year: Int, month: Int) {
                tvCalendar.text = "$year-$month"
                // Zero-pads the month so it matches the "yyyy-MM" pattern. Month 3 becomes "03",
                // while the header above still shows the unpadded "3".
                val format = if (month < 10) {
                    "0$month"
                } else {
                    "$month"
                }
                // The Today shortcut is hidden only while the visible month is the current month.
                if (AppUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM") == "$year-$format") {
                    tvToday.gone()

                } else {
                    tvToday.visible()
                }
            }
        })
        llCalendarDismiss.setOnClickListener {
            llCalendar.gone()
        }
        tvClose.setOnClickListener {
            llCalendar.gone()
        }
        tvToday.click {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1 that DateData's month expects.
            expCalendarView.travelTo(
                DateData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE)
                )
            )
        }
        tvHistory.click {
            if (!isCalendar) {
                llCalendar.visible()

            } else {
                llCalendar.gone()
            }
            // Flipped after the branch, so the first tap opens the panel. The dismiss and close
            // buttons hide it without updating this flag, so the next tap hides it again.
            isCalendar = !isCalendar
        }
        ivPlay.setOnClickListener {
            if (playUrl.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@setOnClickListener
            }
            // Each tap toggles isPlayType. From 0 it either starts a fresh session or resumes the
            // paused one, and from 1 it pauses.
            if (isPlayType == 0) {
                isPlayType = 1
                ivPlay.setImageResource(R.mipmap.mom_audio_start)
                if (!isPlay) {
                    isPlay = true
                    play()
                } else {
                    MediaHelper.resume()
                }
            } else if (isPlayType == 1) {
                isPlayType = 0
                ivPlay.setImageResource(R.mipmap.mom_audio_pause)
                MediaHelper.pause()
            }
        }
    }

    /**
     * 播放
     *
     */
    private fun play() {
        // The second argument runs when playback ends and resets all state to idle, so the next
        // tap calls play() again and signs in again.
        MediaHelper.playSound(playUrl, {
            isPlayType = 0
            ivPlay.setImageResource(R.mipmap.mom_audio_pause)
            isPlay = false
        }, object : OnPreparedListener {
            override fun onPrepared(mPlayer: MediaPlayer) {
                // Progress wiring waits until the player is prepared, because duration is only
                // meaningful then.
                seek(mPlayer)
            }
        })
        // Every fresh start posts a sign-in, but resuming after a pause does not.
        sign()
    }

    override fun onPause() {
        super.onPause()
        MediaHelper.pause()
        // isPlay is left true, so after returning to the screen a tap resumes rather than
        // restarts.
        isPlayType = 0
        ivPlay.setImageResource(R.mipmap.mom_audio_pause)
    }

    override fun onDestroy() {
        super.onDestroy()
        //移除自定义日程
        MarkedDates.getInstance().removeAdd()
        timer?.cancel()
        MediaHelper.release()

    }

    /**
     * 处理进度条
     *
     * @param mPlayer
     */
    fun seek(mPlayer: MediaPlayer) {
        runOnUiThread {
            // Progress is measured in milliseconds, the same unit as currentPosition and seekTo. A
            // 180000 ms track gives a max of 180000, and the end label shows calculateTime(180).
            seekBar.max = mPlayer.duration
            tvStart.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
            tvEnd.text = AppUtils.calculateTime(mPlayer.duration / 1000)
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    tvStart.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
                    tvEnd.text = AppUtils.calculateTime(mPlayer.duration / 1000)
                }

                // 在滑动的时候赋值为true
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeekBarChanging = true
                }

                //滑动停止时，
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isSeekBarChanging = false
                    // Reads the activity's SeekBar field, not the nullable listener parameter, and
                    // seeks the player to the released position.
                    mPlayer.seekTo(this@MomOilingActivity.seekBar.progress)
                    tvStart.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
                }

            })
            // Reuses one Timer, but each call to seek schedules another 50 ms task on it.
            if (timer == null) {
                timer = Timer()
            }
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Skips updates during a drag and while MediaHelper reports it is preparing.
                    // The catch absorbs IllegalStateException, which MediaPlayer throws when
                    // queried in an invalid state.
                    if (!isSeekBarChanging && !MediaHelper.isPrepare) {
                        try {
                            seekBar.progress = mPlayer.currentPosition
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            }, 0, 50)
        }
    }


    fun request() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse(
                "https://web.example:443/api/huilefu/v1/course/sectionList/${
                    intent.getIntExtra(
                        ID,
                        0
                    )
                }"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // The last matching section wins. If attr4 is "1,15", splitting on non-digit
                    // runs yields "1" and "15", so that section matches on the 15th.
                    var index = -1
                    t.data.forEachIndexed { i, data ->
                        if (data.attr4!!.split(Regex("\\D+")).any {
                                it.toIntOrNull() == AppUtils.getCurrentDay().toString().toIntOrNull()
                            }) {
                            index = i
                        }
                    }
                    // If no section lists today's day number, playUrl stays empty and the play
                    // button only shows the error toast.
                    if (index == -1) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    } else {
                        // Filtering by index leaves exactly one element, which sets the URL and
                        // loads its cover image.
                        t.data.filterIndexed { i: Int, track: WangLuoCourseData ->
                            i == index
                        }.forEach {
                            playUrl = it.sectionLink!!
                            GlideUtil.loadImage(activity, it.attr3, ivImage)
                        }
                    }
                }

            })

    }

    private val mHistoryList: ArrayList<SignQueryData> = ArrayList()

    /**
     * Exposes the last fetched sign-in records read-only. The list is empty until query succeeds.
     */
    fun getMHistoryList(): List<SignQueryData> {
        return mHistoryList
    }

    @SuppressLint("SetTextI18n")
    private fun query() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .signQuery(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(SignQueryParam(intent.getIntExtra(ID, 0))).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<SignQueryData>>() {

                override fun onSuccess(t: BaseResp<List<SignQueryData>>) {
                    // Shows the number of returned sign-in records as the count.
                    ivNum.text = t.data.size.toString()
                    tvTitle.text = "今天是${
                        AppUtils.getDataStr(System.currentTimeMillis(), "yyyy年MM月dd日")
                    }，农历${
                        LunarUtils.getCurrentLunar(
                            AppUtils.getDataStr(
                                System.currentTimeMillis(),
                                "yyyy"
                            ),
                            AppUtils.getDataStr(System.currentTimeMillis(), "MM"),
                            AppUtils.getDataStr(System.currentTimeMillis(), "dd")
                        )
                    }，${AppUtils.getWeek()}"
                    tvCalendar.text =
                        "${AppUtils.getDataStr(System.currentTimeMillis(), "yyyy")}-${
                            AppUtils.getDataStr(System.currentTimeMillis(), "MM")
                        }"
                    // Replaces rather than appends, so repeated queries do not duplicate history.
                    mHistoryList.clear()
                    mHistoryList.addAll(t.data)
                    val calendar = Calendar.getInstance()
                    // Today is marked in the primary color before the history entries.
                    expCalendarView.markDate(
                        DateData(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(
                                Calendar.DATE
                            )
                        ).setMarkStyle(
                            MarkStyle(
                                1,
                                AppUtils.getColor(R.color.colorPrimary)
                            )
                        )
                    )
                    if (!t.data.isNullOrEmpty()) {
                        t.data.forEach {
                            // signDate is expected as year/month/day with slashes. "2/3" has two
                            // parts, and the return leaves onSuccess entirely, so no later entries
                            // get marked.
                            val data = it.signDate.split("/")
                            if (data.size < 3) {
                                return
                            }
                            expCalendarView.markDate(
                                DateData(
                                    data[0].toInt(),
                                    data[1].toInt(),
                                    data[2].toInt()
                                ).setMarkStyle(
                                    MarkStyle(
                                        1,
                                        AppUtils.getColor(R.color.color_b2b2b2)
                                    )
                                )
                            )
                        }
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })

    }

    /**
     * 签到接口，自动签到
     *
     */
    fun sign() {
        // Posts only the course id as JSON. Both callbacks are empty, so the result is not shown
        // and the calendar is not refreshed.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .signAdd(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(SignAddParam(intent.getIntExtra(ID, 0))).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(t: BaseResp<Boolean>) {


                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 弹窗
     *
     * @param v
     * @param dialog
     */
    private fun showDialog(v: View, dialog: PartShadowPopupView) {
        XPopup.Builder(activity).atView(v).asCustom(dialog).show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mom_oiling
    }

}
