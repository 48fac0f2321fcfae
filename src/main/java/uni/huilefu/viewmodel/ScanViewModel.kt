/*
 * Drives a QR-code scanning screen: it asks for the camera permission, runs a ZXingView scanner
 * and hands the decoded text back to the hosting activity. setZXingView must be called first,
 * because every other method reads the lateinit activity and view. chekPermissions, called
 * directly or from showDialog, starts the permission flow, and passPermissons then starts the
 * camera and scan box. As a lifecycle observer it stops the camera on ON_STOP, restarts it on the
 * next ON_RESUME and frees it on ON_DESTROY.
 */
package uni.huilefu.viewmodel

import android.Manifest
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.PermissionsUtils
import uni.huilefu.utils.ToastUtil

class ScanViewModel : ViewModel(), PermissionsUtils.IPermissionsResult, QRCodeView.Delegate ,
    LifecycleObserver {
    /**
     * Set by onStop and cleared by onResume, so a resume restarts the camera only after a stop;
     * the first resume leaves starting to passPermissons.
     */
    private var isStop = false
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    private lateinit var mZxingview: ZXingView
    private lateinit var mActivity: BaseActivity

    fun setZXingView(activity: BaseActivity, zxingview: ZXingView) {
        mActivity = activity
        mZxingview = zxingview
    }

    /**
     * 权限提示
     */
    fun showDialog(activity: BaseActivity, mgs: String, itemListener: ItemListener) {
        // The first listener starts the permission check; the second forwards to the caller's
        // listener with position 0, whatever position it got.
        activity.showDialog(mgs,
                object : ItemListener {
                    override fun onClick(position: Int) {
                        chekPermissions()
                    }
                },
                object : ItemListener {
                    override fun onClick(position: Int) {
                        itemListener.onClick(0)
                    }
                })
    }

    /**
     * 动态权限
     */
    fun chekPermissions() {
        PermissionsUtils.showSystemSetting = true
        val instance = PermissionsUtils.getInstance()
        instance.chekPermissions(mActivity as AppCompatActivity, permissions, this@ScanViewModel)
        mZxingview.delegate = this@ScanViewModel
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mZxingview.stopCamera()
        isStop = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!isStop) return
        mZxingview.startCamera()
        mZxingview.showScanRect()
        mZxingview.startSpotAndShowRect()
        isStop = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregisters from the activity's lifecycle before freeing the scanner, so no later
        // lifecycle event reaches the destroyed view.
        mActivity.lifecycle.removeObserver(this@ScanViewModel)
        mZxingview.onDestroy()
    }

    override fun passPermissons() {
        mZxingview.startCamera();
        mZxingview.showScanRect();
        mZxingview.startSpotAndShowRect();
    }

    override fun forbitPermissons() {
        mActivity.finish()
        ToastUtil.showShortToast(AppUtils.getString(R.string.string_forbit_permissons));
    }

    override fun onScanQRCodeSuccess(result: String?) {
        ToastUtil.showShortToast("扫描 - $result")
        // The decoded text, possibly null, goes back under the extra key RESULT_PARAMS with result
        // code 18.
        mActivity.setResult(
                18,
                Intent().putExtra("RESULT_PARAMS", result)
        )
        mActivity.finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = mZxingview.scanBoxView.tipText
        // The dark-scene hint is appended at most once; when light returns, the tip text is cut at
        // the hint's start, so 'Scan' plus hint becomes 'Scan' again, and any text after the hint
        // is dropped too.
        if (isDark) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                mZxingview.scanBoxView.tipText = tipText + "\n环境过暗，请打开闪光灯"
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                mZxingview.scanBoxView.tipText =
                        tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.showShortToast(AppUtils.getString(R.string.string_camera_err))
    }

}
