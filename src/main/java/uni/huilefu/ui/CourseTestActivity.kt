/*
 * Shows the course test list full screen with a transparent status bar and its own back button.
 * initView creates CourseTestViewModel, lets it size the ll_parent layout, sets up the
 * RecyclerView and calls courseTest to fetch data. onObserve copies each list emitted by
 * courseTestLV into the view model's list and refreshes the adapter.
 */
package uni.huilefu.ui

import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.status.StatusBarUtils
import uni.huilefu.viewmodel.CourseTestViewModel

/**
 * 描述:课程测试
 */
class CourseTestActivity : BaseActivity() {
    private lateinit var mViewModel: CourseTestViewModel
    override fun setLayoutId(): Int {
        // Status bar styling happens here because it has to be applied alongside the layout.
        StatusBarUtils.transparencyBar(getActivity())
        StatusBarUtils.setLightStatusBar(getActivity(), false, true)
        return R.layout.activity_course_test
    }


    override fun setTitle(): String {
        // The base title bar is hidden; the returned string is still supplied to the base class.
        isShowTitle(false)
        return AppUtils.getString(R.string.string_course_test)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(CourseTestViewModel::class.java)
        mViewModel.setHeightOrWidth(findViewById<LinearLayout>(R.id.ll_parent))
        mViewModel.initRecycle(getActivity(), findViewById<RecyclerView>(R.id.recyclerView))
        mViewModel.courseTest()
    }

    override fun wingetListener() {
        findViewById<ImageView>(R.id.iv_back).click {
            finish()
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.courseTestLV.observe(this, Observer {
            // Clearing before adding makes each emission replace the shown tests instead of
            // appending.
            mViewModel.list.clear()
            mViewModel.list.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()
        })

    }
}
