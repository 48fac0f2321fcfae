/*
 * Lists courses from the home course endpoint and, when one is tapped, opens a screen chosen by
 * the item's type code. wingetListener sets up the RecyclerView and then starts the load, while
 * initView does nothing. A successful load replaces mList in place and notifies the adapter, which
 * was given that same list. click checks connectivity first, then passes the item's fields to the
 * matching screen; each type needs a different set of fields, and a type with no branch opens
 * nothing.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.HomeCourseDataAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.HomeCourseBean
import uni.huilefu.bean.HomeCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class MoreCourseActivity : BaseActivity() {

    var mAdapter: HomeCourseDataAdapter? = null
    /**
     * Filled only by clear and addAll in onSuccess, so the adapter built in initRecycle keeps
     * showing this same list.
     */
    val mList = arrayListOf<HomeCourseData>()

    override fun setTitle(): String {
        return "更多课程"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_more_course
    }

    override fun initView() {
    }

    override fun wingetListener() {
        // Runs before loadData, so mAdapter exists when onSuccess calls notifyDataSetChanged.
        initRecycle(findViewById(R.id.recyclerView))
        loadData()
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .homeNewCourseData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HomeCourseBean>() {
                override fun onSuccess(t: BaseResp<HomeCourseBean>) {
                    mList.clear()
                    // Takes the list field of the response body. The previous contents are dropped
                    // first, so a reload does not duplicate rows.
                    mList.addAll(t.data.list)
                    mAdapter?.notifyDataSetChanged()
                }

                // On failure the list keeps whatever it showed before.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = HomeCourseDataAdapter(R.layout.adapter_home_course_data, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                10,
                true
            )
        )
        mAdapter?.notifyDataSetChanged()
        // i is a position in mList, the list the adapter displays.
        mAdapter?.setOnItemClickListener { _, _, i ->
            click(mList[i])
        }
    }


    fun click(item: HomeCourseData) {
        // Without a network, a tap only shows a toast and no screen is opened.
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return
        }

        // Codes without a branch, such as 0, 4 or 20, fall through the when and nothing happens.
        when (item.type) {
            1 -> {
                CourseDetailActivity.getInstance(
                    item.couId,
                    item.attr5,
                    item.id,
                    item.sectionLink
                )
            }
            2 -> {
                WebViewActivity.getInstance(getActivity(), item.webUrl)
            }
            3 -> {
                // Types 3, 14, 17 and 19 build the Intent here and add FLAG_ACTIVITY_NEW_TASK,
                // instead of calling a getInstance helper.
                val activity = getActivity()
                val intent = Intent(activity, DownLoadActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            5 -> {
                // The last argument is true only when couId equals 83, so couId 83 gives true and
                // 84 gives false.
                SimpleCourseActivity.getInstance(
                    item.couId,
                    item.title,
                    item.price,
                    item.couId == 83
                )
            }
            6 -> {
                LoveMyHomeActivity.getInstance(
                    item.title,
                    item.contentImageUrl,
                    item.freeVideoUrl,
                    item.isButton
                )
            }
            7 -> {
                TimeCourseActivity.getInstance(
                    item.couId,
                    item.title,
                    item.price
                )
            }
            8 -> {
                CourseStudyActivity2.getInstance(
                    item.couId,
                    item.title,
                    item.price,
                    item.imgurl,
                    item.headImg,
                    item.courseIntroduce
                )
            }
            9 -> {
                CourseListDetailActivity.getInstance(
                    item.title,
                    item.couId
                )
            }
            10 -> {
                CourseSectionActivity2.getInstance(
                    item.couId,
                    item.courseIntroduce,
                    item.listImg
                )
            }
            11 -> {
                CourseSectionActivity.getInstance(
                    item.couId,
                    item.courseIntroduce,
                    item.courseType,
                    item.imgurl,
                    item.headImg
                )
            }
            12 -> {
                // Passes a fixed title rather than any field of the item.
                PostFriendActivity.getInstance("每日正能量")
            }
            13 -> {
                AddOilActivity2.getInstance()
            }
            14 -> {//初级会员班
                val ac = getActivity()
                // Unlike the other branches, this one starts the activity only when getActivity()
                // returns non-null.
                if (ac != null) {
                    val intent = Intent(ac, YoungerPrimaryTrain::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ac.startActivity(intent)
                }
            }
            15 -> {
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
                CourseSectionActivity3.getInstance(
                    item.couId,
                    item.courseIntroduce,
                    item.imgurl,
                    item.headImg
                )
            }
            17 -> {
                val intent = Intent(getActivity(), PublicPunchCard21Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getActivity().startActivity(intent)
            }
            18 -> {
                // couId is converted to a string for this screen, while the other branches pass it
                // as it is.
                FineParentsActivity.getInstance(item.couId.toString())
            }
            19 -> {//动物帮会
                val ac2 = getActivity()
                val intent2 = Intent(ac2, AnimalGangsActivity::class.java)
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ac2.startActivity(intent2)
            }
        }
    }

}
