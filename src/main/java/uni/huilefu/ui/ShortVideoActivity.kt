/*
 * A vertical, page-by-page short video player. getInstance passes a title, starting position and
 * Parcelable list; initView closes the screen when the list is missing or empty. Otherwise init
 * wires RecyViewLayoutManager and VideoAdapter and scrolls to the start position. Page events
 * drive playback: autoplay on init complete and on each newly selected page, release when the
 * recorded page leaves. A detach listener also stops the global player when its video's view
 * leaves the window, unless it is fullscreen. mCurrentPosition ties these callbacks together, and
 * onPause releases all playback.
 */
package uni.huilefu.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import kotlinx.android.synthetic.main.activity_short_video.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.shortvideo.JzvdStdTikTok
import uni.huilefu.shortvideo.OnRecyViewListener
import uni.huilefu.shortvideo.RecyViewLayoutManager
import uni.huilefu.shortvideo.VideoAdapter

/**
 * description：短视频播放页面
 *
 */
class ShortVideoActivity : BaseActivity() {

    /**
     * These keys are shared by getInstance, which writes the extras, and by setTitle and initView,
     * which read them.
     */
    companion object {
        const val LIST = "LIST"
        const val TITLE = "TITLE"
        const val POSITION = "POSITION"

        /**
         * This starts the screen rather than returning an instance. The list goes in as a
         * Parcelable ArrayList extra.
         */
        fun getInstance(title: String, position: Int, list: ArrayList<WangLuoCourseData>) {
            val intent = Intent(activity, ShortVideoActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(POSITION, position)
            intent.putParcelableArrayListExtra(LIST, list)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        // The non-null assertion requires TITLE to be present; getInstance always supplies it.
        return intent.getStringExtra(TITLE)!!
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_short_video
    }

    override fun initView() {
        val list = intent.getParcelableArrayListExtra<WangLuoCourseData>(LIST)
        // This guard runs before init, so the adapter and page listeners are never set up with an
        // empty list.
        if (list == null || list.isEmpty()) {
            finish()
            return
        }
        init(list)
    }

    override fun wingetListener() {

    }

    /**
     * -1 marks "nothing played yet", so the first onPageSelected passes the equality check for any
     * position, including 0.
     */
    private var mCurrentPosition = -1//当前播放位置

    fun init(list: ArrayList<WangLuoCourseData>) {
        val layoutManager = RecyViewLayoutManager(this, RecyclerView.VERTICAL)              //设置效果监听
        recy.layoutManager = layoutManager
        adapter = VideoAdapter(this)
        recy.adapter = adapter
        adapter.setNewData(list)

        // Falls back to 0 when POSITION is absent. Playback for that page starts from
        // onInitComplete, not from this scroll.
        recy.scrollToPosition(intent.getIntExtra(POSITION, 0))

        layoutManager.setOnViewPagerListener(object : OnRecyViewListener {
            override fun onInitComplete() {
                //自动播放第一个视频
                autoPlayVideo()
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Release happens only when the leaving page is the recorded one, so releasing a
                // neighbour does not stop the current video.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Re-selecting the page already recorded is ignored, which avoids restarting its
                // video.
                if (mCurrentPosition == position) {
                    return
                }

                if (isBottom) {
                    loadData()
                }

                // autoPlayVideo plays whatever is child 0, which relies on the layout manager
                // showing one page at a time. The position is recorded after playback starts.
                autoPlayVideo()
                mCurrentPosition = position

            }
        })

        recy.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvdStd: Jzvd = view.findViewById(R.id.jz_video)
                // Release happens only if the detached item's data source contains the current
                // global player's URL and that player is not fullscreen. This way, fullscreen
                // playback survives the item scrolling away.
                if (Jzvd.CURRENT_JZVD != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    val jzvdStdCurr: Jzvd? = Jzvd.CURRENT_JZVD
                    if (jzvdStdCurr != null && jzvdStdCurr.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {

            }
        })
    }

    private fun autoPlayVideo() {
        // The jz_video view in the item layout must be a JzvdStdTikTok, or the cast below throws.
        if (recy != null && recy.getChildAt(0) != null) {
            val view = recy.getChildAt(0).findViewById<View>(R.id.jz_video)
            (view as JzvdStdTikTok).startVideoAfterPreloading()
        }
    }

    /**
     * Assigned only in init, so reading it before initView, or after the early finish, throws.
     */
    lateinit var adapter: VideoAdapter

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    fun loadData() {
    }
}
