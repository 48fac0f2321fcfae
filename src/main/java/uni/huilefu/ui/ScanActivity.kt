/*
 * Camera scanning screen started by RegisterActivity for an invite code. Its companion constants
 * form the contract with the caller: the request code, the expected result code and the extra key
 * holding the scanned text. The view model observes this activity's lifecycle, drives the
 * zxingview and shows a camera-permission dialog. Permission results are forwarded to the shared
 * PermissionsUtils instance.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.PermissionsUtils
import uni.huilefu.viewmodel.ScanViewModel

class ScanActivity : BaseActivity() {
    companion object {
        /**
         * Request code the caller passes to startActivityForResult and checks again in
         * onActivityResult.
         */
        const val REQUESE_CODE = 1000//相机扫描
        /**
         * Caller accepts the scan only with this result code; RESULT_PARAMS is the intent extra
         * key for the scanned string.
         */
        const val RESULT_CODE = 18 //返回状态码
        const val RESULT_PARAMS = "RESULT_PARAMS"
    }

    private lateinit var mViewModel: ScanViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_scan)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(ScanViewModel::class.java)
        // Adding the view model as a lifecycle observer lets it respond to this activity's
        // lifecycle events.
        lifecycle.addObserver(mViewModel)
        mViewModel.setZXingView(
            activity,
            findViewById(uni.huilefu.R.id.zxingview)
        )
        mViewModel.showDialog(
            activity,
            "扫一扫需要开启摄像头权限，才能正常使用",
            object : ItemListener {
                override fun onClick(position: Int) {
                    // The clicked position is ignored, so every option of the permission dialog
                    // closes the scanner.
                    finish()
                }
            }
        )
    }

    override fun wingetListener() {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission grants are passed on to the PermissionsUtils singleton, which does the
        // handling.
        PermissionsUtils.getInstance()
            .onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

}
