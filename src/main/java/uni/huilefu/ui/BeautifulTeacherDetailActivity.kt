/*
 * Shows one teacher's profile: header image, name, introduction text and image, an advertisement
 * video, and a comment list with two tabs that jump between sections. initView reads the teacher
 * id, registers for EventBus, and builds the view model. It then hands the view model the video
 * view, the toolbar pieces and the recycler view, and asks it to load data. onObserve fills the
 * views from dataLV and commentLV. mViewModel is lateinit and set only at the end of initView, so
 * wingetListener and onObserve depend on initView having run first.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_beautiful_teacher_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.BeautifulTeacherDetailViewModel

/**
 * 精华老师详情
 */
class BeautifulTeacherDetailActivity : BaseActivity() {

    companion object {

        private const val TEACHER_ID = "TEACHER_ID"

        /**
         * Starts this screen from the shared activity reference, passing the teacher id as an
         * intent extra.
         */
        fun getInstance(teacherId: Int) {
            val intent = Intent(activity, BeautifulTeacherDetailActivity::class.java)
            intent.putExtra(TEACHER_ID, teacherId)
            activity.startActivity(intent)
        }
    }

    /**
     * Set by select so the scroll it triggers does not re-pick a tab; the scroll listener clears
     * it after every callback.
     */
    private var isSelectScroll = false
    private var mImmersionBar: ImmersionBar? = null
    private lateinit var mViewModel: BeautifulTeacherDetailViewModel
    /**
     * Stays -1 until initView runs; if the extra is missing, initView stores 0 instead.
     */
    private var mTeacherId = -1
    private var mTeacherName = ""
    private var mTeacherImg = ""

    override fun setTitle(): String {

        isShowTitle(false)

        // The card takes its width from BeautifulCourseDetailActivity2.WIDTH and is 1.5 times as
        // tall, e.g. 400 wide gives 600 high.
        cvImage.layoutParams.width = BeautifulCourseDetailActivity2.WIDTH
        cvImage.layoutParams.height = (cvImage.layoutParams.width * 1.5).toInt()

        // The wrapper spans the full width but uses the same 1.5 ratio height as the card.
        rlImage.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rlImage.layoutParams.height = (BeautifulCourseDetailActivity2.WIDTH * 1.5).toInt()

        return "详情"
    }

    override fun setLayoutId(): Int = R.layout.activity_beautiful_teacher_detail

    override fun initView() {

        mTeacherId = intent.getIntExtra(TEACHER_ID, 0)

        EventBus.getDefault().register(this)

        val viewModel = ViewModelProviders.of(this, BeautifulTeacherDetailViewModel.BeautifulTeacherDetailViewModelFactory(activity, mTeacherId))
                .get(BeautifulTeacherDetailViewModel::class.java)
        mImmersionBar = viewModel.initImmersionBar()

        val videoView = findViewById<MyVideoView>(R.id.videoView)
        viewModel.initVideoView(videoView)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        val video = findViewById<RelativeLayout>(R.id.video)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        viewModel.setTitleToCollapsingToolbarLayout(toolbar, appBarLayout, video, videoView, collapsingToolbarLayout)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        viewModel.initRecycle(recyclerView)
        viewModel.loadData()
        mViewModel = viewModel
    }

    override fun wingetListener() {

        click(tvToCommentTeacher) {
            BeautifulCommentTeacherActivity.getInstance(mTeacherId, mTeacherName)
        }

        click(llCommentRight){
            BeautifulCommentActivity.getInstance(1, mTeacherId)
        }

        click(tvSeeCourse) {
            BeautifulTeacherToBigCourseListActivity.getInstance(mTeacherId, mTeacherName)
        }

        // Every scroll change hands the video view to the view model's onScroll.
        nestedScrollView.setXiaYiYeOnScrollChanged { _, _, _, _ ->
            mViewModel.onScroll(videoView)
        }

        // Highlights tabs from the scroll position without scrolling again, since checkedChange is
        // false. With llCatalogue.top at 800, scrollY 300 picks tab 1 and 800 or more picks tab 2.
        // scrollY 0 changes nothing.
        nestedScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (!isSelectScroll) {
                if (scrollY > 0 && scrollY < llCatalogue.top) {
                    select(1, false)
                } else if (llCatalogue.top <= scrollY) {
                    select(2, false)
                }
            }
            isSelectScroll = false
        })

        tvTag1.setOnClickListener { select(1) }
        tvTag2.setOnClickListener { select(2) }
    }

    override fun onObserve() {
        super.onObserve()

        // More than 10 total rows shows the entry to the full comment list, so 10 hides it and 11
        // shows it. The list is refilled in place, so the adapter keeps the same instance. An
        // empty page shows the no-comment text instead of the list.
        mViewModel.commentLV.observe(this, Observer {
            if (it.totalRows > 10) {
                visible(llCommentRight)
            } else {
                gone(llCommentRight)
            }
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it.list)
            if (mViewModel.mList.isNullOrEmpty())
            {
                visible(tvNoComment)
                gone(recyclerView)
            }else
            {
                gone(tvNoComment)
                visible(recyclerView)
            }
            mViewModel.mAdapter?.notifyDataSetChanged()
        })

        mViewModel.dataLV.observe(this, Observer {
            // The name is also kept for the toolbar title and for the comment and course screens
            // that the listeners open.
            mViewModel.collapsingToolbarTitle = it.userName
            mTeacherName = it.userName
            tvTitle.text = it.userName
            // Without an avatar, mTeacherImg keeps its empty default and no image is loaded.
            if (!it.avatar.isNullOrEmpty()) {
                mTeacherImg = it.avatar!!
                GlideUtil.loadImage(activity, it.avatar, ivImage)
            }

            if (!it.introduce.isNullOrEmpty()) {
                tvBrief.text = it.introduce
            }

            if (!it.introduce_img.isNullOrEmpty()){
                GlideUtil.loadLongImage(activity, it.introduce_img!!, ivBrief, object : BitmapListener{
                    override fun onBitmap(bitmap: Bitmap) {
                        // The width is the screen width minus 56dp, and the height keeps the
                        // bitmap's aspect ratio. A 1000px width and a 500x1500 bitmap give
                        // 1000*1500/500 = 3000.
                        ivBrief.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(56f)
                        ivBrief.layoutParams.height = ivBrief.layoutParams.width * bitmap.height / bitmap.width
                    }
                })
            }
            // Each data emission releases the player before setting the new url, so a repeat
            // delivery restarts playback from scratch.
            videoView.release()
            videoView.setUrl(it.advertise)
            videoView.start()
        })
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

        mImmersionBar?.destroy()

        videoView.clearOnStateChangeListeners()
        videoView?.release()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result != null) {
            if (result.flag == 27) {
                //评论刷新
                mViewModel.comment()
            }
        }
    }

    /**
     * Marks the chosen tab at 14dp dark text and the other at 12dp grey; a tag other than 1 or 2
     * greys both. The flag is set first so scrolling from onCheckedChange is not read back as a
     * user scroll.
     */
    fun select(tag: Int, checkedChange: Boolean = true) {
        isSelectScroll = true
        tvTag1.apply {
            if (tag == 1) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.color_0f0f0f))
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.color_999999))
            }
        }

        tvTag2.apply {
            if (tag == 2) {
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

    /**
     * 切换指示器
     */
    private fun onCheckedChange(select: Int) {

        // Values other than 1 and 2 leave the scroll position unchanged.
        when (select) {
            1 -> {
                nestedScrollView.scrollTo(0, 0)
            }
            2 -> {
                // Posting reads llCatalogue.top on a later pass of the message loop rather than
                // during the click.
                nestedScrollView.post {
                    nestedScrollView.scrollTo(0, llCatalogue.top)
                }
            }
        }
    }
}
