/*
 * Lists courses for one course id, filtered by a date tab, a city, a start date and a teacher,
 * with paged pull-to-refresh loading. initView builds the date tabs, creates the view model and
 * requests the first page and the filter options. The LiveData observers then fill the shared
 * city, date and teacher lists, showing or hiding each filter, and append page data to the list
 * behind the adapter. Every filter change ends in refresh, which resets paging to page 1. The city
 * choice returns as an EventBus event, so the activity registers on the bus in initView and
 * unregisters in onDestroy.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.androidkun.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.activity_beautiful_course_select.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.BeautifulCourseSelectViewModel

class BeautifulCourseSelectActivity : BaseActivity() {

    private lateinit var mViewModel: BeautifulCourseSelectViewModel

    companion object {
        private const val COURSE_ID = "COURSE_ID"
        private const val COURSE_NAME = "COURSE_NAME"

        /**
         * Starts the activity rather than returning one, using the same key strings as the
         * constants; courseName defaults to empty.
         */
        fun getInstance(courseId: Int, courseName: String = "") {
            val intent = Intent(getActivity(), BeautifulCourseSelectActivity::class.java)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("COURSE_NAME", courseName)
            getActivity().startActivity(intent)
        }
    }

    override fun setTitle(): String {
        // The !! throws if the activity was started without COURSE_NAME; getInstance always puts
        // one.
        return intent.getStringExtra(COURSE_NAME)!!
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_course_select
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Only the first tab is created selected.
        for ((index, value) in AppUtils.get7date().withIndex()) {
            xTabLayout.addTab(xTabLayout.newTab().setText(value), index == 0)
        }

        // The factory receives the course id, which defaults to 0 when the extra is absent.
        mViewModel = ViewModelProviders.of(this,
            BeautifulCourseSelectViewModel.BeautifulCourseSelectViewModelFactory(getActivity(),
                intent.getIntExtra(COURSE_ID, 0))).get(BeautifulCourseSelectViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData()
        mViewModel.teacher()
        mViewModel.filterTimeOrAddress()
    }


    override fun wingetListener() {

        tvCity.click {
            // Passes cityList2 when it has entries and falls back to cityJson otherwise.
            SelectCityActivity.getInstance(mViewModel.locationCity,
                if (mViewModel.cityList2().isEmpty()) mViewModel.cityJson() else mViewModel.cityList2())
        }
        tvDate.click {
            mViewModel.selectDate(tvDate)
        }
        tvTeacher.click {
            mViewModel.selectTeacher(tvTeacher)
        }
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                mViewModel.mDate = tab?.text.toString()
                refresh()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })
        smartRefresh.setOnRefreshListener {
            refresh()
        }
        smartRefresh.setOnLoadmoreListener {
            // The page number is incremented before loading, so the dataLv observer appends
            // instead of replacing.
            mViewModel.mPage++
            mViewModel.loadData()
        }
    }


    override fun onObserve() {
        super.onObserve()
        mViewModel.filterTimeOrAddressLV.observe(this, { bean ->
            if (!bean.regionList.isNullOrEmpty()) {
                visible(tvCity)
                mViewModel.city2List.clear()
                // A leading "全国" entry with every id 0 matches onEvent, which maps "全国" to region
                // 0.
                mViewModel.city2List.add(BeautifulCityBean(0,
                    0,
                    0,
                    "全国",
                    0,
                    "全国",
                    0,
                    "全国"))
                for (data in bean.regionList) {
                    // Each region's id fills every id slot and its simName fills every name slot.
                    mViewModel.city2List.add(BeautifulCityBean(data.id,
                        data.id,
                        data.id,
                        data.simName,
                        data.id,
                        data.simName,
                        data.id,
                        data.simName))
                }
            } else {
                gone(tvCity)
            }
            if (!bean.startDateList.isNullOrEmpty()) {
                visible(tvDate)
                mViewModel.dateList.clear()
                // The "全部日期" entry comes first, followed by each start date reformatted as
                // yyyy-MM-dd.
                mViewModel.dateList.add("全部日期")
                for (data in bean.startDateList) {
                    mViewModel.dateList.add(AppUtils.getTimeToString(AppUtils.getTime(data.start_date)!!
                        .toLong(), "yyyy-MM-dd"))
                }
            } else {
                gone(tvDate)
            }
        })
        mViewModel.teacherLV.observe(this, { bean ->
            if (!bean.list.isNullOrEmpty()) {
                visible(tvTeacher)
                mViewModel.mTeacherList.clear()
                // A placeholder "全部讲师" teacher with id 0 is prepended to the server list.
                mViewModel.mTeacherList.add(BeautifulTeacherListData("", 0, "", "全部讲师"))
                mViewModel.mTeacherList.addAll(bean.list)
            } else {
                gone(tvTeacher)
            }
        })
        mViewModel.selectTeacherLv.observe(this, { selectTeacherLv ->
            tvTeacher.text = selectTeacherLv
            refresh()
        })
        mViewModel.selectDateLv.observe(this, { selectDateLv ->
            tvDate.text = selectDateLv
            refresh()
        })
        mViewModel.dataLv.observe(this, { t ->
            if (mViewModel.mPage == 1) mViewModel.mList.clear()
            mViewModel.mList.addAll(t.list)
            // An empty result disables both gestures and shows the empty view; refresh turns the
            // gestures back on.
            if (mViewModel.mList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            if (smartRefresh.isLoading) {
                smartRefresh.finishLoadmore()
            }
            if (smartRefresh.isRefreshing) {
                smartRefresh.finishRefresh()
            }
            // With totalPage 3, page 3 marks no more data, while page 2 resets that state so
            // load-more stays available.
            if (mViewModel.mPage >= t.totalPage) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        })
    }

    private fun refresh() {
        // Refresh clears the rows and notifies before reloading, so stale rows vanish at once. It
        // also re-enables the gestures an empty result disabled.
        smartRefresh.setLoadmoreFinished(false)
        smartRefresh.setEnableLoadmore(true)
        smartRefresh.setEnableRefresh(true)
        mViewModel.mList.clear()
        mViewModel.adapter?.notifyDataSetChanged()
        mViewModel.mPage = 1
        mViewModel.loadData()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result != null) {
            // Flag 24 carries the chosen city name in message.
            if (result.flag == 24) {
                mViewModel.locationCity = result.message
                tvCity.text = mViewModel.locationCity
                // "全国" maps to region 0; otherwise the region id comes from the city with that
                // name. If several cities match, the last one wins, and no match keeps the
                // previous id.
                if (mViewModel.locationCity == "全国") mViewModel.mRegionId =
                    0 else mViewModel.cityList().filter { result -> result.name == mViewModel.locationCity }.forEach { data ->
                    mViewModel.mRegionId = data.id
                }
                refresh()
            }
        }
    }

}
