/*
 * Shows a family group's details with a video player on top and a tabbed pager below, and plays
 * the first section of whatever course the pager asks for. The launcher puts the group id and
 * title into the Intent, and initView builds the view model from that id and hands it the pager
 * and tabs. When a page calls startVideo, the view model's request runs and its result arrives
 * through requestLV. The observer then passes the first section's link to startToVideo. The
 * lifecycle overrides resume, pause and release the same VideoView looked up by id.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.player.VideoView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.OnGroupDetailOperationListener
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.viewmodel.MyFamilyNumberGroupViewModel

class MyFamilyNumberGroupActivity : BaseActivity(), OnGroupDetailOperationListener {

    private lateinit var mViewModel: MyFamilyNumberGroupViewModel
    private lateinit var videoController: GestureVideoController

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_number_group
    }

    override fun setTitle(): String {
        // The non-null assertion throws if the extra is absent; getInstance always supplies a
        // name, falling back to a string resource by default.
        return intent.getStringExtra(FAMILY_GROUP_NAME)!!
    }

    override fun initView() {
        val videoView = findViewById<VideoView<*>>(R.id.videoView)
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Keeps a 16:9 box using integer math, so a 1080-pixel width gives 1080*1080/1920 = 607.
        videoView.layoutParams.height = videoView.layoutParams.width * 1080 / 1920
        // The explicit cast throws ClassCastException if the helper returns a controller of any
        // other type.
        videoController = videoControllerCanFull(
            activity,
            false
        ) as GestureVideoController
        videoView.setVideoController(videoController)

        mViewModel = ViewModelProviders.of(
            this,
            MyFamilyNumberGroupViewModel.MyFamilyNumberGroupViewModelFactory(
                activity,intent.getIntExtra(FAMILY_GROUP_ID, -1)
            )
        ).get(MyFamilyNumberGroupViewModel::class.java)
        mViewModel.setVFragment(findViewById<ViewPager>(R.id.viewPager),
            findViewById<XTabLayout>(R.id.xTabLayout))
    }

    override fun wingetListener() {
    }

    override fun onObserve() {
        super.onObserve()
        // An empty list plays nothing and shows no toast; a first item whose link is null or empty
        // shows the data-error toast instead of playing.
        mViewModel.requestLV.observe(this, Observer<List<WangLuoCourseData>> {
            // only the first section is played
            it.filterIndexed { index, _ ->
                index == 0
            }.forEach { it1 ->
                if (it1.sectionLink.isNullOrEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                } else {
                    findViewById<VideoView<*>>(R.id.videoView).run {
                        mViewModel.startToVideo(this, it1.sectionLink)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView<*>>(R.id.videoView)?.run {
            resume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pausing in onStop rather than onPause lets playback continue while the screen is only
        // partly covered.
        findViewById<VideoView<*>>(R.id.videoView)?.run {
            pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are detached before release, so no state callback reaches this activity while
        // the player shuts down.
        findViewById<VideoView<*>>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<VideoView<*>>(R.id.videoView)?.run {
            release()
        }
    }

    /**
     * The position is ignored; only content goes to the view model, and its reply comes back
     * through the requestLV observer set up in onObserve.
     */
    override fun startVideo(position: Int, content: String) {
        mViewModel.request(content)
    }

    override fun onScrolled() {
    }

    companion object {
        private const val FAMILY_GROUP_ID = "FAMILY_GROUP_ID"
        private const val FAMILY_GROUP_NAME = "FAMILY_GROUP_NAME"
        /**
         * Despite its name, this starts the activity and returns nothing.
         */
        fun getInstance(
            groupId: Int,
            groupName: String = AppUtils.getString(R.string.string_group_detail)
        ) {
            activity.startActivity(
                Intent(activity, MyFamilyNumberGroupActivity::class.java).apply {
                    putExtra(FAMILY_GROUP_ID, groupId)
                    putExtra(FAMILY_GROUP_NAME, groupName)
                })
        }
    }

}
