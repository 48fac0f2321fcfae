/*
 * Shows the detail screen for the current song. initView creates MusicDetailViewModel, gives it
 * this activity and the launching intent, and registers its receiver. Buttons call view-model
 * actions. onObserve binds the view model's LiveData to the record view, title, play button,
 * progress bar, mode icon and background. Seeking is not sent through the view model: it goes out
 * as a broadcast. The companion builds the launching intent, and onDestroy hands the activity back
 * to the view model.
 */
package uni.huilefu.music.ui

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lxj.xpopup.XPopup
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.dialog.MusicListPopup
import uni.huilefu.music.model.Song
import uni.huilefu.music.utils.GramophoneView
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.MarqueeTextView
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.MusicDetailViewModel

class MusicDetail2Activity : BaseActivity() {
    /**
     * This popup is created in initView and created again on the list button if it is null. Its
     * adapter is refreshed whenever the play state changes.
     */
    var mMusicListPopup: MusicListPopup? = null
    /**
     * Gate for the play/pause button. Previous and next clear it, and only a new duration from
     * totalProgressLV sets it again, so play/pause taps made between a track switch and the new
     * duration are ignored.
     */
    var isClickStart: Boolean = true
    override fun setLayoutId(): Int {
        StatusBarUtils.transparencyBar(this)
        StatusBarUtils.setLightStatusBar(this, false, true)
        StatusBarUtils.setStatusBarColor(this, AppUtils.getColor(R.color.color_transparent))
        return R.layout.activity_music_detail2
    }

    /**
     * This is assigned in initView. Any listener or observer that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: MusicDetailViewModel
    override fun setTitle(): String {
        isShowTitle(false)
        return ""
    }

    override fun initView() {
        // The record's picture radius is a quarter of the screen width, using integer division; a
        // 1080 px wide screen gives 270.
        findViewById<GramophoneView>(R.id.gramophone_view).setPictureRadius(AppUtils.screenWidth() / 4);
        mViewModel = ViewModelProviders.of(this).get(MusicDetailViewModel::class.java)
        // The launching intent, with the companion's extras, is passed on here. The view model
        // gets the activity again in onDestroy.
        mViewModel.init(this@MusicDetail2Activity, getIntent())
        mViewModel.registerReceiver(this)
        mMusicListPopup = MusicListPopup(BaseActivity.activity)
    }

    override fun wingetListener() {
        click(findViewById<ImageView>(R.id.play_pause_action)) {
            if (isClickStart)
                mViewModel.startBut()
        }
        click(findViewById<ImageView>(R.id.pre_action)) {
            isClickStart = false
            mViewModel.proBut()
        }
        click(findViewById<ImageView>(R.id.next_action)) {
            isClickStart = false
            mViewModel.nextBut()
        }
        click(findViewById<ImageView>(R.id.playMode)) {
            mViewModel.showPopupMenu(this@MusicDetail2Activity, findViewById<ImageView>(R.id.playMode))
        }
        click(findViewById<ImageView>(R.id.tv_music_list_dialog)) {

            if (mMusicListPopup == null) {
                mMusicListPopup = MusicListPopup(BaseActivity.activity)
            }
            // The current status is pushed into the popup before every show, so the list reflects
            // the view model's latest value.
            mMusicListPopup?.setCurrentStatus(mViewModel.currentStatus)
            XPopup.Builder(BaseActivity.activity)
                .enableDrag(true)
                .hasShadowBg(false)
                .asCustom(mMusicListPopup)
                .show()
        }
        // This swaps in the pressed image on touch down and restores the normal one on touch up.
        // Returning false leaves the event unconsumed, so the click handler above still runs.
        findViewById<ImageView>(R.id.next_action).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN){
                    findViewById<ImageView>(R.id.next_action).setImageResource(R.mipmap.music_list_play_next_press)
                }else if (event?.action == MotionEvent.ACTION_UP){
                    findViewById<ImageView>(R.id.next_action).setImageResource(R.mipmap.music_detail_play_next)
                }
                return false
            }
        })

        // The same pressed-image swap is used for the previous button.
        findViewById<ImageView>(R.id.pre_action).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN){
                    findViewById<ImageView>(R.id.pre_action).setImageResource(R.mipmap.music_list_play_pro_press)
                }else if (event?.action == MotionEvent.ACTION_UP){
                    findViewById<ImageView>(R.id.pre_action).setImageResource(R.mipmap.music_detail_play_pro)
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.img_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.gramophoneStateLV.observe(this, Observer<Boolean> {
            findViewById<GramophoneView>(R.id.gramophone_view).setPlaying(it)
        })
        mViewModel.songMessageLV.observe(this, Observer<Song> {
            findViewById<MarqueeTextView>(R.id.tv_title).setText(it.title)

            // The cover is loaded asynchronously. Once the bitmap arrives, the record picture and
            // the background update are both taken from it.
            GlideUtil.getBitmap(this, it.mImg) { bitmap ->
                findViewById<GramophoneView>(R.id.gramophone_view).setPictureRes(
                    bitmap
                )

               mViewModel.updateBackground(bitmap)
            }
        })
        mViewModel.playStateLV.observe(this, Observer<Boolean> {
            // True shows the resume icon and false shows the pause icon. A null value changes
            // neither, but the popup list is still refreshed below.
            if (it == true) {
                findViewById<ImageView>(R.id.play_pause_action)
                    .setImageDrawable(resources.getDrawable(R.mipmap.music_detail_resume))

            } else if (it == false) {
                findViewById<ImageView>(R.id.play_pause_action)
                    .setImageDrawable(resources.getDrawable(R.mipmap.music_detail_play_pause))
            }
            // This redraws the popup list so its rows match the new play state.
            mMusicListPopup?.adapter?.notifyDataSetChanged()

        })
        mViewModel.currentProgressLV.observe(this, Observer<Int> { it ->
            findViewById<TextView>(R.id.current_progress_text).setText(AppUtils.durationToString(it))
            findViewById<SeekBar>(R.id.seekBar).setProgress(it)
        })
        mViewModel.totalProgressLV.observe(this, Observer<Int> { it ->
            isClickStart = true
            val duration = it
            findViewById<TextView>(R.id.duration_text).setText(AppUtils.durationToString(duration))
            findViewById<SeekBar>(R.id.seekBar).setMax(duration)
            logE("TTT", "currentProgressLV  duration --- $it")
        })
        // Play modes: 8 list order, 9 loop, 10 random
        mViewModel.playModelLV.observe(this, Observer<Int> { it ->
            when (it) {
                // Any value other than 8, 9 or 10 leaves the previous icon in place.
                8 -> findViewById<ImageView>(R.id.playMode)
                    .setImageDrawable(resources.getDrawable(R.mipmap.music_order))
                9 -> findViewById<ImageView>(R.id.playMode)
                    .setImageDrawable(resources.getDrawable(R.mipmap.music_loop))
                10 -> findViewById<ImageView>(R.id.playMode).setImageDrawable(
                    resources.getDrawable(R.mipmap.music_random)
                )
            }
        })
        mViewModel.rootBGLV.observe(this, Observer<GradientDrawable> { it ->
            findViewById<RelativeLayout>(R.id.rootRv).setBackground(it)
        })
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
//拖动过程
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
//开始拖动
            }

            // Only the position at release is sent; dragging itself sends nothing. The value uses
            // the same units as the duration used for setMax: releasing halfway along a max of
            // 200000 sends 100000 with command 11.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
//结束拖动    seekBar.progress
                val intent1 = Intent("MusicService.ACTTION_CONTROL")
                intent1.putExtra("command", 11)
                intent1.putExtra("seekBar_progress", seekBar.progress)
                sendBroadcast(intent1)
            }

        })
    }

    companion object {
        const val CURRENT_NUMBER = "current_number"
        const val CURRENT_STATUS = "current_status"
        const val CURRENT_PROGRESS = "current_progress"
        const val CURRENT_PLAYMODE = "current_playmode"
        /**
         * This starts the screen from BaseActivity.activity and returns nothing. The four values
         * travel as extras under the keys above and reach the view model through initView.
         */
        fun getInstance(
            currentNumber: Int,
            currentStatus: Int,
            currentProgress: Int,
            defaultPlayMode: Int
        ) {
            var intent = Intent(BaseActivity.activity, MusicDetail2Activity::class.java).apply {
                putExtra(CURRENT_NUMBER, currentNumber)
                putExtra(CURRENT_STATUS, currentStatus)
                putExtra(CURRENT_PROGRESS, currentProgress)
                putExtra(CURRENT_PLAYMODE, defaultPlayMode)
            }
            BaseActivity.activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The view model is told after the base class has finished its own teardown.
        mViewModel.onDestroy(this@MusicDetail2Activity)
    }
}
