/*
 * Hosts the home screen: it hides the title bar, builds MainActivityViewModel through its factory,
 * and gives it the pager and navigation views. A dialog then asks for permissions, and only its
 * confirm action starts the check.
 */
package uni.huilefu.ui

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.logE
import uni.huilefu.viewmodel.MainActivityViewModel

class MainActivity : BaseActivity() {
    /**
     * Assigned in initView; being lateinit, it throws if a key event reaches onKeyDown first.
     */
    private lateinit var mViewModel: MainActivityViewModel

    override fun setLayoutId() = R.layout.activity_main

    override fun setTitle() = AppUtils.getString(R.string.string_home);

    override fun initView() {
        isShowTitle(false)
        AppUtils.getStatusBarHeight(getActivity())
        mViewModel = ViewModelProviders.of(
            this,
            MainActivityViewModel.MainActivityViewModelFactory(getActivity())
        ).get(MainActivityViewModel::class.java)
        mViewModel.vpSetFragment(
            findViewById(R.id.vpNoTouch),
            findViewById(R.id.pageNavigation)
        )
        mViewModel.isAgent()
        showDialog(
            "希望您打开以下权限，避免不能使用慧乐福全部功能",
            ItemListener { mViewModel.chekPermissions(mViewModel.managePermission) },
            ItemListener { })

        logE("TTTT", "token === " + Globals.USER_TOKEN)
    }

    override fun wingetListener() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The base class handles the key first, and the view model gets its result to decide the
        // final return value.
        return mViewModel.onKeyDown(super.onKeyDown(keyCode, event), keyCode, event)
    }
}
