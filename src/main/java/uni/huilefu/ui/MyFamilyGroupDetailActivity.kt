/*
 * Shows one family group's detail: a video player sized to the screen width on top, and a pager
 * with tabs that the view model fills. The view model is built from the group id in the launch
 * intent and does the loading and playback. When the listener callback startVideo fires, it asks
 * the view model for data; the reply comes back through requestLV, and its first entry's link is
 * played in videoView. The player is resumed, paused and released with the activity lifecycle, and
 * the right title text starts adding courses to the group.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.dueeeke.videoplayer.controller.GestureVideoController
import kotlinx.android.synthetic.main.activity_my_family_group_detail.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.OnGroupDetailOperationListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MyFamilyGroupDetailViewModel

class MyFamilyGroupDetailActivity : BaseActivity(), OnGroupDetailOperationListener {
    companion object {
        private const val FAMILY_GROUP_ID: String = "FAMILY_GROUP_ID"
        private const val FAMILY_GROUP_NAME: String = "FAMILY_GROUP_NAME"

        /**
         * Puts the group id and title into the intent and starts this screen from getActivity();
         * when no name is passed, the generic group-detail string becomes the title.
         */
        fun getInstance(
            groupId: Int,
            groupName: String = AppUtils.getString(R.string.string_group_detail)
        ) {
            val intent: Intent = Intent(getActivity(), MyFamilyGroupDetailActivity::class.java)
            intent.putExtra(FAMILY_GROUP_ID, groupId)
            intent.putExtra(FAMILY_GROUP_NAME, groupName)
            getActivity().startActivity(intent)
        }
    }

    override fun setTitle(): String {
        baseRightTxt.also {
            it.text = AppUtils.getString(R.string.string_add_course)
            it.setTextColor(AppUtils.getColor(R.color.color_AB62F5))
            it.visible()
        }
        // The double-bang throws if the screen was started without FAMILY_GROUP_NAME; getInstance
        // always puts a value there, because it falls back to its default.
        return intent.getStringExtra(FAMILY_GROUP_NAME)!!
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_group_detail
    }

    private lateinit var mViewModel: MyFamilyGroupDetailViewModel

    private lateinit var videoController: GestureVideoController

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView() { //原比例1920*1080
        videoView.layoutParams.also {
            it.width = AppUtils.screenWidth()
            // Multiplying before dividing keeps the 1920:1080 ratio in integer math; a width of
            // 1080 gives 1080*1080/1920 = 607, since 607.5 is truncated.
            it.height = it.width * 1080 / 1920
        }
        videoController = getActivity().videoControllerCanFull(false)
        videoView.setVideoController(videoController)

        // The factory receives the group id, or -1 when the extra is missing.
        mViewModel = ViewModelProviders.of(
            this,
            MyFamilyGroupDetailViewModel.MyFamilyGroupDetailViewModelFactory(
                getActivity(),
                intent.getIntExtra(FAMILY_GROUP_ID, -1)
            )
        ).get(MyFamilyGroupDetailViewModel::class.java)

        // Has to run after mViewModel is assigned above, because the lateinit field throws if it
        // is read first.
        mViewModel.setVFragment(viewPager, xTabLayout)
    }

    override fun onScrolled() {

    }

    override fun wingetListener() {
        baseRightTxt.click {
            mViewModel.course2Group()
        }
    }

    override fun onObserve() {
        super.onObserve()
        // An empty list plays nothing and leaves the current video as it is.
        mViewModel.requestLV.observe(this) {
            // only the first entry is played
            it.filterIndexed { index, _ -> index == 0 }.forEach { i ->
                if (i.sectionLink.isNullOrEmpty()) {
                    // For an entry with a null or empty link, only a toast is shown;
                    // return@forEach skips that entry and does not leave the observer.
                    ToastUtil.showShortToast(
                        AppUtils.getString(
                            R.string.string_data_err
                        )
                    );return@forEach
                }
                // The view model gets the player view and the link, so the playback setup stays in
                // one place.
                videoView.also { v ->
                    mViewModel.startToVideo(
                        v,
                        i.sectionLink
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    /**
     * Pausing happens in onStop, so the video keeps playing while the screen is only partly
     * covered.
     */
    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // State listeners are cleared before release, so callbacks from the player being torn down
        // do not reach a destroyed screen.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }

    /**
     * The position is ignored; the content goes to request, and its answer arrives through the
     * requestLV observer in onObserve, which then starts playback.
     */
    override fun startVideo(
        position: Int,
        content: String
    ) {
        mViewModel.request(content)

    }
}
