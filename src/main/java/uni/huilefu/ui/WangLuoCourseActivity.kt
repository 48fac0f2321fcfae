/*
 * Shows a course list backed by WangLuoCourseViewModel. initView hands the header image and
 * recyclerView to the ViewModel and starts the request. Each emission of wangLuoKeCourseDataLV
 * replaces the ViewModel's list and refreshes its adapter.
 */
package uni.huilefu.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_wang_luo_course.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.viewmodel.WangLuoCourseViewModel

class WangLuoCourseActivity : BaseActivity(){
    override fun setLayoutId(): Int = R.layout.activity_wang_luo_course
    override fun setTitle() = "李明导师网络课程"
    private lateinit var mViewModel: WangLuoCourseViewModel
    override fun wingetListener() {

    }

    override fun initView() {
        mViewModel= ViewModelProviders.of(this).get(WangLuoCourseViewModel::class.java)
        mViewModel.image(image)
        mViewModel.initRecycleView(recyclerView)
        mViewModel.request(activity)
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.wangLuoKeCourseDataLV.observe(this, Observer{
            // Clearing first makes each emission replace the shown items rather than append to
            // them.
            mViewModel.list.clear()
            // Reverses the received list in place before showing it
            (it as ArrayList<WangLuoKeChengData>).reverse()
            mViewModel.list.addAll(it)
            // A full refresh fits here because the whole list was replaced.
            mViewModel.adapter.notifyDataSetChanged()
        })
    }
}
