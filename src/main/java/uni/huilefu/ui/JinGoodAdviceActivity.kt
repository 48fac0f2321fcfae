/*
 * Plays a list of audio and video items on one screen: audio runs through MediaHelper with a seek
 * bar fed by a Timer, and video runs in videoView. List clicks arrive in onClick, where type 1
 * means audio and type 2 means video, and mType records which medium is active for the guards and
 * for onResume. Items without type "3" are trial items while mViewModel.limits is false: audio is
 * cut at limitsTime and video opens an exchange dialog. When an exchange is accepted, onPlayMp3 or
 * onPlayVideo calls the view model and then plays the item again through onClick or startVideo.
 * The package counts shown from mealNumberLV are sent with each exchange, and an EventBus event
 * can reload them.
 */
package uni.huilefu.ui

import android.content.Intent
import android.media.MediaPlayer
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dueeeke.videoplayer.controller.GestureVideoController
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_jin_good_advice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.JinGoodAdviceData
import uni.huilefu.bean.Mp3Listener
import uni.huilefu.bean.OnJinGoodAdviceListener
import uni.huilefu.bean.OnPreparedListener
import uni.huilefu.bean.VideoListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MediaHelper
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.invisible
import uni.huilefu.utils.logE
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.JinGoodAdviceViewModel

class JinGoodAdviceActivity:BaseActivity(),OnJinGoodAdviceListener,Mp3Listener,VideoListener {

    /**
     * Starts at 0 with nothing playing, becomes 1 on an audio click and 2 in startVideo; onResume
     * and the wait guards branch on it.
     */
    private var mType = 0
    private lateinit var videoController: GestureVideoController
    /**
     * Polls the player every 50 ms; it is set to null when an audio trial ends and in onDestroy,
     * and onResume reads that.
     */
    var timer: Timer? = null
    var isSeekBarChanging = false //互斥变量，防止定时器与SeekBar拖动时进度冲突
    var isWarningMp3DialogShow = false //警告是否显示
    private var isWarningVideoDialogShow = false //警告是否显示
    /**
     * These stay 0 until mealNumberLV delivers at least one row, and each exchange call passes one
     * of them.
     */
    var mAudioNumber = 0
    var mVideoNumber = 0
    /**
     * Compared with MediaPlayer.currentPosition, which is in milliseconds, so a trial runs about
     * 60.1 seconds.
     */
    val limitsTime =60100  //试听时长
    override fun onObserve() {
        super.onObserve()
        // Null or empty rows leave the counts and label unchanged. For example, audio 5 and video
        // 0 shows "音频5条", while audio 5 and video 2 shows "音频5条 视频2条".
        mViewModel.mealNumberLV.observe(this, Observer {
            val rows = it.rows
            if(!rows.isNullOrEmpty()){
                //默认取第一个音视频数量
                mAudioNumber = rows[0].buyAudioNumber
                mVideoNumber = rows[0].buyVideoNumber
                tv_audio_video_number.text = if(rows[0].buyVideoNumber == 0) "音频${rows[0].buyAudioNumber}条" else
                    "音频${rows[0].buyAudioNumber}条 视频${rows[0].buyVideoNumber}条"
            }
        })
    }
    lateinit var mViewModel: JinGoodAdviceViewModel
    override fun initView() {
        // Paired with the unregister call in onDestroy; without it onEvent never fires.
        EventBus.getDefault().register(this)
        mViewModel  = ViewModelProviders.of(this).get(JinGoodAdviceViewModel::class.java)
        mViewModel.initVP(activity,viewPager,xTabLayout)
        videoController = activity.videoControllerCanFull(false) as GestureVideoController
        videoView.setVideoController(videoController)
        // Starts the requests whose results are read later as mViewModel.limits and mealNumberLV.
        mViewModel.limits(activity)
        mViewModel.mealNumber(activity)
    }

    override fun wingetListener() {
        tv_buy.click {
            val intent = Intent(this,JinGoodAdviceBuyPackageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
    /**
     * Called both by list clicks and again from onPlayMp3 once a player is prepared; a null
     * mPlayer switches only the visuals and leaves the seek bar untouched.
     */
    override fun onClick(type: Int, position: Int, data: JinGoodAdviceData, mPlayer: MediaPlayer?) {
        if (type == 1) { //1:音频  2:视频
            //视频准备中或空闲状态时提示等待
            if(mType == 2&&(videoView.currentPlayState == 1 || videoView.currentPlayState == 2 || videoView.currentPlayState == 0)){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_init_data_wait_please))
                return
            }
            mType = type
            // The video is released before the audio panel is shown, so both media never play at
            // once.
            videoView.pause()
            videoView.release()
            rl_music_play.visible()
            videoView.gone()
            //动画设置
            if(data.attr3.isNotEmpty()){
                mViewModel.setPlayingImage(activity,gramophone_view,iv_back,data.attr3)
            }
            //数据有效性判断，若没有则单独在播放点击时处理
            if(mPlayer == null) return
            seekBar.visible()
            tv_start.visible()
            tv_end.visible()

            runOnUiThread {
                //设置Seekbar长度
                seekBar.max = mPlayer.duration
                tv_start.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
                tv_end.text = AppUtils.calculateTime(mPlayer.duration / 1000)
                //SeekBar拖动监听
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    /**
                     * 拖动进度条调用
                     */
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        try {
                            //免费试听  未登录，非会员或者非特权会员
                            if(data.type.isNullOrEmpty()||data.type.contains("3")){
                                tv_free_duration.gone()
                            }else{
                                if(!mViewModel.limits){
                                    tv_free_duration.visible()
                                    if(mPlayer.currentPosition >= limitsTime){//试听时长已到，马上截停
                                        gramophone_view.setPlaying(false)
                                        // The dialog waits while the user is dragging; onPlayMp3
                                        // and onCancelMp3 clear the shown flag, so it appears once
                                        // per trial end.
                                        if(!isSeekBarChanging){
                                            logE("player","onProgressChanged --- isSeekBarChanging  $isSeekBarChanging")
                                            // 手动拖动SeekBar也会走到此处，用标识防止重复弹出兑换弹窗
                                            if(!isWarningMp3DialogShow){
                                                AppUtils.warningMP3Dialog(activity,AppUtils.getString(R.string.string_audition_end_if_exchange),this@JinGoodAdviceActivity,data)
                                                isWarningMp3DialogShow = true
                                            }
                                        }
                                        // Dropping the timer stops further progress callbacks and,
                                        // through the null check in onResume, keeps the trial from
                                        // resuming.
                                        timer?.cancel()
                                        timer = null
                                        MediaHelper.pause()
                                        return
                                    }
                                }else{
                                    tv_free_duration.gone()
                                }
                            }
                            tv_start.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
                            tv_end.text = AppUtils.calculateTime(mPlayer.duration / 1000)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }

                    /**
                     * 滑动进度条开始时调用
                     * @param seekBar
                     */
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = true
                        //防止拖动SeekBar时带来的冲突
                        logE("player", "----onStartTrackingTouch----")
                    }

                    /**
                     * 滑动进度条停止时调用
                     * @param seekBar
                     */
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        logE("player", "----onStopTrackingTouch----")
                        isSeekBarChanging = false
                        //滑动结束后Seekbar的进度值
                        mPlayer.seekTo(seekBar.progress)
                        tv_start.text = AppUtils.calculateTime(mPlayer.currentPosition / 1000)
                    }
                })
                // Each audio click builds a new timer, so the previous one is cancelled first to
                // keep only one task writing to seekBar.
                timer?.cancel()
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {// 拖动中或音频准备中不更新进度
                        // MediaHelper.isPrepare is also set to true by startVideo, which stops
                        // these updates while the source changes.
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
        } else if (type == 2) {
            // Plays freely when the item is type "3" or the user has limits; the !! throws if
            // videoLink is null.
            if(data.type.contains("3") || mViewModel.limits){
                startVideo(data.videoLink!!)
            }else{
                // The flag keeps dialogs from stacking, and onPlayVideo and onCancelVideo clear
                // it.
                if(!isWarningVideoDialogShow){
                    AppUtils.warningVideoDialog(activity,AppUtils.getString(R.string.string_exchange_success_to_listen),this@JinGoodAdviceActivity,data)
                    isWarningVideoDialogShow = true
                }
            }
        }
    }
    override fun onPause() {
        super.onPause()
        videoView.pause()
        MediaHelper.pause()
    }
    override fun onResume() {
        super.onResume()
        // With mType 0 nothing is resumed.
        when(mType){
            1->{
                //恢复试听
                // An ended trial dropped its timer, so it stays stopped.
                if (timer != null) MediaHelper.resume()
            }
            2->{
                videoView.resume()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled before MediaHelper is released, so the polling task stops reading
        // the player before it goes away.
        timer?.cancel()
        timer = null
        videoView.pause()
        videoView.release()
        MediaHelper.pause()
        MediaHelper.release()
        EventBus.getDefault().unregister(this)
    }
    @Subscribe
    fun onEvent(result: EventBusBean?){
        if(result == null) return
        if(result.flag == 12){
            mViewModel.mealNumber(activity)
        }
    }
    override fun onPlayMp3(bean: JinGoodAdviceData) {
        isWarningMp3DialogShow = false
        // Audio exchanges pass the audio count; onPlayVideo passes the video count instead.
        // The item is marked and played only once the server accepts the exchange.
        mViewModel.exChangeMp3(activity,bean.id.toString(),bean.attr2.toString(),bean.couId.toString(),bean.attr4
        ,bean.title,mAudioNumber) {
            bean.type = "3" //标记为可听
            MediaHelper.playSound(bean.sectionLink!!,{
            },object : OnPreparedListener{
                override fun onPrepared(mPlayer: MediaPlayer) {
                    onClick(1,0,bean,mPlayer)
                }
            })
        }
    }

    override fun onCancelMp3() {
        isWarningMp3DialogShow = false
    }
    override fun onPlayVideo(bean: JinGoodAdviceData) {
        isWarningVideoDialogShow = false
        //音频中要修改type，而视频列表则不需要
        mViewModel.exChangeMp4(activity,bean.id.toString(),bean.attr2.toString(),bean.couId.toString(),bean.attr4,
        bean.title,mVideoNumber) { startVideo(bean.videoLink!!) }
    }
    override fun onCancelVideo() {
        isWarningVideoDialogShow = false
    }
    /**
     * Switches to video: hides the audio progress views, sets MediaHelper.isPrepare so the timer
     * stops writing, then releases the audio before showing videoView; the guard refuses while
     * audio is still preparing.
     */
    fun startVideo(url:String){
        //音频仍在准备时提示点击过快
        if(MediaHelper.isPrepare && mType == 1){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast))
            return
        }
        seekBar.invisible()
        tv_start.invisible()
        tv_end.invisible()
        mType = 2
        MediaHelper.isPrepare = true
        MediaHelper.pause()
        MediaHelper.release()
        rl_music_play.gone()
        videoView.visible()
        mViewModel.startVideo(videoView,url)
    }
    override fun setTitle() = "晋玉良言"

    override fun setLayoutId() = R.layout.activity_jin_good_advice
}
