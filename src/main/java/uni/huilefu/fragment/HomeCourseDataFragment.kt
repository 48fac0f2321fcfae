/*
 * Shows a vertical list of at most eight home-page courses and opens the matching screen when one
 * is tapped. initView ties the page to the pager, builds the list through initRecycle, then calls
 * loadData. loadData fetches the course list off the main thread and refills mList on the main
 * thread. Each tap looks up mList by position and hands the entry to click, which picks a
 * destination from the entry's type code and does nothing when the device has no network.
 */
package uni.huilefu.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.HomeCourseDataAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.HomeCourseBean
import uni.huilefu.bean.HomeCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.AddOilActivity2
import uni.huilefu.ui.AnimalGangsActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.CourseListDetailActivity
import uni.huilefu.ui.CourseSectionActivity
import uni.huilefu.ui.CourseSectionActivity2
import uni.huilefu.ui.CourseSectionActivity3
import uni.huilefu.ui.CourseStudyActivity2
import uni.huilefu.ui.CourseWeekActivity
import uni.huilefu.ui.DownLoadActivity
import uni.huilefu.ui.FineParentsActivity
import uni.huilefu.ui.LoveMyHomeActivity
import uni.huilefu.ui.PostFriendActivity
import uni.huilefu.ui.PublicPunchCard21Activity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.ui.TimeCourseActivity
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.ui.YoungerPrimaryTrain
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.ViewPagerForScrollView

/**
 * The pager argument is optional. When it is given, the page uses it directly. Otherwise the lazy
 * viewPager finds the pager in the parent fragment's view the first time it is read, so it cannot
 * be read before the parent's view exists.
 */
class HomeCourseDataFragment(pager: ViewPagerForScrollView? = null) : BaseFragment() {
    // A page that the system rebuilds after a restart gets no pager and takes the home page's own.
    val viewPager: ViewPagerForScrollView by lazy { pager ?: requireParentFragment().requireView().findViewById(R.id.viewPager) }

    override fun setLayoutId(): Int {
        return R.layout.fragment_home_course_data
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        // The page passes its root view to the pager under position 0 only when the pager already
        // has child views; with none, the call is skipped and the list is still set up.
        if (viewPager.childCount != 0) {
            viewPager.setObjectForPosition(view, 0)
        }
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        // initRecycle runs before loadData so that mAdapter is already set when the response
        // arrives; since mAdapter is read with a null-safe call, a missing adapter would silently
        // skip the refresh.
        initRecycle(recyclerView)
        loadData()
    }

    override fun wingetListener() {
    }

    /*
        获取首页课程
        */
    fun loadData() {
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // mList and the adapter are touched.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).homeNewCourseData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeCourseBean>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(t: BaseResp<HomeCourseBean>) {
                    // Clearing first makes a repeat load replace the old entries instead of
                    // appending to them; for example a response of 12 courses leaves indices 0 to
                    // 7 in mList, and one of 5 leaves all 5.
                    mList.clear()
                    // only the first 8 entries are shown
                    mList.addAll(t.data.list
                        .filterIndexed { index, i -> index < 8 })
                    mAdapter?.notifyDataSetChanged()
                }

                // A failed request leaves mList as it was, so the page keeps the last loaded
                // courses, or stays empty on the first load.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })
    }

    /**
     * Rows behind the adapter; loadData fills it in place and the click listener reads it by
     * position, so both rely on the same order.
     */
    val mList = ArrayList<HomeCourseData>()
    private var mAdapter: HomeCourseDataAdapter? = null
    fun getMAdapter(): HomeCourseDataAdapter? {
        return mAdapter
    }

    fun setMAdapter(mAdapter: HomeCourseDataAdapter?) {
        this.mAdapter = mAdapter
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = HomeCourseDataAdapter(R.layout.adapter_home_course_data, mList)
        recyclerView.adapter = getMAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(10, false)
        )
        mAdapter?.notifyDataSetChanged()
        // The tap position indexes straight into mList, so a position is valid only while mList
        // matches what the adapter shows.
        mAdapter?.setOnItemClickListener { _, _, position ->
            click(mList[position])
        }
    }

    fun click(item: HomeCourseData) {
        // The network check comes before any routing, so with no connection every type only shows
        // the error toast and opens nothing.
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return
        }
        // Each type code maps to one screen; codes not listed here, such as 4 or anything above
        // 19, match no branch and the tap has no effect.
        when (item.type) {
            1 -> {
                //课程
                CourseDetailActivity.getInstance(
                    item.couId,
                    item.attr5,
                    item.id,
                    item.sectionLink
                )
            }
            2 -> {
                //网页
                WebViewActivity.getInstance(BaseActivity.activity, item.webUrl)
            }
            3 -> {
                //音频下载
                val context: Context = BaseActivity.activity
                val intent = Intent(context, DownLoadActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            5 -> {
                //助眠音课程带章节
                SimpleCourseActivity.getInstance(
                    item.couId,
                    item.title,
                    item.price,
                    item.id == 83
                )
            }
            6 -> {
                //爱自己的家
                LoveMyHomeActivity.getInstance(
                    item.title,
                    item.contentImageUrl,
                    item.freeVideoUrl,
                    item.isButton,
                )

            }
            7 -> {
                //时间管理
                TimeCourseActivity.getInstance(
                    item.couId,
                    item.title,
                    item.price
                )
            }

            8 -> {
                //课程老的详情,会员课  ，特殊课程的详情
                CourseStudyActivity2.getInstance(
                    item.couId, item.title,
                    item.price,
                    item.imgurl,
                    item.headImg,
                    item.courseIntroduce
                )
            }
            9 -> {
                //9:儿童树列表  10:青少年树列表
                CourseListDetailActivity.getInstance(item.title, item.couId)
            }
            10 -> {
                //青少年树列表
                CourseSectionActivity2.getInstance(
                    item.couId,
                    item.courseIntroduce,
                    item.listImg
                )
            }
            11 -> {
                //普通课程
                CourseSectionActivity.getInstance(
                    item.couId, item.courseIntroduce,
                    item.courseType,
                    item.imgurl,
                    item.headImg
                )
            }
            12 -> {
                //每日正能量
                PostFriendActivity.getInstance("每日正能量")
            }

            13 -> {
                //AI人生
                AddOilActivity2.getInstance();
            }

            14 -> {
                // Types 14, 17 and 19 start their screen only while the fragment still has an
                // activity or context; once it is detached, the tap does nothing.
                activity?.let {
                    val intent = Intent(it, YoungerPrimaryTrain::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            15 -> {
                //跟着孩子成长
                CourseWeekActivity.getInstance(
                    item.couId,
                    item.title,
                    item.price,
                    item.imgurl,
                    item.headImg,
                    item.courseIntroduce
                )
            }
            16 -> {
                //健康瑜伽
                CourseSectionActivity3.getInstance(
                    item.couId, item.courseIntroduce,
                    item.imgurl,
                    item.headImg
                )
            }
            17 -> {
                //公众打卡
                context?.let {
                    val intent = Intent(it, PublicPunchCard21Activity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            18 -> {
                // couId is passed in its string form here, while the other branches pass it as it
                // is.
                FineParentsActivity.getInstance(item.couId.toString())

            }

            19 -> {
                context?.let {
                    val intent = Intent(it, AnimalGangsActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }

        }
    }

}
