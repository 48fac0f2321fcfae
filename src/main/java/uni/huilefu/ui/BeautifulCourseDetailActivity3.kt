/*
 * Shows a course detail screen with a video header, rating, price and tabbed pages. initView reads
 * the main-course and course ids from the launching intent and passes both to a view model
 * factory. The view model then sets up the status bar, video player and collapsing toolbar, and
 * starts loading data. Each value emitted by dataLV fills the header, rebuilds the tabs and
 * restarts the video. mViewModel is lateinit and assigned only in initView, so onObserve and
 * onScrolled must run after it.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.StrictMode
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_beautiful_course_detail3.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.fragment.BeautifulCourseBrifeFragment
import uni.huilefu.fragment.BeautifulCourseCatalogueFragment
import uni.huilefu.fragment.BeautifulCourseCommentFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.BeautifulCourseDetailViewModel3

class BeautifulCourseDetailActivity3 : BaseActivity(),  OnCourseDetailOperationListener {

    /**
     * Overwritten in initView by the COURSE_ID extra, which falls back to 0 when absent; it also
     * reaches the comment tab and the selection screen.
     */
    private var courseId:Int = -1
    /**
     * Zero, the default for both the extra and getInstance, puts the button in sign-up mode; any
     * other value puts it in comment mode.
     */
    private var mBeautifulId = 0              //主课id
    private lateinit var mViewModel: BeautifulCourseDetailViewModel3
    private var mImmersionBar: ImmersionBar? = null //用来设置特殊状态栏，在onDestroy()中销毁。

    override fun setTitle(): String {
        isShowTitle(false)
        return "详情"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_detail3
    }

    override fun initView() {
        // Fits 2.5 covers across the screen minus 34dp of margins; if dp2px gives 60 and 42 on a
        // 1080px screen, the width is (1080-102)/2.5 = 391 and the next line makes the height
        // 391*3/5 = 234.
        cvImage.layoutParams.width = ((AppUtils.screenWidth() - AppUtils.dp2px(20f) - AppUtils.dp2px(14f)) / 2.5).toInt()
        cvImage.layoutParams.height = cvImage.layoutParams.width * 3 / 5

        // 允许主线程执行所有操作
        val threadPolicy = StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        // The policy is set on the current thread and stays in effect after this screen closes.
        StrictMode.setThreadPolicy(threadPolicy)
        mBeautifulId = intent.getIntExtra("BEAUTIFUL_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        if(mBeautifulId == 0){
            tvBuy.text =  "我想报名学习"
        }else{
            tvBuy.text =  "评论"
        }
        // The factory receives both ids, so the view model is built already knowing which course
        // to load.
        mViewModel = ViewModelProviders.of(this, BeautifulCourseDetailViewModel3.BeautifulCourseDetailViewModelFactory(activity,  courseId, mBeautifulId)).get(
                BeautifulCourseDetailViewModel3::class.java)
        // Kept so onDestroy can destroy the status bar setup.
        mImmersionBar = mViewModel.initImmersionBar()
        // 初始化视频播放器
        mViewModel.initVideoView(videoView)
        //设置状态栏处理    监听器
        mViewModel.setTitleToCollapsingToolbarLayout(toolbar,appBarLayout,video,videoView,collapsingToolbarLayout)
        // 加载数据
        mViewModel.loadData()



    }

    override fun startVideo(position: Int, context: CourseDetailContentX) {

    }


    override fun wingetListener() {
        tvBuy.click {
            if (mBeautifulId == 0) {
                BeautifulCourseSelectNewActivity.getInstance(courseId)
            }else{

                BeautifulSendDiscussActivity.getInstance(mBeautifulId,tvTitle.text.toString() )
            }
        }
    }


    /**
     * 观察ViewModel数据来刷新UI
     */
    override fun onObserve() {
        super.onObserve()
        // Every emission replaces the tab adapter and reloads the player, so repeated data
        // rebuilds all pages.
        mViewModel.dataLV.observe(this) {
            val summary = if (it.summary.isNullOrEmpty()) "" else it.summary
            val whyStudy = if (it.whyStudy.isNullOrEmpty()) "" else it.whyStudy
            // A null or empty summary or whyStudy becomes an empty string, and an empty whyStudy
            // drops the third tab.
            setVFragment(summary ?: "", whyStudy ?: "", viewPager, xTabLayout)
            ratingBar.rating = (it.score  / 2).toFloat()
            tvRating.text = "${(it.score / 2).toFloat()}"
            if (it.price>0) {
                tvMoney.visible()
            } else {
                tvMoney.gone()
            }
            tvMoney.text =  "价格:¥ ${it.price}"
            tvTitle.text = it.courseName
            GlideUtil.loadImage(activity, it.courseImg, ivImage)
            // Releasing first drops the previous source; start is still called when there is no
            // link.
            videoView.release()
            if(!it.videoLink.isNullOrEmpty()){
                videoView.setUrl(it.videoLink)
            }
            videoView.start()
        }

    }

    /**
     * 页面切换时恢复/暂停播放器，销毁时释放播放器资源。
     */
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
        // Listeners are removed before release so none react to the release itself.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }

    companion object {
        /**
         * 启动详情页
         */
        fun getInstance(courseId: Int,beautifulId : Int = 0) {
            // The extras use the same keys that initView reads.
            var intent = Intent(activity, BeautifulCourseDetailActivity3::class.java).apply {
                putExtra("BEAUTIFUL_ID", beautifulId)
                putExtra("COURSE_ID", courseId)
            }
            activity.startActivity(intent)
        }

    }
    /**
     * 设置TabLayout 和 ViewPager
     */

    fun setVFragment(
        brief: String,
        whyStudy: String,
        viewPager: ViewPager,
        xTabLayout: XTabLayout
    ) {
        val fm = activity.supportFragmentManager
        val fragments = mutableListOf<BaseFragment>()
        // Both branches add the brief and comment pages first, so the titles below must keep that
        // order and count.
        if (whyStudy.isEmpty()){
            fragments.add(BeautifulCourseBrifeFragment.newInstance(brief))
            fragments.add(BeautifulCourseCommentFragment.newInstance(courseId.toString()))
        }else{
            fragments.add(BeautifulCourseBrifeFragment.newInstance(brief))
            fragments.add(BeautifulCourseCommentFragment.newInstance(courseId.toString()))
            fragments.add(BeautifulCourseCatalogueFragment.newInstance(whyStudy))
        }
        val titles = if (whyStudy.isEmpty()){
            arrayListOf("简介", "评论")
        }else{
            arrayListOf("简介", "评论", "目录")
        }

        val adapter = MyViewPagerFragmentAdapter(fm, fragments, titles)
        viewPager.adapter = adapter
        xTabLayout.setupWithViewPager(viewPager)
        // Keeps all two or three pages in memory, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = viewPager.adapter!!.count
        viewPager.currentItem = 0
        // Selecting a tab moves the pager to the same index, which works because fragments and
        // titles line up.
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                viewPager.setCurrentItem(tab!!.position);
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })

    }

    override fun onScrolled() {
        // Scroll handling for the player is left entirely to the view model.
        mViewModel.onScroll(videoView)
    }
}
