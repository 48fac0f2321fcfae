/*
 * Shows a paged song list with a bottom play bar, leaving loading, playback and navigation to a
 * MusicViewModel and drawing the LiveData it publishes. initView gets the view model, starts and
 * binds the playback service and broadcast receiver, sets up the list and asks for the first page.
 * wingetListener wires clicks and load-more to view model calls. onObserve turns each loaded page
 * into Song objects, adds them both to the view model's list and to SongsCollector, and keeps the
 * play bar's title, cover, button icon and progress up to date.
 */
package uni.huilefu.music.ui

import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_music_list2.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.music.model.Song
import uni.huilefu.music.model.SongsCollector
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.checkNotify
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.MusicViewModel

class MusicList2Activity : BaseActivity() {

    /**
     * Set in initView; any use before that throws UninitializedPropertyAccessException, so
     * listeners only touch it inside their lambdas.
     */
    private lateinit var mViewModel: MusicViewModel


    override fun setLayoutId(): Int {
        // Pans the window instead of resizing it when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return R.layout.activity_music_list2
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_love_listen)
    }

    override fun wingetListener() {
        baseBack.setOnClickListener {
            mViewModel.finishPage(this,intent)
        }

        smart_refresh.setOnLoadmoreListener {
            // The page number is advanced before the request, so the call fetches the page after
            // the last one loaded.
            mViewModel.mPage++
            mViewModel.musicList(this, false)
        }

        play_bar_bottom.click {
            mViewModel.goToMusicDetail()
        }


        play_bar_btn_play.click {
            mViewModel.startBut()
        }

        play_bar_btn_next.click {
            mViewModel.nextBut()
        }

        // Returning false leaves the touch unconsumed, so the click listener above still runs;
        // this listener only swaps the pressed and normal images on down and up.
        play_bar_btn_next.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                play_bar_btn_next.setImageResource(R.mipmap.music_list_play_next_press)
            } else if (event.action == MotionEvent.ACTION_UP) {
                play_bar_btn_next.setImageResource(R.mipmap.music_list_play_next)
            }
            false
        }

    }

    override fun initView() {
        // Resets the collector's counter before the first page is requested.
        SongsCollector.addSongNum = 0
        mViewModel = ViewModelProviders.of(this).get(MusicViewModel::class.java)
        mViewModel.openService(this)
        mViewModel.bindBroadcastReceiver(this)
        mViewModel.initListView(this,main_song_list_view)
        mViewModel.musicList(this,true)

        checkNotify(activity)
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.mRecycleLV.observe(this, { bean ->
            bean?.run {
                list.forEach {
                    val song = Song()
                    song.title = it.title
                    // Scales videoLength by 1000, so a value of 215 gives a duration of 215000.
                    song.duration = it.videoLength * 1000L
                    song.dataPath = it.sectionLink
                    song.mImg = it.attr3
                    mViewModel.mList.add(song)
                    // Each song is added to two lists, the adapter's mList and the shared
                    // SongsCollector.
                    SongsCollector.addHKSong(song)
                }

                logE ("TTT", "songs  ${SongsCollector.songsList.size}")
                mViewModel.adapter?.notifyDataSetChanged()
                if (smart_refresh.isLoading) {
                    smart_refresh.finishLoadmore()
                }
                if (smart_refresh.isRefreshing) {
                    smart_refresh.finishRefresh()
                }
                // Once the current page reaches total, load-more is turned off; for example, page
                // 3 with total 3 shows the no-more-data state.
                if (mViewModel.mPage >= total) {
                    smart_refresh.finishLoadmoreWithNoMoreData()
                }
            }
        })

        mViewModel.updateBottomMes.observe(this,{
            // The emitted value is used as the key for looking up the song in SongsCollector.
            val song = SongsCollector.getSong(it)
            play_bar_song_name.text = song.title
            GlideUtil.loadImage(this, song.mImg, album_icon)
            mViewModel.adapter?.notifyDataSetChanged()
        })

        mViewModel.playButIcon.observe(this,{
            // Null or 0 shows the resume icon, and any other value shows the pause icon.
            if (null == it || it == 0) {
                play_bar_btn_play.setImageResource(R.mipmap.music_list_play_resume)
            } else {
                play_bar_btn_play.setImageResource(R.mipmap.music_list_play_pause)
            }
        })

        mViewModel.mProgressMax.observe(this,{
            progressBar.run {
                max = it
            }

        })
        mViewModel.mProgressCurrent.observe(this,{
            progressBar.run {
                progress = it
            }
        })

    }

    override fun onStart() {
        super.onStart()
        mViewModel.onStart(this)
    }
    override fun onResume() {
        super.onResume()
        mViewModel.onResume()
    }
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.onDestroy(this)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        mViewModel.finishPage(this,intent)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The headset hook is forwarded to the view model but still passed to super, so the key is
        // not consumed here.
        if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
            mViewModel.onKeyDown()
        }
        return super.onKeyDown(keyCode, event)
    }


}
