/*
 * Shows a course detail screen with a collapsing video header, an expert section, sub-expert and
 * course lists, introduction and feedback images, and four tab labels kept in step with a vertical
 * scroll view. initView hands the views to CourseListDetailDetailViewModel and calls loadData.
 * onObserve then refills every section each time dataLv emits. The tab clicks and the scroll
 * listener share the isSelectScroll flag, so a scroll started by a tab click does not re-drive the
 * tab highlight. onStop pauses the player, and onDestroy releases it and recycles the kept
 * feedback bitmap.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.MomOilData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.OnScrollChangeNestScrollView
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.logE
import uni.huilefu.utils.seeXPopOneImage
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.CourseListDetailDetailViewModel

/**
 * 课程列表2详情页面
 */
class CourseListDetailActivity : BaseActivity() {
    companion object {

        /**
         * COURSE_TITLE is read back in setTitle and when building the ViewModel factory; DETAIL_ID
         * is only written here in this class.
         */
        const val COURSE_TITLE = "COURSE_TITLE"
        const val DETAIL_ID = "DETAIL_ID"

        /**
         * Starts the screen from BaseActivity.getActivity() rather than from a caller's context;
         * the defaults give an empty title and detail id 1.
         */
        fun getInstance(courseTitle: String = "", detailId: Int = 1) {
            val intent = Intent(BaseActivity.getActivity(), CourseListDetailActivity::class.java)
            intent.putExtra(COURSE_TITLE, courseTitle)
            intent.putExtra(DETAIL_ID, detailId)
            BaseActivity.getActivity().startActivity(intent)
        }
    }


    /**
     * Assigned in initView; onObserve and every list call go through it, so they throw a lateinit
     * error if reached before initView.
     */
    private lateinit var mViewModel: CourseListDetailDetailViewModel

    override fun setLayoutId() = R.layout.activity_course_list_detail

    /**
     * Holds the last non-empty studentFeedback url; while it is still empty, tapping tvSeeLong
     * only shows the data error toast.
     */
    private var feedbackImg: String = ""

    /**
     * Last url handed to the player, compared on every emission so that repeated data with the
     * same url does not restart playback.
     */
    private var mVideoUrl: String? = null


    /**
     * Hides the title bar; the !! throws if the activity was started without a COURSE_TITLE extra.
     */
    override fun setTitle(): String {
        isShowTitle(false)
        return intent.getStringExtra(COURSE_TITLE)!!
    }

    private var mImmersionBar: ImmersionBar? = null
    /**
     * Set only when an emission carries a non-empty momOil name; until then tapping tvMomAudio
     * does nothing.
     */
    private var momOildata: MomOilData? = null
    override fun initView() {

        // ivBoss is sized to 80dp wide with height in a 266:187 ratio using integer math; for
        // example, a 240px width gives 240 * 266 / 187 = 341px height.
        findViewById<ImageView>(R.id.ivBoss).layoutParams.width = AppUtils.dp2px(80f)
        findViewById<ImageView>(R.id.ivBoss).layoutParams.height =
            ((findViewById<ImageView>(R.id.ivBoss).layoutParams.width * 266) / 187)
        //这个界面数据
        mViewModel = ViewModelProviders.of(this,
            CourseListDetailDetailViewModel.CourseListDetailDetailViewModelFactory(
                getActivity(), intent.getStringExtra(COURSE_TITLE)!!
            )
        )
            .get(
                CourseListDetailDetailViewModel::class.java
            )


        // Kept so that onDestroy can destroy the immersion bar.
        mImmersionBar = mViewModel.initImmersionBar()

        //播放视频
        mViewModel.initVideoView(findViewById(R.id.videoView))

        //标题
        mViewModel.setTitleToCollapsingToolbarLayout(
            findViewById(R.id.toolbar),
            findViewById(R.id.appBarLayout),
            findViewById(R.id.video),
            findViewById(R.id.videoView),
            findViewById(R.id.collapsingToolbarLayout)
        )
        // The three lists are set up before loadData; onObserve notifies their adapters through ?.
        // calls, so a list whose adapter is missing is filled but not redrawn.
        mViewModel.initRecycle(findViewById(R.id.rvMajor))
        mViewModel.initSubRecycle(findViewById(R.id.rvSub))
        mViewModel.initCourseRecycle(findViewById(R.id.rvCourse))
        mViewModel.loadData()

    }


    //是否是选择触发的滚动事件
    private var isSelectScroll: Boolean = false
    /**
     * Hides tvRight once the tag strip is scrolled more than 100px from the left and shows it
     * again at 100px or less.
     */
    override fun wingetListener() {
        findViewById<HorizontalScrollView>(R.id.horizontalScrollView).setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                logE("TTTT", "$scrollX  $scrollY  $oldScrollX   $oldScrollY")
                if (scrollX > 100) {
                    findViewById<TextView>(R.id.tvRight).gone()
                } else {
                    //最左侧是0
                    findViewById<TextView>(R.id.tvRight).visible()
                }
            }
        )
        //滑动
        findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).setXiaYiYeOnScrollChanged { l, t, oldl, oldt -> }
        // Maps scrollY to a section: above 0 and below llFeedback.top gives tab 1, then
        // [llFeedback, llComment) gives 2, [llComment, llCatalogue) gives 3, and llCatalogue.top
        // or more gives 4. For example, with tops of 800 and 1500, scrollY 1000 selects tab 2.
        // Exactly 0 matches no branch, so the highlight stays unchanged at the very top.
        // checkedChange = false keeps select from scrolling the view again.
        findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(
            View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (!isSelectScroll) {
                    when (true) {
                        (scrollY > 0 && scrollY < findViewById<LinearLayout>(R.id.llFeedback).top) -> {
                            select(1, checkedChange = false)
                        }

                        (findViewById<LinearLayout>(R.id.llFeedback).top <= scrollY && scrollY < findViewById<LinearLayout>(
                            R.id.llComment
                        ).top) -> {
                            select(2, checkedChange = false)
                        }

                        (findViewById<LinearLayout>(R.id.llComment).top <= scrollY && scrollY < findViewById<LinearLayout>(
                            R.id.llCatalogue
                        ).top) -> {
                            select(3, checkedChange = false)
                        }

                        //课程目录
                        (findViewById<LinearLayout>(R.id.llCatalogue).top <= scrollY) -> {
                            select(4, checkedChange = false)
                        }
                        else -> {}
                    }
                }
                // Cleared after every event, including ones where select just set it, so a tab
                // click suppresses the highlight sync for only the next scroll event.
                isSelectScroll = false
            })


        //视频简介
        findViewById<LinearLayout>(R.id.llTag1).setOnClickListener {
            // Tab clicks use the default checkedChange = true, so they both highlight the tab and
            // scroll to its section.
            select(1)
        }
        findViewById<LinearLayout>(R.id.llTag2).setOnClickListener {
            select(2)
        }
        findViewById<LinearLayout>(R.id.llTag3).setOnClickListener {
            select(3)
        }
        findViewById<LinearLayout>(R.id.llTag4).setOnClickListener {
            select(4)
        }
        // Jumps to tab 3, which scrolls to llComment.
        findViewById<TextView>(R.id.tvSeeCourse).click {
            select(3)
        }
        // Opens AddOilActivity2 with the fields of the last non-empty momOil received.
        findViewById<TextView>(R.id.tvMomAudio).click {
            if (momOildata != null) {
                AddOilActivity2.getInstance(
                    momOildata!!.name,
                    momOildata!!.id,
                    momOildata!!.price,
                    momOildata!!.teacher
                )
            }
        }

        // Opens the feedback image in a single-image viewer anchored on ivLong.
        findViewById<TextView>(R.id.tvSeeLong).click {
            if (feedbackImg.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            } else {
                seeXPopOneImage(getActivity(), findViewById<ImageView>(R.id.ivLong), feedbackImg)
            }
        }

    }

    /**
     * Every emission rebuilds all sections; each list is cleared before it is refilled, so
     * repeated emissions do not duplicate entries.
     */
    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLv.observe(this
        ) {


            findViewById<CoordinatorLayout>(R.id.clParent).visible()
            //获取最新的数据

            //讲师长图
            val teacherIv = findViewById<ImageView>(R.id.ivTeacherLong)


            // The teacher image is sized and loaded even when its url is empty; only its container
            // is hidden.
            if (it.subTeacherLongImage.imgUrl.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.rlTeacherLong).gone()
            } else {
                findViewById<RelativeLayout>(R.id.rlTeacherLong).visible()
            }
            teacherIv.layoutParams.width = it.subTeacherLongImage.width
            teacherIv.layoutParams.height = it.subTeacherLongImage.height
            GlideUtil.loadImage(
                getActivity(),
                it.subTeacherLongImage.imgUrl,
                teacherIv
            )

            // Cleared even when expert1List is empty, so rvMajor ends empty and hidden, and the
            // notify below still runs.
            mViewModel.mList.clear()


            if (it.expert1List.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rvMajor).gone()
            } else {
                //专家上架展示
                //第一条数据是老板
                it.expert1List.filterIndexed { index, any -> index == 0 }
                    .forEach {
                        if (it.headImg.isNullOrEmpty()) {
                            findViewById<ImageView>(R.id.ivBoss).gone()
                        } else {
                            findViewById<ImageView>(R.id.ivBoss).visible()
                            GlideUtil.loadImage(
                                findViewById<ImageView>(R.id.ivBoss),
                                it.headImg,
                                findViewById<ImageView>(R.id.ivBoss)
                            )
                        }
                        findViewById<TextView>(R.id.tvBossDec).setText(it.introduction)
                        findViewById<TextView>(R.id.tvBossName).setText(it.name)
                    }
                mViewModel.mList.addAll(it.expert1List.filterIndexed { index, any -> index != 0 })
                findViewById<RecyclerView>(R.id.rvMajor).visible()
            }
            mViewModel.mAdapter?.notifyDataSetChanged()


            // The sub-expert list follows the same clear, fill and notify order, and it hides the
            // whole llSubParent block when it is empty.
            mViewModel.mSubList.clear()
            if (it.expertSubList.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.llSubParent).gone()
            } else {
                findViewById<LinearLayout>(R.id.llSubParent).visible()
                mViewModel.mSubList.addAll(it.expertSubList)
            }
            mViewModel.mSubAdapter?.notifyDataSetChanged()

            // The course list is only emptied on no data; no view is hidden for it.
            mViewModel.mCourseList.clear()
            if (!it.courseList.isNullOrEmpty()) {
                mViewModel.mCourseList.addAll(it.courseList)
            }
            mViewModel.mCourseAdapter?.notifyDataSetChanged()
            //印记语音包
            if (it.momOil.name == "") {
                findViewById<TextView>(R.id.tvMomAudio).gone()
            } else {
                momOildata = it.momOil
                findViewById<TextView>(R.id.tvMomAudio).visible()
                findViewById<TextView>(R.id.tvMomAudio).setText(it.momOil.name)
            }
            //如果轮训的数据有更新，才刷新列表
            if (it.isRefrish)
                mViewModel.requestRecycle()

            val ivIntroduce = findViewById<ImageView>(R.id.ivIntroduce)
            //宽度为屏幕宽度减去边距，高度按图片比例计算
            ivIntroduce.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
            // Integer math, so the height is set only when appIntroduce.width is non-zero. For example, a
            // 1080px screen at density 3 gives 1080 - 84 = 996 width; a 750x1500 image then gets
            // 996 * 1500 / 750 = 1992 height.
            if (it.appIntroduce.width != 0)
                ivIntroduce.layoutParams.height =
                    (ivIntroduce.layoutParams.width * it.appIntroduce.height) / it.appIntroduce.width
            // The listener ignores the bitmap here; only the feedback image keeps its bitmap.
            GlideUtil.loadLongImage(
                this@CourseListDetailActivity,
                it.appIntroduce.imgUrl,
                ivIntroduce,
                object : BitmapListener {
                    override fun onBitmap(bitmap: Bitmap) {

                    }

                })


            //标签
            it.buttons.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        findViewById<TextView>(R.id.tvTag1).text = s
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvTag2).text = s
                        findViewById<TextView>(R.id.tvContentTitle2).text = s
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvTag3).text = s
                        findViewById<TextView>(R.id.tvContentTitle3).text = s
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tvTag4).text = s
                        findViewById<TextView>(R.id.tvContentTitle4).text = s
                    }
                }
            }

            //引导购买文本
            findViewById<TextView>(R.id.tvSeeCourse).text = it.bottomButton

            // An empty videoUrl hides the player but leaves mVideoUrl unchanged, so the same url
            // returning later does not restart playback.
            val videoView = findViewById<MyVideoView>(R.id.videoView)
            if (it.videoUrl.isNullOrEmpty()) {
                videoView.gone()
            } else {
                videoView.visible()
                // When the url changes, releasing first lets the player restart on the new url
                // instead of keeping the old stream.
                if (it.videoUrl != mVideoUrl) {
                    mVideoUrl = it.videoUrl
                    videoView.release()
                    videoView.setUrl(it.videoUrl)
                    videoView.start()
                }
            }

            // Updated only when the field is non-empty; otherwise the previous url and image stay.
            if (!it.studentFeedback.isNullOrEmpty()) {
                feedbackImg = it.studentFeedback
                GlideUtil.loadLongImage(
                    this@CourseListDetailActivity, it.studentFeedback, findViewById<ImageView>(R.id.ivLong),
                    object : BitmapListener {
                        override fun onBitmap(bitmap: Bitmap) {
                            // Kept so that onDestroy can recycle it.
                            mBitmap = bitmap
                        }

                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onStop() {
        super.onStop()
        // Pauses playback whenever the screen stops being visible.
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
        // State listeners are cleared before the player is released, and the feedback bitmap is
        // then recycled and dropped.
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        mBitmap?.recycle()
        mBitmap = null
    }


    //模拟4个tab
    fun select(tag: Int, checkedChange: Boolean = true) {
        // Set before anything else so that the scroll caused by onCheckedChange is skipped by the
        // scroll listener. The chosen tab becomes 12dp in the dark color and the others 11dp in
        // grey. A tag outside 1 to 4 greys all four and scrolls nothing.
        isSelectScroll = true
        findViewById<TextView>(R.id.tvTag1).apply {
            if (tag == 1) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(
                    resources.getColor(
                        R.color.color_0f0f0f
                    )
                )
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(
                    resources.getColor(
                        R.color.color_999999
                    )
                )
            }
        }

        findViewById<TextView>(R.id.tvTag2).apply {
            if (tag == 2) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(
                    resources.getColor(
                        R.color.color_0f0f0f
                    )
                )
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(
                    resources.getColor(
                        R.color.color_999999
                    )
                )
            }
        }

        findViewById<TextView>(R.id.tvTag3).apply {
            if (tag == 3) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(
                    resources.getColor(
                        R.color.color_0f0f0f
                    )
                )
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(
                    resources.getColor(
                        R.color.color_999999
                    )
                )
            }
        }

        findViewById<TextView>(R.id.tvTag4).apply {
            if (tag == 4) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(
                    resources.getColor(
                        R.color.color_0f0f0f
                    )
                )
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(
                    resources.getColor(
                        R.color.color_999999
                    )
                )
            }
        }
        //防止view之滚动，没有必要多次的滚动view吧
        if (checkedChange)
            onCheckedChange(tag)
    }

    /**
     * Tab 1 scrolls to the top at once. Tabs 2 to 4 post the scroll, so the section top is read
     * when the posted runnable runs rather than during the current click.
     */
    private fun onCheckedChange(select: Int) {
        when (select) {
            1 -> {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(
                    0,
                    0
                )
            }
            2 -> {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                    findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(
                        0,
                        findViewById<LinearLayout>(R.id.llFeedback).top
                    )
                }
            }
            3 -> {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                    findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(
                        0,
                        findViewById<LinearLayout>(R.id.llComment).top
                    )
                }
            }
            4 -> {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                    findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(
                        0,
                        findViewById<LinearLayout>(R.id.llCatalogue).top
                    )
                }
            }
        }
    }

    /**
     * Set by the feedback image listener and recycled and cleared in onDestroy.
     */
    var mBitmap: Bitmap? = null

}
