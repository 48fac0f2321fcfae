/*
 * Shows a screen with a fixed video and two lists loaded through HomePageViewModel. initView binds
 * both list adapters before it starts the network request, so the adapters exist when data
 * arrives. onObserve copies each LiveData result into the view model's lists and refreshes the
 * matching RecyclerView. The four buttons open the video player in three modes or the course
 * purchase screen, and a link opens free experience. The player is paused, resumed and released
 * along with the activity lifecycle.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dueeeke.videoplayer.controller.BaseVideoController

import kotlinx.android.synthetic.main.activity_love_life.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.videoController
import uni.huilefu.viewmodel.HomePageViewModel

/**
 *   爱能人生
 */
class LoveLifeActivity : BaseActivity() {
    private lateinit var mViewModel: HomePageViewModel
    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(HomePageViewModel::class.java)
        // The adapters are set up before homePageNet, so the observers in onObserve have an
        // adapter to notify.
        mViewModel.initFreeAdapter(activity, rv_experience)
        mViewModel.initMapAdapter(activity, rv_anrs, 5)
        mViewModel.homePageNet(activity, "5")
        videoView.setUrl("https://video.example/01.%E7%9B%B8%E5%A4%84%E4%B9%8B%E9%81%93%7E%E9%93%B6%E8%A1%8C%E5%AD%98%E6%AC%BE%E5%8E%9F%E7%90%86%281%29.mp4")
        videoView.setVideoController(videoController(activity, false) as BaseVideoController)
        videoView.start()
    }

    override fun setTitle() :String{
        return  "爱能人生"
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_love_life
    }

    override fun wingetListener() {
        // Each of the first three buttons opens VideoPlayerActivity and passes only the des value
        // of a different VpTYPE entry.
        ll_but_1.click {
            VideoPlayerActivity.getInstance(activity = activity, type = VpTYPE.XUE_PAI.des)
        }
        ll_but_2.click {
            VideoPlayerActivity.getInstance(activity = activity, type = VpTYPE.XUE_SHO.des)
        }
        ll_but_3.click {
            VideoPlayerActivity.getInstance(activity = activity, type = VpTYPE.DAO_SHO.des)
        }
        ll_but_4.click {
            // The purchase screen is started with FLAG_ACTIVITY_NEW_TASK added to the intent.
            startActivity(Intent(this@LoveLifeActivity, TeacherCoursesBuyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        tv_free_forward.click {//去免费体验
            FreeExperienceActivity.getInstance(1)
        }
    }

    override fun onObserve() {
        super.onObserve()

        this.mViewModel.freeCourse.observe(this, Observer {
            //免费体验课
            mViewModel.freeCourseList.clear()
            mViewModel.freeCourseList.addAll(it)
            rv_experience.adapter?.notifyDataSetChanged()
        })


        this.mViewModel.theMap.observe(this, Observer {
            mViewModel.theMapList.clear()
            mViewModel.theMapList.addAll(it)
            rv_anrs.adapter?.notifyDataSetChanged()
        })
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onDestroy() {
        // The player is released before the base class teardown runs.
        videoView?.release()
        super.onDestroy()
    }
}
