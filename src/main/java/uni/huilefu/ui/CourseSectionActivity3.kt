/*
 * Lists a course's sections through CourseSectionViewModel and routes a tapped section either to a
 * not-open page or to the course week page. getInstance carries the course id, introduction, cover
 * picture and head picture. initView builds the view model with the course id and a fixed third
 * argument of 0, sets up the list and sends the request. wingetListener observes clickLV, which
 * emits an index into mList; it reads mViewModel, so it must run after initView has assigned it.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.CourseSectionViewModel

/**
 * 描述:学习教育列表
 */
class CourseSectionActivity3 : BaseActivity() {
    private lateinit var mViewModel: CourseSectionViewModel

    override fun setLayoutId() = R.layout.activity_love_education

    override fun setTitle(): String = AppUtils.getString(R.string.string_course_study)


    override fun initView() {
        //初始化viewModel
        mViewModel = ViewModelProviders.of(this, CourseSectionViewModel.CourseSectionViewModelViewModelFactory(getActivity(), intent.getIntExtra(COURSE_ID, 0), 0)).get(CourseSectionViewModel::class.java)
        //初始化adapter
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))

        mViewModel.request()

    }


    override fun wingetListener() {
        mViewModel.clickLV.observe(this, Observer {
            val mList = mViewModel.mList
            // The emitted index is used directly, so it must lie within the current mList.
            val item = mList[it]
            // Sections whose attr2 contains "无" open FunctionNoOpenActivity with only the name;
            // others open CourseWeekActivity with the price as text plus this screen's cover, head
            // and introduction extras, which must be present because of `!!`.
            if (item.attr2.contains("无")) {
                //功能未开放页面
                FunctionNoOpenActivity.getInstance(item.courseName)
            } else {
                //跳转[课程介绍页面]
                CourseWeekActivity.getInstance(courseId = item.id, courseTitle = item.courseName, coursePrice = item.price.toString(), coverPicture = intent.getStringExtra(COVER_PICTURE)!!, headPicture = intent.getStringExtra(HEAD_PICTURE)!!, courseIntroduce = intent.getStringExtra(COURSE_INTRODUCE)!!)
            }

        })
    }

    companion object {
        const val COURSE_ID = "COURSE_ID"
        /**
         * Only COURSE_ID is public; the other keys are written solely by getInstance, so starting
         * this screen another way leaves them null.
         */
        private const val COVER_PICTURE = "COVER_PICTURE"
        private const val HEAD_PICTURE = "HEAD_PICTURE"
        private const val COURSE_INTRODUCE = "COURSE_INTRODUCE"

        fun getInstance(courseId: Int, courseIntroduce: String, coverPicture: String, headPicture: String) {
            val intent = Intent(getActivity(), CourseSectionActivity3::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_INTRODUCE, courseIntroduce)
            intent.putExtra(COVER_PICTURE, coverPicture)
            intent.putExtra(HEAD_PICTURE, headPicture)
            getActivity().startActivity(intent)
        }
    }
}
