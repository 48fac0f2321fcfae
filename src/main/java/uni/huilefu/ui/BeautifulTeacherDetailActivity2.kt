/*
 * Shows one teacher's detail page. The teacher id from the launch intent keys a view model, which
 * sets up the status bar, the header video and the collapsing toolbar, and then loads the
 * teacher's data. When that data arrives through dataLV, the observer stores the name, builds the
 * brief and comment tabs and restarts the header video with the new address. The stored id and
 * name feed the two buttons that open the comment and course screens. Lifecycle callbacks resume,
 * pause and release the same video view.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.CourseDetailContentX
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.fragment.BeautifulTeacherBrifeFragment
import uni.huilefu.fragment.BeautifulTeacherCommentFragment
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.BeautifulTeacherDetailViewModel

class BeautifulTeacherDetailActivity2 : BaseActivity(), OnCourseDetailOperationListener {
    companion object {
        private const val TEACHER_ID = "TEACHER_ID"

        /**
         * Starts this screen from the activity returned by getActivity(), passing the teacher id
         * under TEACHER_ID so that initView can read it back.
         */
        fun getInstance(teacherId: Int) {
            val intent = Intent(getActivity(), BeautifulTeacherDetailActivity2::class.java).apply {
                putExtra(TEACHER_ID, teacherId)
            }
            getActivity().startActivity(intent)
        }
    }

    private var mImmersionBar: ImmersionBar? = null
    private lateinit var mViewModel: BeautifulTeacherDetailViewModel
    private var mTeacherId: Int = -1
    /**
     * Stays empty until the first data arrives, so a button pressed before then passes an empty
     * name.
     */
    private var mTeacherName: String = ""

    override fun setTitle(): String {
        // Hides the base title bar; the collapsing toolbar set up in initView shows the teacher's
        // name instead.
        isShowTitle(false)
        return "详情"
    }

    override fun initView() {
        mTeacherId = intent.getIntExtra(TEACHER_ID, 0)

        // The factory receives the id, so the view model is bound to this teacher; it must be
        // created before any of the calls below that use mViewModel.
        val factory = BeautifulTeacherDetailViewModel.BeautifulTeacherDetailViewModelFactory(getActivity(), mTeacherId)
        mViewModel = ViewModelProviders.of(this, factory)[BeautifulTeacherDetailViewModel::class.java]

        mImmersionBar = mViewModel.initImmersionBar()
        val videoView = findViewById<MyVideoView>(R.id.videoView)
        mViewModel.initVideoView(videoView)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        val relativeLayout = findViewById<RelativeLayout>(R.id.video)
        val myVideoView = findViewById<MyVideoView>(R.id.videoView)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        mViewModel.setTitleToCollapsingToolbarLayout(
            toolbar,
            appBarLayout,
            relativeLayout,
            myVideoView,
            collapsingToolbarLayout
        )
        // Called last, after the video and toolbar are wired, so the result delivered to dataLV
        // finds those views ready.
        mViewModel.loadData()

    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvToCommentTeacher).click {
            BeautifulCommentTeacherActivity.getInstance(
                mTeacherId,
                mTeacherName
            )
        }
        findViewById<TextView>(R.id.tvSeeCourse).click {
            BeautifulTeacherToBigCourseListActivity.getInstance(
                mTeacherId,
                mTeacherName
            )
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this) {
            // Gives the collapsing toolbar the loaded user name as its title.
            mViewModel.collapsingToolbarTitle = it.userName
            mTeacherName = it.userName ?: ""
            // A null or empty introduce_img becomes an empty string, so the brief fragment always
            // receives a non-null value.
            val advertiseH5 = if (it.introduce_img.isNullOrEmpty()) "" else it.introduce_img
            setVFragment(
                advertiseH5,
                findViewById<ViewPager>(R.id.viewPager),
                xTabLayout = findViewById<XTabLayout>(R.id.xTabLayout)
            )
            // Releasing first clears the earlier source, so each delivery of data plays the newly
            // set advertise address.
            findViewById<MyVideoView>(R.id.videoView).release()
            findViewById<MyVideoView>(R.id.videoView).setUrl(it.advertise)
            findViewById<MyVideoView>(R.id.videoView).start()

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_teacher_detail2
    }

    override fun onResume() {
        super.onResume()
        // Resumes the playback that onStop paused, which ties the video to whether the screen is
        // visible.
        findViewById<MyVideoView>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MyVideoView>(R.id.videoView)?.pause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
        findViewById<MyVideoView>(R.id.videoView).clearOnStateChangeListeners()
        findViewById<MyVideoView>(R.id.videoView)?.release()
    }


    /**
     * Builds the two tabs, with index 0 showing the brief string and index 1 showing the comments
     * for mTeacherId. titleList must keep the same order as fragmentList because the adapter pairs
     * them by position. offscreenPageLimit is set to the adapter count, 2 here, so both pages stay
     * created. The data observer calls this, so each delivery installs a fresh adapter.
     */
    fun setVFragment(brief: String, viewPager: ViewPager, xTabLayout: XTabLayout) {
        val fragmentManager = getActivity().supportFragmentManager
        val fragmentList: MutableList<BaseFragment> = ArrayList()
        fragmentList.add(BeautifulTeacherBrifeFragment.newInstance(brief))
        fragmentList.add(BeautifulTeacherCommentFragment.newInstance(mTeacherId.toString()))
        val titleList = arrayListOf("简介", "评论")
        viewPager.adapter = MyViewPagerFragmentAdapter(
            fragmentManager,
            fragmentList,
            titleList
        )

        // 设置TabLayout和ViewPager联动
        xTabLayout.setupWithViewPager(viewPager)

        // 缓存页面数设置为fragment数量 防止重新加载
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count

        // 把TabLayout默认定位到第一个页面
        viewPager.currentItem = 0
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
            override fun onTabUnselected(tab: XTabLayout.Tab?) {}
            // Assumes tab is non-null; its position maps straight to the page index, 0 for the
            // brief and 1 for the comments.
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // 选中才去设置 不选中是不更新的
                viewPager.currentItem = tab!!.position
            }
        })

    }

    override fun onScrolled() {
        // Forwards the listener's scroll callback to the view model together with the header video
        // view.
        mViewModel.onScroll(findViewById<MyVideoView>(R.id.videoView))
    }

    override fun startVideo(position: Int, context: CourseDetailContentX) {
    }

}
