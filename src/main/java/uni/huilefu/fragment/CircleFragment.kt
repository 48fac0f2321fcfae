/*
 * Sets up the circle screen: sizes a status-bar spacer view, builds the view model with its
 * factory, binds its recycler to the layout and requests the circle data once from initView. Lazy
 * loading and listener setup are left empty.
 */
package uni.huilefu.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.CircleFragmentViewModel

class CircleFragment : BaseFragment() {

    private lateinit var mViewModel: CircleFragmentViewModel

    override fun initView() {
        // The spacer takes the system status bar's height so the content below starts under it.
        requireView().findViewById<View>(R.id.viewStatusBar).layoutParams.height = AppUtils.getStatusBarHeight(requireActivity())
        mViewModel = ViewModelProviders.of(this, CircleFragmentViewModel.CircleFragmentViewModelFactory(BaseActivity.activity)).get(CircleFragmentViewModel::class.java)
        mViewModel.initRecycle(requireView().findViewById(R.id.recyclerView))
        mViewModel.circle()
    }


    override fun lazyLoad() {
    }

    override fun setLayoutId() = R.layout.fragment_circle

    override fun wingetListener() {
    }


}
