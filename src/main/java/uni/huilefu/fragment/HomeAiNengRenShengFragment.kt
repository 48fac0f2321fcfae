/*
 * Runs a home tab that fills two recycler lists from HomePageViewModel, opens other screens from
 * four buttons and a free-experience link, and plays an embedded video. initView registers with
 * EventBus, builds the view model and its adapters, and keeps a release action for the player.
 * onObserve copies each emitted list into the view model's backing list and refreshes the matching
 * adapter. The first onVisible loads data and starts the video; later visibility and pause
 * callbacks resume or pause it, and onDestroy releases the player and unregisters from EventBus.
 */
package uni.huilefu.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.home_ainengrensheng_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.ui.FreeExperienceActivity
import uni.huilefu.ui.TeacherCoursesBuyActivity
import uni.huilefu.ui.VideoPlayerActivity
import uni.huilefu.ui.VpTYPE
import uni.huilefu.utils.click
import uni.huilefu.utils.videoController
import uni.huilefu.viewmodel.HomePageViewModel

class HomeAiNengRenShengFragment : BaseFragment() {

    private val TAG = HomeAiNengRenShengFragment::class.java.simpleName
    private lateinit var mViewModel: HomePageViewModel
    /**
     * Stays true until the first onVisible has loaded data and started the video; onEvent ignores
     * every event while it is true.
     */
    private var isFirst = true
    private var releaseVideo: (() -> Unit)? = null

    override fun setLayoutId(): Int {
        return R.layout.home_ainengrensheng_fragment
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this).get(HomePageViewModel::class.java)
        mViewModel.initFreeAdapter(activity as BaseActivity, rv_experience)
        mViewModel.initMapAdapter(activity as BaseActivity, rv_anrs,5)
        val player = videoView
        // Captures the current player in a closure so onDestroy releases this instance rather than
        // reading videoView again.
        releaseVideo = { player?.release() }
    }

    override fun lazyLoad() {

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.freeCourse.observe(this, Observer {it->
            mViewModel.freeCourseList.clear()
            mViewModel.freeCourseList.addAll(it)
            rv_experience.adapter?.notifyDataSetChanged()
        })
        mViewModel.theMap.observe(this, Observer { it ->
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(it)
            rv_anrs.adapter?.notifyDataSetChanged()
        })
    }

    override fun wingetListener() {
        click(ll_but_1) {  VideoPlayerActivity.getInstance(activity as BaseActivity, VpTYPE.XUE_PAI.des) }

        click(ll_but_2) {  VideoPlayerActivity.getInstance(activity as BaseActivity, VpTYPE.XUE_SHO.des) }

        click(ll_but_3) {  VideoPlayerActivity.getInstance(activity as BaseActivity, VpTYPE.DAO_SHO.des) }

        click(ll_but_4) {
            activity?.let {
                val intent = Intent(it, TeacherCoursesBuyActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.startActivity(intent)
            }
        }

        click(tv_free_forward) {  FreeExperienceActivity.getInstance(1) }
    }

    override fun onVisible() {
        if (isFirst){
            // Passes "5", the same value given to initMapAdapter in initView.
            mViewModel.homePageNet(activity as BaseActivity, "5")

            videoView.setUrl("https://video-cdn.example/01.%E7%9B%B8%E5%A4%84%E4%B9%8B%E9%81%93%7E%E9%93%B6%E8%A1%8C%E5%AD%98%E6%AC%BE%E5%8E%9F%E7%90%86%281%29.mp4")
            videoView.setVideoController(videoController(activity as BaseActivity, false))
            videoView.start()

            isFirst = false
        }

        // Runs on every visibility, including right after the first start.
        videoView?.resume()
    }

    override fun onInvisible() {
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses here as well as in onInvisible, so playback stops when the host pauses even if
        // the tab stays visible.
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideo?.invoke()
        // Cleared after use so the player is released at most once.
        releaseVideo = null
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (isFirst){
            return
        }

        if (result?.flag == 3) {

        }
        // A flag of 4 pauses playback; other flags leave the player untouched.
        if (result?.flag == 4) {
            videoView?.pause()
        }
    }
}
