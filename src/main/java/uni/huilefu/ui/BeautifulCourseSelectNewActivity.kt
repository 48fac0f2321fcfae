/*
 * Shows a course's schedule list that can be filtered by city, month and teacher, with a
 * collapsing header image and page-by-page loading. initView reads the course and teacher extras,
 * builds the view model and asks it for filter options, the teacher list and the first page.
 * onObserve turns each LiveData result into UI changes: it fills the city and date lists, writes
 * picked filters into their labels, and appends data pages while updating the load-more state. A
 * city picked in SelectCityActivity comes back as an EventBus event with flag 24. refresh resets
 * the list and page before any filter change reloads.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.gyf.barlibrary.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.BeautifulCourseSelectNewViewModel

class BeautifulCourseSelectNewActivity : BaseActivity() {
    private var mImmersionBar: ImmersionBar? = null
    private lateinit var mViewModel: BeautifulCourseSelectNewViewModel
    /**
     * teacherName and teacherId both empty means the teacher filter can be changed on this screen;
     * otherwise the teacher is fixed by the launching caller.
     */
    private var teacherName:String = ""
    private var teacherId:String = ""

    override fun setTitle(): String {
        isShowTitle(false)
        return ""
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_select_new
    }

    override fun initView() {
        // getInstance always puts both extras (empty by default), so these are non-null when
        // launched through it; an Intent without them throws NullPointerException here.
        teacherName = intent.getStringExtra(TEACHER_NAME)!!
        teacherId = intent.getStringExtra(TEACHER_ID)!!

        //注册事件
        EventBus.getDefault().register(this)
        //设置比例
        var cvImage = findViewById<CardView>(R.id.cvImage)
        // The card is screen width minus 70dp and keeps a 750:450 ratio in integer math, e.g. a
        // 1010 px width gives 1010*450/750 = 606 px height.
        cvImage.layoutParams.width=  AppUtils.screenWidth() - AppUtils.dp2px(70f)
        //设置比例
        cvImage.layoutParams.height=  cvImage.layoutParams.width *450/750
        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // Pull-to-refresh stays off; more pages come only through load-more.
        smartRefresh.setEnableRefresh(false)

        // The factory gets the course id (0 if the extra is missing) and the teacher id from the
        // Intent.
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulCourseSelectNewViewModel.BeautifulCourseSelectNewViewModelFactory(
                getActivity(),
                intent.getIntExtra(COURSE_ID, 0),
                intent.getStringExtra(TEACHER_ID)!!
            )
        )[BeautifulCourseSelectNewViewModel::class.java]

        mImmersionBar = mViewModel.initImmersionBar()
        mViewModel.setTitleToCollapsingToolbarLayout(
            findViewById(R.id.toolbar),
            findViewById(R.id.appBarLayout),
            findViewById(R.id.flImageParent),
            findViewById(R.id.collapsingToolbarLayout),
        )

        //设置老师
        val tvTeacher = findViewById<TextView>(R.id.tvTeacher)
        // With no fixed teacher, a down-arrow drawable marks the label as tappable and the teacher
        // list is requested. setBounds is needed because setCompoundDrawables draws with the
        // drawable's own bounds.
        if (TextUtils.isEmpty(teacherId) && TextUtils.isEmpty(teacherName)){
            val  drawable = tvTeacher.context.resources.getDrawable(R.mipmap.down_jiantou)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight);
            tvTeacher.setCompoundDrawables(null,null,drawable,null);
            mViewModel.teacher()
        }else{
            mViewModel.mTeacherId = teacherId
            tvTeacher.setCompoundDrawables(null,null,null,null);
            tvTeacher.text = teacherName
        }


        //老师 城市 日期
        mViewModel.filterTimeOrAddress()
        // The recycler is set up before the first loadData so incoming rows have a list to show
        // in.
        mViewModel.initRecycle(findViewById(R.id.recyclerView))

        mViewModel.loadData()
    }


    override fun wingetListener() {
        findViewById<TextView>(R.id.tvChange).click { finish() }
        findViewById<TextView>(R.id.tvCity).click {
            // Passes the filter-derived city list, or falls back to cityJson when cityList2 is
            // empty.
            SelectCityActivity.getInstance(mViewModel.locationCity,
                if (mViewModel.cityList2().isEmpty())
                    mViewModel.cityJson()
                else
                    mViewModel.cityList2())
        }

        findViewById<TextView>(R.id.tvDate).click {
            mViewModel.selectDate(findViewById(R.id.tvDate))
        }

        findViewById<TextView>(R.id.tvTeacher).click {
            // When the teacher came from the extras, tapping the label does nothing.
            if (TextUtils.isEmpty(teacherId) && TextUtils.isEmpty(teacherName))
             mViewModel.selectTeacher(findViewById(R.id.tvTeacher))
        }

        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        //刷新
        smartRefresh.setOnRefreshListener {
            refresh()
        }
        //加载更多
        smartRefresh.setOnLoadmoreListener {
            // The page is raised before loading; the dataLv observer ends the load-more animation.
            mViewModel.mPage += 1
            mViewModel.loadData()
        }

    }


    override fun onObserve() {
        super.onObserve()
        //城市
        mViewModel.filterTimeOrAddressLV.observe(getActivity() as LifecycleOwner) {
            // Rebuilds the city list from scratch: a leading "全国" entry with all ids 0, then one
            // entry per region that uses its id and simName for every field.
            mViewModel.city2List.clear()
            mViewModel.city2List.add(BeautifulCityBean(0, 0, 0, "全国", 0, "全国", 0, "全国"))

            for (i in it.regionList) {
                mViewModel.city2List.add(BeautifulCityBean(i.id, i.id, i.id, i.simName, i.id, i.simName, i.id, i.simName))
            }
                // The date list starts with "全部日期", then adds one "yyyy-MM" string per start date.
                // Repeated months stay as separate entries.
                mViewModel.dateList.clear()
                mViewModel.dateList.add("全部日期")


                for (i in it.startDateList) {
                    val time = AppUtils.getTime(i.start_date)
                    val month = AppUtils.getTimeToString(time!!.toLong(), "yyyy-MM")
                    mViewModel.dateList.add(month)

            }


        }

        //老师列表
        mViewModel.teacherLV.observe(getActivity() as LifecycleOwner) {
            mViewModel.mTeacherList.clear()
            // A leading "全部讲师" entry with an empty id comes before the fetched teachers.
            mViewModel.mTeacherList.add(BeautifulTeacherListData("", 0, "", "全部讲师"))
            mViewModel.mTeacherList.addAll(it.list)
        }
        //选择老师
        mViewModel.selectTeacherLv.observe(getActivity() as LifecycleOwner) {
            findViewById<TextView>(R.id.tvTeacher).setText(it)
            refresh()
        }
        //选择时间
        mViewModel.selectDateLv.observe(getActivity() as LifecycleOwner) {
            findViewById<TextView>(R.id.tvDate).setText(it)
            refresh()
        }

        //数据
        mViewModel.dataLv.observe(getActivity() as LifecycleOwner) {
            // An empty page stops loading, turns off load-more and sets the empty view, then
            // returns without touching mList or the paging flags below.
            if (it.list.rowList.isNullOrEmpty()) {
                var smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                smartRefresh.setEnableRefresh(false)
                if (smartRefresh.isLoading)
                    smartRefresh.finishLoadmore()
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
                return@observe
            }
            // Only the row at index 0 is used, so each non-empty page sets the header blur, image,
            // name and collapsing title from its first row.
            for (i in it.list.rowList.filterIndexed { index, row -> index == 0 }) {
                GlideUtil.blurTransformation(
                    getActivity(),
                    i.course_img, findViewById<ImageView>(R.id.ivBack)
                )
                GlideUtil.loadImage(getActivity(), i.course_img,  findViewById<ImageView>(R.id.ivImage))
                findViewById<TextView>(R.id.tvCourseName).text = i.course_name


                //标题
                mViewModel.collapsingToolbarTitle = i.course_name
            }
            mViewModel.mList.addAll(it.list.rowList)
            if (mViewModel.mList.size == 0) {
                var smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()

            var smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            if (smartRefresh.isLoading)
                smartRefresh.finishLoadmore()

            if (smartRefresh.isRefreshing)
                smartRefresh.finishRefresh()

            // The no-more-data state is set once the current page reaches pageCount. For example,
            // with pageCount 3, pages 1 and 2 reset it and page 3 sets it.
            if (mViewModel.mPage >= it.list.pageCount) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        }
    }

    //选择城市
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events are ignored, and only flag 24 (city chosen) is handled.
        if (result == null) return

        when (result.flag) {
            24 -> {
                mViewModel.locationCity = result.message
                findViewById<TextView>(R.id.tvCity).text = mViewModel.locationCity

                // "全国" clears the region id.
                if (mViewModel.locationCity == "全国") {
                    mViewModel.mRegionId = null
                } else {
                    // Other names match when they contain or equal the chosen city. The loop keeps
                    // the id of the last match, and no match leaves the previous mRegionId
                    // unchanged.
                    val city2List = mViewModel.cityList().filter {
                        it.name.contains(mViewModel.locationCity) || it.name == mViewModel.locationCity
                    }
                    for (i in city2List) {
                        mViewModel.mRegionId = i.id.toString()
                    }
                }
                refresh()
            }

        }

    }

    /**
     * Clears the old rows and notifies the adapter before resetting the page to 1 and loading, so
     * the next dataLv result starts a fresh list. Load-more is re-enabled because an empty or
     * final page may have disabled it or marked it finished.
     */
    private fun refresh() {
        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        smartRefresh.setLoadmoreFinished(false)
        smartRefresh.setEnableLoadmore(true)
        smartRefresh.setEnableRefresh(false)
        mViewModel.mList.clear()
        mViewModel.adapter?.notifyDataSetChanged()
        mViewModel.mPage = 1
        mViewModel.loadData()
    }


    /**
     * Unregistering here pairs with the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
        //注销事件
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val COURSE_ID = "COURSE_ID"
        private const val TEACHER_NAME = "TEACHER_NAME"
        private const val TEACHER_ID = "TEACHER_ID"
        /**
         * Empty teacher arguments open the screen with the teacher filter selectable.
         */
        fun getInstance(courseId: Int, teacherName: String = "", teacherId: String = "") {
            val intent = Intent(getActivity(), BeautifulCourseSelectNewActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putExtra(TEACHER_ID, teacherId)
            getActivity().startActivity(intent)
        }
    }
}
