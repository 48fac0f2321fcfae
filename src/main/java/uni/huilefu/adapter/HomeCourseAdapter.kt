/*
 * Builds the home course sections: each HomeNewCourseKind item shows its tab title and icon, and
 * for types 0 and 1 its nested RecyclerView gets a freshly built inner adapter on each bind. Type
 * 0 lists the courses vertically with HomeCourseOneAdapter, type 1 horizontally with
 * HomeCourseTwoAdapter, and both send taps through an ItemListener back to click. click checks the
 * network first, then opens a screen chosen by the course's type field.
 */
package uni.huilefu.adapter

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.HomeNewCourse
import uni.huilefu.bean.HomeNewCourseKind
import uni.huilefu.bean.ItemListener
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
import uni.huilefu.utils.SpacesItemRightUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil

/**
 * 首页课程适配器
 */
class HomeCourseAdapter(data: MutableList<HomeNewCourseKind>) :
    BaseMultiItemQuickAdapter<HomeNewCourseKind, BaseViewHolder>(data) {
    /**
     * Both view types use the same layout, adapter_home_course_1, so they differ only in how
     * convert fills rv_home; BaseMultiItemQuickAdapter picks the type from each item's own item
     * type.
     */
    init {
        //布局1
        addItemType(0, R.layout.adapter_home_course_1)
        //布局2
        addItemType(1, R.layout.adapter_home_course_1)
    }

    override fun convert(holder: BaseViewHolder, item: HomeNewCourseKind) {
        holder.setText(R.id.tv_title, item.tab)

        // 加载图标
        GlideUtil.loadImage(context, item.icon, holder.getView<ImageView>(R.id.ivLeft))

        // holder.itemViewType is the type registered in init for this item; any type other than 0
        // or 1 gets only the title and icon.
        when (holder.itemViewType) {
            0 -> {

                val courseList = item.courseList
                // A null or empty course list clears rv_home's adapter and returns, so the nested
                // list shows nothing for this item.
                if (courseList.isNullOrEmpty()) {
                    holder.getView<RecyclerView>(R.id.rv_home).adapter = null
                    return
                }

                // 适配器
                val homeCourseOneAdapter =
                    HomeCourseOneAdapter(R.layout.adapter_home_course_detail_one,
                        courseList.toMutableList(),
                        object : ItemListener {
                            override fun onClick(position: Int) {
                                //回调点击item接口
                                click(courseList[position])
                            }
                        })

                // 显示的RecyclerView
                val rvHome = holder.getView<RecyclerView>(R.id.rv_home)
                rvHome.adapter = homeCourseOneAdapter
                // A new LinearLayoutManager is attached on every bind, replacing the one a
                // recycled holder already carried.
                rvHome.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                homeCourseOneAdapter.notifyDataSetChanged()

            }
            1 -> {
                val courseList = item.courseList
                if (courseList.isNullOrEmpty()) {
                    holder.getView<RecyclerView>(R.id.rv_home).adapter = null
                    return
                }

                holder.setText(R.id.tv_title, item.tab)

                // 适配
                val homeCourseTwoAdapter =
                    HomeCourseTwoAdapter(R.layout.adapter_course_list_detail_two,
                        courseList.toMutableList(),
                        object : ItemListener {
                            override fun onClick(position: Int) {
                                //回调点击item接口
                                click(courseList[position])
                            }
                        })

                // 显示的RecyclerView
                val rvHome = holder.getView<RecyclerView>(R.id.rv_home)
                rvHome.adapter = homeCourseTwoAdapter
                rvHome.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Holders are recycled, so the spacing decoration built with 14 is added only when
                // none exists yet; adding it on each bind would stack the gaps.
                if (rvHome.itemDecorationCount == 0) {
                    rvHome.addItemDecoration(SpacesItemRightUserWork(14))
                }
                homeCourseTwoAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * 选择类型
     *
     */
    fun click(item: HomeNewCourse) {
        // This check runs before the type dispatch, so with no connection a short toast shows the
        // network error string and no branch below runs.
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return
        }
        // The type field selects the destination; values 1 to 19 except 4 have a branch, and any
        // other value does nothing.
        when (item.type) {
            1 -> {
                CourseDetailActivity.getInstance(item.couId, item.attr5, item.id, item.sectionLink)
            }
            2 -> {
                WebViewActivity.getInstance(BaseActivity.getActivity(), item.webUrl)
            }
            3 -> {
                // This branch takes its Activity from BaseActivity.getActivity(), while types 14,
                // 17 and 19 start from the adapter's context.
                val activity = BaseActivity.getActivity()
                val intent = Intent(activity, DownLoadActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            5 -> {
                // The last argument is true only when couId equals 83; the other values come
                // straight from the course.
                SimpleCourseActivity.getInstance(item.couId, item.title, item.price, item.couId == 83)
            }
            6 -> {
                LoveMyHomeActivity.getInstance(item.title, item.contentImageUrl, item.freeVideoUrl, item.isButton)
            }
            7 -> {
                TimeCourseActivity.getInstance(item.couId, item.title, item.price)
            }
            8 -> {
                CourseStudyActivity2.getInstance(item.couId, item.title, item.price, item.imgurl, item.headImg, item.courseIntroduce)
            }
            9 -> {
                CourseListDetailActivity.getInstance(item.title, item.couId)
            }
            10 -> {
                CourseSectionActivity2.getInstance(item.couId, item.courseIntroduce, item.listImg)
            }
            11 -> {
                CourseSectionActivity.getInstance(item.couId, item.courseIntroduce, item.courseType, item.imgurl, item.headImg)
            }
            12 -> {
                // This branch ignores the course and always passes the fixed title text "每日正能量".
                PostFriendActivity.getInstance("每日正能量")
            }
            13 -> {
                AddOilActivity2.getInstance()
            }
            14 ->
            {
                val activity = context
                val intent = Intent(activity, YoungerPrimaryTrain::class.java)
                // FLAG_ACTIVITY_NEW_TASK is needed because the adapter's context need not be an
                // Activity, and Android refuses startActivity from a non-Activity context without
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }

            15 ->{
                CourseWeekActivity.getInstance(item.couId, item.title, item.price, item.imgurl, item.headImg, item.courseIntroduce)
            }
            16 ->{
                CourseSectionActivity3.getInstance(item.couId, item.courseIntroduce, item.imgurl, item.headImg)
            }
            17 ->
            {
                // The elvis return leaves click without opening anything if context is null.
                val activity = context ?: return
                val intent = Intent(activity, PublicPunchCard21Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            18 ->
            {
                // couId is passed in its string form here, unlike the other branches, which pass
                // couId as it is.
                FineParentsActivity.getInstance(item.couId.toString())
            }

            19 ->{
                val activity = context ?: return
                val intent = Intent(activity, AnimalGangsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }

}
