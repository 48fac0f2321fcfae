/*
 * Shows one course's detail page and lets the user play its video, read teachers, comments and the
 * HTML feedback section, jump between sections, and buy or sign up. initView reads the launch
 * extras, builds the ViewModel through its factory, hands it the video view, toolbar and three
 * RecyclerViews, and starts loadData. Results come back through the ViewModel's teacherLV,
 * commentLV and dataLV, and onObserve copies them into the ViewModel's lists and views. The click
 * handlers and observers use mViewModel, which is only set at the end of initView, so initView
 * must run first. EventBus flags trigger payment-result and comment reloads, and the lifecycle
 * overrides pause, resume and release the video.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.StrictMode
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.StringListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.OnScrollChangeNestScrollView
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.seeXPopOneImage
import uni.huilefu.utils.selectPayDialog
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.xml.NetworkImageGetter
import uni.huilefu.viewmodel.BeautifulCourseDetailViewModel2

class BeautifulCourseDetailActivity2 : BaseActivity() {

    companion object {

        /**
         * 起跳方法
         */
        fun getInstance(
            courseId: Int,
            beautifulId: Int = 0,
            teacherId: Int = 0,
            teacherImg: String = "",
            teacherName: String = "",
            bigCourse: Boolean = true
        ) {
            var intent = Intent(activity, BeautifulCourseDetailActivity2::class.java)
            intent.putExtra(BEAUTIFUL_ID, beautifulId)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(TEACHER_ID, teacherId)
            intent.putExtra(BIG_COURSE, bigCourse)
            intent.putExtra(TEACHER_IMG, teacherImg)
            intent.putExtra(TEACHER_NAME, teacherName)
            activity.startActivity(intent)
        }

        private val BEAUTIFUL_ID: String = "BEAUTIFUL_ID"
        private val COURSE_ID: String = "COURSE_ID"
        private val TEACHER_ID: String = "TEACHER_ID"
        private val BIG_COURSE: String = "BIG_COURSE"
        private val TEACHER_IMG: String = "TEACHER_IMG"
        private val TEACHER_NAME: String = "TEACHER_NAME"

        /**
         * Computed once, when the companion is initialised. For example, if screenWidth is 1080
         * and the two dp2px calls return 90 and 84, WIDTH = (1080 - 90 - 84) / 3.5 = 258.86, which
         * truncates to 258.
         */
        var WIDTH = ((AppUtils.screenWidth() - AppUtils.dp2px(30f)
            - AppUtils.dp2px(28f)) / 3.5).toInt()

        /**
         * With a 1080 screen and dp2px results of 60 and 42, this gives (1080 - 60 - 42) / 2.5 =
         * 391.2, which truncates to 391.
         */
        var COURSE_WIDTH =
            ((AppUtils.screenWidth() - AppUtils.dp2px(20f) - AppUtils.dp2px(14f)) / 2.5).toInt()

    }

    /**
     * Hides the title bar and sizes the course image card to COURSE_WIDTH at a 5:3 ratio. With
     * integer math, a width of 391 gives a height of 391 * 3 / 5 = 234.
     */
    override fun setTitle(): String {
        isShowTitle(false)

        findViewById<CardView>(R.id.cvImage).apply {
            layoutParams.width = COURSE_WIDTH
            layoutParams.height = layoutParams.width * 3 / 5
        }

        return "详情"
    }

    lateinit var mViewModel: BeautifulCourseDetailViewModel2
    private var mBeautifulId = 0
    private var mTeacherId = 0
    private var mBigCourse = true
    private var mImmersionBar: ImmersionBar? = null
    private var mTeacherName = ""
    private var mTeacherImg = ""
    /**
     * Stays -1 until initView reads the extra. That read falls back to 0 when the extra is absent.
     */
    private var courseId = -1
    override fun setLayoutId(): Int = R.layout.activity_beautiful_course_detail2

    override fun initView() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        mBeautifulId = intent.getIntExtra(BEAUTIFUL_ID, 0)

        // These two values are used only when mBigCourse is false, where they build the single
        // teacher entry in the teacherLV observer.
        mTeacherName = intent.getStringExtra(TEACHER_NAME)!!
        mTeacherImg = intent.getStringExtra(TEACHER_IMG)!!

        mTeacherId = intent.getIntExtra(TEACHER_ID, 0)

        mBigCourse = intent.getBooleanExtra(BIG_COURSE, true)
        courseId = intent.getIntExtra(COURSE_ID, 0)

        // A big course signs the user up and any other course is bought. The same flag also
        // decides which path the tvBuy handler takes.
        findViewById<TextView>(R.id.tvBuy).text = if (mBigCourse) "我要报名" else "立即购买"

        // Registers for onEvent. onDestroy unregisters it, so each registration is paired with one
        // removal.
        EventBus.getDefault().register(this)

        // The factory receives courseId and mBeautifulId, so both must be read from the Intent
        // before this line.
        val viewModel = ViewModelProviders.of(
            this,
            BeautifulCourseDetailViewModel2.BeautifulCourseDetailViewModelFactory(activity, courseId, mBeautifulId)
        ).get(BeautifulCourseDetailViewModel2::class.java)

        mImmersionBar = viewModel.initImmersionBar()

        viewModel.initVideoView(findViewById<MyVideoView>(R.id.videoView))

        viewModel.setTitleToCollapsingToolbarLayout(
            findViewById<Toolbar>(R.id.toolbar),
            findViewById<AppBarLayout>(R.id.appBarLayout),
            findViewById<RelativeLayout>(R.id.video),
            findViewById<MyVideoView>(R.id.videoView),
            findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        )

        viewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))

        viewModel.initTeacherRecycle(findViewById<RecyclerView>(R.id.rvTeacher))

        viewModel.initCommentRecycle(findViewById<RecyclerView>(R.id.rvComment))


        // Runs after all three RecyclerViews are set up. Its results arrive through the LiveData
        // observed in onObserve, not as a return value.
        viewModel.loadData()

        // Assigned last. Anything that touches mViewModel before this point throws, because the
        // property is lateinit.
        mViewModel = viewModel
    }

    /**
     * Filled by the NetworkImageGetter callback when the feedback HTML is rendered. While it is
     * empty, tapping tvHtml does nothing.
     */
    var feedbackImg = ""
    override fun wingetListener() {

        findViewById<TextView>(R.id.tvHtml).click {
            if (feedbackImg.isEmpty())
                return@click

            seeXPopOneImage(activity, findViewById<ImageView>(R.id.ivHtml), feedbackImg)
        }

        findViewById<TextView>(R.id.tvCommentCount).click {
            // Opens the full comment list for this course. The tvCommentCount view is only visible
            // when the total is more than 10.
            BeautifulCommentActivity.getInstance(2, courseId)
        }

        findViewById<TextView>(R.id.tvPublish).click {
            // Passes the beautiful id and the title currently shown. That title is the course name
            // once dataLV has arrived.
            BeautifulSendDiscussActivity.getInstance(mBeautifulId, findViewById<TextView>(R.id.tvTitle).text.toString())
        }

        // A big course skips payment and opens the selection screen. Otherwise the pay dialog
        // calls pay with 4 for Alipay and 3 for WeChat.
        findViewById<TextView>(R.id.tvBuy).click {
            if (mBigCourse) {
                BeautifulCourseSelectNewActivity.getInstance(courseId)
                return@click
            }

            selectPayDialog(object : SelectPayListener {
                override fun onAliPay() {
                    mViewModel.pay(4)
                }

                override fun onWxPay() {
                    mViewModel.pay(3)
                }
            })
        }

        // Each scroll change is forwarded to the ViewModel together with the video view. The
        // ViewModel can then adjust the player as the page moves.
        findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).setXiaYiYeOnScrollChanged { scrollX, scrollY, oldScrollX, oldScrollY ->
            mViewModel.onScroll(findViewById<MyVideoView>(R.id.videoView))
        }

        // Maps scrollY to a highlighted tab without scrolling. For example, with llComment.top =
        // 800 and llCatalogue.top = 1500, a scrollY of 1000 picks tab 3 and 1600 picks tab 4. Tab
        // 2 is never chosen here, and scrollY 0 changes nothing. When a tab tap has just set
        // isSelectScroll, the next scroll event skips the mapping, so the tapped tab stays
        // highlighted.
        findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (!isSelectScroll) {
                if (scrollY > 0 && scrollY < findViewById<LinearLayout>(R.id.llComment).top) {
                    select(1, false)
                } else if (findViewById<LinearLayout>(R.id.llComment).top <= scrollY && scrollY < findViewById<LinearLayout>(R.id.llCatalogue).top) {
                    select(3, false)
                } else if (findViewById<LinearLayout>(R.id.llCatalogue).top <= scrollY) {
                    select(4, false)
                }
            }
            // Reset on every event, including after select(…, false) sets it to true, so only one
            // scroll event is ever skipped.
            isSelectScroll = false
        })

        findViewById<TextView>(R.id.tvTag1).setOnClickListener { select(1) }
        findViewById<TextView>(R.id.tvTag2).setOnClickListener { select(2) }
        findViewById<TextView>(R.id.tvTag3).setOnClickListener { select(3) }
        findViewById<TextView>(R.id.tvTag4).setOnClickListener { select(4) }

    }

    private var isSelectScroll = false
    /**
     * Makes the chosen tag 14dp and dark and the other three 12dp and grey. A tag outside 1 to 4
     * leaves all four grey. When checkedChange is true, the page also scrolls to that section. The
     * scroll listener passes false so it only updates the highlight.
     */
    fun select(tag: Int, checkedChange: Boolean = true) {
        isSelectScroll = true
        findViewById<TextView>(R.id.tvTag1).apply {
            if (tag == 1) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.color_0f0f0f))
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.color_999999))
            }
        }
        findViewById<TextView>(R.id.tvTag2).apply {
            if (tag == 2) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.color_0f0f0f))
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.color_999999))
            }
        }
        findViewById<TextView>(R.id.tvTag3).apply {
            if (tag == 3) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.color_0f0f0f))
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.color_999999))
            }
        }
        findViewById<TextView>(R.id.tvTag4).apply {
            if (tag == 4) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.color_0f0f0f))
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.color_999999))
            }
        }
        if (checkedChange)
            onCheckedChange(tag)
    }

    override fun onObserve() {
        super.onObserve()

        // For a course that is not big, the loaded list is ignored and a single teacher built from
        // the launch extras is shown. When the list ends up empty, the teacher title and list are
        // hidden together.
        mViewModel.teacherLV.observe(this, Observer {
            mViewModel.mTeacherList.clear()
            if (!mBigCourse) {
                mViewModel.mTeacherList.add(BeautifulTeacherListData(mTeacherImg, mTeacherId, "", mTeacherName))
            } else {
                mViewModel.mTeacherList.addAll(it.list)
            }
            mViewModel.mTeacherAdapter?.notifyDataSetChanged()

            if (mViewModel.mTeacherList.isEmpty()) {
                gone(findViewById<RecyclerView>(R.id.rvTeacher))
                gone(findViewById<TextView>(R.id.tvTeacherTitle))
            } else {
                visible(findViewById<RecyclerView>(R.id.rvTeacher))
                visible(findViewById<TextView>(R.id.tvTeacherTitle))
            }
        })

        mViewModel.commentLV.observe(this, Observer {
            // The "all comments" link appears only above 10 rows. For example, totalRows 12 shows
            // it with the text 全部12条课评, while 8 hides it.
            if (it.totalRows > 10) {
                visible(findViewById<TextView>(R.id.tvCommentCount))
            } else {
                gone(findViewById<TextView>(R.id.tvCommentCount))
            }
            mViewModel.mCommentList.clear()
            mViewModel.mCommentList.addAll(it.list)
            // An empty list swaps the comment rows for the tvNoComment placeholder.
            if (mViewModel.mCommentList.isEmpty()) {
                visible(findViewById<TextView>(R.id.tvNoComment))
                gone(findViewById<LinearLayout>(R.id.llCommentToRv))

            } else {
                gone(findViewById<TextView>(R.id.tvNoComment))
                visible(findViewById<LinearLayout>(R.id.llCommentToRv))
                findViewById<TextView>(R.id.tvCommentCount).text = "全部" + it.totalRows + "条课评"
            }
            mViewModel.mCommentAdapter?.notifyDataSetChanged()
        })


        mViewModel.dataLV.observe(this, Observer {
            var split = it.whyStudy
            // whyStudy is split on "$" into list items. When it is null or empty, the previous
            // list and adapter are left untouched.
            if (!split.isNullOrEmpty()) {
                mViewModel.mList.clear()
                mViewModel.mList.addAll(split.split("$"))
                mViewModel.mAdapter?.notifyDataSetChanged()
            }

            // The score is halved before it is shown, and the same halved value feeds both the
            // rating bar and its text.
            findViewById<RatingBar>(R.id.ratingBar).rating = (it.score / 2).toFloat()
            findViewById<TextView>(R.id.tvRating).text = (it.score / 2).toFloat().toString()
            val tvMoney = findViewById<TextView>(R.id.tvMoney)
            findViewById<TextView>(R.id.tvMoney).text = "价格:¥ ${it.price}"
            // A price of zero or less hides the price label, although its text is still set.
            if (it.price > 0) {
                visible(tvMoney)
            } else {
                gone(tvMoney)
            }

            findViewById<TextView>(R.id.tvTitle).text = it.courseName
            GlideUtil.loadImage(activity, it.courseImg, findViewById<ImageView>(R.id.ivImage))
            findViewById<TextView>(R.id.tvBrief).text = it.brief

            // The HTML is rendered with NetworkImageGetter, whose StringListener callback stores
            // an image string in feedbackImg for the tvHtml tap.
            if (!it.attr2.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvHtml).text = Html.fromHtml(
                    it.attr2,
                    NetworkImageGetter(findViewById<TextView>(R.id.tvHtml), 750, AppUtils.screenHeight(), false, 0.5f, object : StringListener {
                        override fun onString(str: String) {
                            feedbackImg = str
                        }
                    })
                    , null
                )
            }

            // Releasing first lets each new dataLV value restart playback. A new URL is set only
            // when videoLink is present, and start is called in both cases.
            findViewById<MyVideoView>(R.id.videoView).release()
            if (!it.videoLink.isNullOrEmpty()) {
                findViewById<MyVideoView>(R.id.videoView).setUrl(it.videoLink)
            }
            findViewById<MyVideoView>(R.id.videoView).start()

        })

    }

    /**
     * Flag 26 reloads the payment result and flag 23 reloads comments. A null event or any other
     * flag is ignored.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result != null && result.flag == 26) {
            mViewModel.payResult()
        } else if ((result != null && result.flag == 23)) {
            mViewModel.comment()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()
    }

    /**
     * Tears down in this order: the immersion bar, the player's state listeners, the player
     * itself, and finally the EventBus registration from initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mImmersionBar != null) mImmersionBar!!.destroy()
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Tab 1 scrolls to the top at once. Tabs 2 to 4 post their scroll, so each section's top is
     * read when the posted task runs on the UI thread rather than at the moment of the tap.
     */
    private fun onCheckedChange(select: Int) {
        if (select == 1) {
            findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
        } else if (select == 2) {
            findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(0, findViewById<LinearLayout>(R.id.llFeedback).top)
            }

        } else if (select == 3) {
            findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(0, findViewById<LinearLayout>(R.id.llComment).top)
            }

        } else if (select == 4) {
            findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).post {
                findViewById<OnScrollChangeNestScrollView>(R.id.nestedScrollView).scrollTo(0, findViewById<LinearLayout>(R.id.llCatalogue).top)
            }

        }
    }
}
