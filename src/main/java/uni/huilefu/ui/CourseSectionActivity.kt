/*
 * Lists a course catalogue and opens the right screen for a tapped entry. initView builds
 * CourseSectionViewModel through its factory from the course id and type extras, hands it the
 * RecyclerView and starts the request. wingetListener observes clickLV, which carries the list
 * index of the tapped item. The entry is routed by its attr2 and by the COURSE_TYPE extra to a
 * not-open screen, a single-course screen or a series-course screen; the series screen also
 * receives the picture and introduction extras given to getInstance.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.CourseSectionViewModel

/**
 * 课程目录
 */
class CourseSectionActivity : BaseActivity() {

    companion object {
        private const val COURSE_INTRODUCE: String = "COURSE_INTRODUCE"
        const val COURSE_ID: String = "COURSE_ID"
        private const val COURSE_TYPE: String = "COURSE_TYPE"
        private const val COVER_PICTURE: String = "COVER_PICTURE"
        private const val HEAD_PICTURE: String = "HEAD_PICTURE"

        /**
         * Packs all five arguments as extras; the cover, head picture and introduction are only
         * forwarded later, for course type 2.
         */
        fun getInstance(
            courseId: Int,
            courseIntroduce: String,
            courseType: Int,
            coverPicture: String,
            headPicture: String
        ) {
            val intent = Intent(activity, CourseSectionActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_INTRODUCE, courseIntroduce)
            intent.putExtra(COURSE_TYPE, courseType)
            intent.putExtra(COVER_PICTURE, coverPicture)
            intent.putExtra(HEAD_PICTURE, headPicture)

            activity.startActivity(intent)
        }
    }

    private lateinit var mViewModel: CourseSectionViewModel

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_course_study)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_love_education
    }

    override fun initView() {

        // When the extras are missing, both the id and the type default to 0.
        val mViewModelF = CourseSectionViewModel.CourseSectionViewModelViewModelFactory(
            activity,
            intent.getIntExtra(COURSE_ID, 0),
            intent.getIntExtra(COURSE_TYPE, 0)
        )

        mViewModel =
            ViewModelProviders.of(this, mViewModelF).get(CourseSectionViewModel::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        mViewModel.request()
    }

    override fun wingetListener() {
        // mViewModel is lateinit, so this observer needs initView to have assigned it first.
        mViewModel.clickLV.observe(this, Observer {
            // The emitted value is used as an index into mList.
            val data = mViewModel.mList[it]
            // Any entry whose attr2 contains 无 goes to FunctionNoOpenActivity with its name,
            // before the course type is checked.
            if (data.attr2.contains("无")) {
                FunctionNoOpenActivity.getInstance(data.courseName)
                return@Observer
            }
            when (intent.getIntExtra(COURSE_TYPE, 0)) {
                1 -> {   //单课程
                    // brief becomes true only when it equals the exact string "true"; any other
                    // value, such as "True", gives false.
                    SimpleCourseActivity.getInstance(
                        data.id,
                        data.courseName,
                        "${data.price}",
                        data.brief == "true"
                    )
                }
                2 -> {   //系列课程
                    CourseStudyActivity2.getInstance(
                        data.id,
                        data.courseName,
                        "${data.price}",
                        intent.getStringExtra(COVER_PICTURE)!!,
                        intent.getStringExtra(HEAD_PICTURE)!!,
                        intent.getStringExtra(COURSE_INTRODUCE)!!
                    )
                }
                else -> {
                    // Any other type, including the default 0, only shows the data error toast.
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                }
            }
        })
    }


}
