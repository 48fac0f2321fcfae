/*
 * Shows a course's section list under a top banner image, passing the course introduction to the
 * list. getInstance packs the course id, introduction and banner image address into the Intent.
 * initView sizes the banner, builds CourseSectionViewModel2 from the course id, gives it the
 * RecyclerView and introduction, and starts the request. onObserve then copies each emitted list
 * into the view model's mList and refreshes its adapter, loading the banner image at the same
 * time.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.CourseSectionViewModel2

/**
 * 描述:学习教育列表（有介绍内容界面）
 */
class CourseSectionActivity2 : BaseActivity() {
    private lateinit var mViewModel: CourseSectionViewModel2

    override fun setLayoutId() = R.layout.activity_love_education

    override fun setTitle(): String = AppUtils.getString(R.string.string_course_study)


    override fun initView() {
        //顶部切图
        val ivTop = findViewById<ImageView>(R.id.ivTop)
        ivTop.layoutParams.width = AppUtils.screenWidth()
        // Keeps a 750:450 aspect ratio at full screen width; multiplying before the integer
        // division keeps precision, e.g. 1080 wide gives 1080 * 450 / 750 = 648 high.
        ivTop.layoutParams.height = ivTop.layoutParams.width * 450 / 750
        //初始化viewModel
        mViewModel = ViewModelProviders.of(this, CourseSectionViewModel2.CourseSectionViewModelViewModelFactory(getActivity(), intent.getIntExtra(COURSE_ID, 0))).get(CourseSectionViewModel2::class.java)
        //初始化adapter
        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView), intent.getStringExtra(COURSE_INTRODUCE)!!)

        mViewModel.request()
    }

    override fun onObserve() {
        super.onObserve()

        // The banner image loads only on data arrival and only when LIST_IMG is non-empty;
        // getInstance's default "" skips it.
        mViewModel.dataLv.observe(getActivity()) { mList ->
            // 加载头部数据
            if (intent.getStringExtra(LIST_IMG)!!.isNotEmpty()) {
                GlideUtil.loadImage(getActivity(), intent.getStringExtra(LIST_IMG), findViewById<ImageView>(R.id.ivTop))
            }
            // 加载列表数据
            mViewModel.mList.clear()
            // Clearing first replaces the list rather than appending, so repeated emissions leave
            // no duplicates.
            mViewModel.mList.addAll(mList)
            mViewModel.adapter?.notifyDataSetChanged()
        }
    }

    override fun wingetListener() {

    }

    companion object {
        const val COURSE_ID = "COURSE_ID"
        const val COURSE_INTRODUCE = "COURSE_INTRODUCE"
        const val LIST_IMG = "LIST_IMG"

        /**
         * The empty-string defaults keep the `!!` reads of COURSE_INTRODUCE and LIST_IMG from
         * failing when callers omit them.
         */
        fun getInstance(courseId: Int, courseIntroduce: String = "", listImg: String = "") {
            val intent = Intent(getActivity(), CourseSectionActivity2::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_INTRODUCE, courseIntroduce)
            intent.putExtra(LIST_IMG, listImg)
            getActivity().startActivity(intent)
        }
    }
}
