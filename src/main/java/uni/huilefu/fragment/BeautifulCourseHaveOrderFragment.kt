/*
 * Fills a list from a BeautifulHaveCourseOrderViewModel. initView builds the view model through
 * its factory, gives it the recyclerView and calls loadDate. onObserve then copies each delivered
 * list into the view model's mList and redraws the adapter. Because mViewModel is lateinit,
 * onObserve only works after initView has run.
 */
package uni.huilefu.fragment

import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_beautiful_course_have_order.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.BeautifulHaveCourseOrderViewModel

class BeautifulCourseHaveOrderFragment : BaseFragment() {
    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_have_order
    }

    private lateinit var mViewModel: BeautifulHaveCourseOrderViewModel
    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            BeautifulHaveCourseOrderViewModel.BeautifulHaveCourseOrderViewModelFactory(BaseActivity.activity)
        ).get(BeautifulHaveCourseOrderViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadDate()

    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()
        // A non-null result replaces mList entirely. A null result keeps the old rows, and the
        // empty view is still set if mList holds nothing.
        mViewModel.dataLV.observe(this, {
            if (it != null) {
                mViewModel.mList.clear()
                mViewModel.mList.addAll(it)
            }
            if (mViewModel.mList.size == 0) {
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
        })
    }

    override fun lazyLoad() {

    }


}
