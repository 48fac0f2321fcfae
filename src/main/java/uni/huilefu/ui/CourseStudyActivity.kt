/*
 * Shows a course's video sections and plays them in order when the view model's isPay flag is set,
 * and otherwise shows a cover image with a purchase button. The view model binds the section list
 * to the RecyclerView and queries payment for COURSE_ID, and its results arrive through dataLV.
 * The dataLV observer refills the list, marks each section playable by its day number, and
 * autoplays the first section. Taps arrive as positions through startVideoLV and end in
 * startVideo. The app bar listener and the scroll listener share appBarLayoutState to move the
 * player into a tiny window when the header collapses and back when it expands. An EventBus event
 * with flag 10 repeats the payment query.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_course_study.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.videoController
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.CourseStudyViewModel
import kotlin.math.abs

class CourseStudyActivity : BaseActivity()  {

    private lateinit var mViewModel : CourseStudyViewModel
    private lateinit var videoController : GestureVideoController
    /**
     * 0 means the header is expanded and 1 means fully collapsed. The app bar listener writes it
     * and the scroll listener reads it.
     */
    private var appBarLayoutState = 0 //列表全部显示
    private val dialogStr  = "为了保证学习效果，本课程匹配成长教练跟进指导陪伴学习，系统将严格学期节点和课程顺序开放课程！您需要严格按可是顺序学习～"

    /**
     * The share button is hidden but still wired to share COURSE_ID, which defaults to 0. The
     * title falls back to a fixed text when the extra is missing or empty.
     */
    override fun setTitle(): String {
        getBaseRightImg().gone()
        getBaseRightImg().setImageResource(R.mipmap.share)
        getBaseRightImg().click {
             shareDialog(getActivity() , intent.getIntExtra(COURSE_ID , 0))
        }
        return if(intent.getStringExtra(COURSE_TITLE).isNullOrEmpty()) "课程学习" else intent.getStringExtra(COURSE_TITLE)!!
    }

    override fun initView() {
        // Needed so onEvent receives events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        videoView.layoutParams.width  = AppUtils.screenWidth()
        // Keeps an 854:480 frame. For example, a width of 1080 gives 1080 * 480 / 854 = 607 after
        // integer division.
        videoView.layoutParams.height = videoView.layoutParams.width * 480 / 854
        videoController = getActivity().videoControllerCanFull(false) as GestureVideoController
        videoView.setVideoController(videoController)
        // The tiny window is a third of the screen width wide and a fifth of it high, so 1080
        // gives 360 by 216.
        videoView.setTinyScreenSize(intArrayOf(AppUtils.screenWidth() / 3, AppUtils.screenWidth() / 5))
        ivTopImage.layoutParams.width  = AppUtils.screenWidth()
        // Keeps a 750:450 cover. For example, a width of 1080 gives a height of 648.
        ivTopImage.layoutParams.height = ivTopImage.layoutParams.width * 450/750
        tvTitle.text = intent.getStringExtra(COURSE_TITLE)
        GlideUtil.loadCircleImage(ivHead, if(intent.getStringExtra(HEAD_PICTURE).isNullOrEmpty()) "https://assets.example/touxiang.png" else intent.getStringExtra(HEAD_PICTURE),ivHead)
        mViewModel = ViewModelProviders.of(this, CourseStudyViewModel.CourseStudyViewModelViewModelFactory(getActivity())).get(CourseStudyViewModel::class.java)
        // The adapter is bound before the payment query, because the query's result refills the
        // list through dataLV. A missing COURSE_ID is sent as -1.
        mViewModel.initRecycle(recyclerView)
        mViewModel.isPay(intent.getIntExtra(COURSE_ID,-1))
    }


    override fun wingetListener() {

        tvBuy.click {
            // Every string extra is non-null asserted, so opening this screen without any of them
            // makes the tap throw.
            CoursePayActivity.getInstance(intent.getStringExtra(COURSE_TITLE)!!, intent.getStringExtra(COURSE_PRICE)!!
                , intent.getIntExtra(COURSE_ID , -1) , intent.getStringExtra(COURSE_BUY_ID)!! , -1 , teacherName =  intent.getStringExtra(TEACHER_NAME)!!)
        }
        tvConsulting.click {
               dialog(dialogStr)
        }

        //监听列表是否隐藏
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarLayoutState = if(abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                1 //关闭状态
            } else  {
                // When the header expands, the tiny window is closed and the full controller kept
                // in videoController is put back.
                ThreadUtils.runOnUiThread {
                    if (videoView.isTinyScreen() && appBarLayoutState == 0) {
                        videoView.stopTinyScreen()
                        videoView.setVideoController(videoController)

                    }
                }
                0 //展开状态
            }
        }


        //滚动监听
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Tiny-window switching is skipped in fullscreen and when isPay is false.
                if(!videoView.isFullScreen()) {
                    if(mViewModel.isPay) {
                        if (appBarLayoutState == 1 && videoView.isPlaying() && !videoView.isTinyScreen()) {
                            videoView.startTinyScreen()
                            // The tiny window gets its own non-fullscreen controller, and the
                            // stored videoController is restored when the header expands again.
                            val  controller = getActivity().videoController(false)
                            videoView.setVideoController(controller)
                            controller.startPlayGone()
                        }
                        if (videoView.isTinyScreen() && appBarLayoutState == 0) {
                            videoView.stopTinyScreen()
                            videoView.setVideoController(videoController)
                        }
                    }
                }
            }

        })

    }


    override fun onObserve() {
        super.onObserve()

        mViewModel.dataLV.observe(this, Observer{

            // The list is refilled in place, not replaced.
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()
            // Every data load resets the player to the cover image before any autoplay.
            if(videoView.isPlaying())videoView.pause()
            videoView.gone()
            ivTopImage.visible()
            GlideUtil.loadImage(ivTopImage , intent.getStringExtra(COVER_PICTURE)!!,ivTopImage)
            if(mViewModel.isPay) {
                tvBuy.gone()
                tvConsulting.visible()
            }else {
                tvBuy.text = AppUtils.getString(R.string.string_go_to_study)
                tvBuy.visible()
                tvConsulting.gone()
            }



            //设置天数
            mViewModel.mList.forEachIndexed { index, it ->
                if(it.attr4.isNullOrEmpty()) return@forEachIndexed
                // A section can play only if its attr4 day is at most the current day and the
                // current day is below the section count. With 5 sections and attr4 "2", day 3
                // gives true, but day 5 makes every section false. An empty attr4 keeps the old
                // canPlay, and a non-numeric attr4 makes parseInt throw.
                it.canPlay = Integer.parseInt(it.attr4) <= AppUtils.getCurrentDay() && AppUtils.getCurrentDay() < mViewModel.mList.size
            }

            mViewModel.adapter?.notifyDataSetChanged()

            // Both numbers come from the same list size.
            tvUpdateDec.text = "更新至第"+ it.size +"节课 (共" + it.size +"节)"

            //默认播放第一节
            if(mViewModel.isPay) {
                // Only index 0 is taken, so an empty list plays nothing. Passing isClick as false
                // makes startVideo check canPlay.
                mViewModel.mList.filterIndexed {index, _ -> index == 0}.forEach {
                      startVideo(it.sectionLink!!,0 ,false)
                }
            }
        })

        mViewModel.startVideoLV.observe(this, Observer{

            if(mViewModel.mList.isNullOrEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@Observer
            }
            // it is the tapped section's position in mList.
            if(!mViewModel.mList[it].canPlay) {
                dialog("当前日期不能学习，请详细了解学习说明～")
                return@Observer
        }

            // Tapping the section that is already playing does nothing.
            if(mViewModel.mList[it].isPlaying) return@Observer
            startVideo(mViewModel.mList[it].sectionLink!!, it)
        })



    }

    /**
     * 播放视频
     * isClick 是否点击
     */
     fun startVideo(videoLink : String = "" , position : Int, isClick : Boolean = true) {
         // When isPay is false, the player is paused and hidden and the cover is shown instead of
         // playing.
         if(!mViewModel.isPay) {
              ivTopImage.visible()
              if(videoView.isPlaying()) videoView.pause()
              videoView.gone()
            return
         }
         // Autoplay checks canPlay here, while taps were already checked in the startVideoLV
         // observer.
         if(!isClick) {
             //非点击 , 判读需不需要再进行播放
             if(!mViewModel.mList[position].canPlay) {
                 dialog("请在下期进行学习～")
                 return
             }
         }
        if(videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }

        // Exactly one section, the one at position, is flagged as playing so the list can
        // highlight it.
        mViewModel.mList.forEachIndexed { index, it ->
               it.isPlaying = index == position
          }
        mViewModel.adapter?.notifyDataSetChanged()

        videoView.visible()
        // The previous stream is released before the new URL is set and started.
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
        ivTopImage.gone()
    }


    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // State listeners are cleared before release, and the EventBus unregistration pairs with
        // the registration in initView.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
        EventBus.getDefault().unregister(this)
    }





    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // A null event or any other flag is ignored. Flag 10 shows the study notice and repeats
        // the payment query, whose result comes back through dataLV.
        if(result?.flag == 10) {
              dialog(dialogStr)
              mViewModel.isPay(intent.getIntExtra(COURSE_ID,-1))
        }
    }


    fun dialog(msg : String) {
        // The confirm dialog has an empty title and cancel text and a single acknowledge button
        // whose click does nothing.
        XPopup.Builder(getActivity())
            .asConfirm("", msg,"",
                AppUtils.getString(R.string.string_known), { }, null, true)
            .show()
    }



    override fun setLayoutId(): Int = R.layout.activity_course_study

    companion object{
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val COURSE_PRICE = "COURSE_PRICE"
        const val COURSE_BUY_ID = "COURSE_BUY_ID"
        const val COVER_PICTURE = "COVER_PICTURE"

        const val TEACHER_NAME = "TEACHER_NAME"
        const val HEAD_PICTURE = "HEAD_PICTURE"
        const val FREE_INTRODUCE = "FREE_INTRODUCE"

        /**
         * Starts this screen from BaseActivity.getActivity() with every value as an extra. Omitted
         * values take the defaults shown here.
         */
        fun  getInstance(
            courseId : Int,
            courseTitle : String ,
            coursePrice : String = "999",
            coverPicture : String = "",
            headPicture : String = "",
            freeIntroduce : Boolean = true, //是否是免费课程
            courseBuyId: String = "13",
            teacherName : String = "李明"
        ) {
            val intent = Intent(BaseActivity.getActivity() , CourseStudyActivity::class.java)
            with(intent) {
                putExtra(COURSE_ID , courseId)
                putExtra(HEAD_PICTURE , headPicture)
                putExtra(COVER_PICTURE , coverPicture)
                putExtra(COURSE_TITLE , courseTitle)
                putExtra(COURSE_PRICE, coursePrice)
                putExtra(COURSE_BUY_ID , courseBuyId)
                putExtra(TEACHER_NAME , teacherName)
                putExtra(FREE_INTRODUCE , freeIntroduce)
            }
            BaseActivity.getActivity().startActivity(intent)
        }
    }
}
