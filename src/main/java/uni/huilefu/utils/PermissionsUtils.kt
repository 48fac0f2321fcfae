/*
 * Checks and requests runtime permissions through one shared instance. chekPermissions remembers
 * the listener, then either passes at once or asks only for the missing permissions.
 * onRequestPermissionsResult, passed on by the activity, then reports a pass or a refusal to the
 * latest listener.
 */
package uni.huilefu.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: chekPermissions asks for the missing ones, the activity hands its
 * onRequestPermissionsResult on, and the listener hears the outcome.
 */
class PermissionsUtils private constructor() {
    interface IPermissionsResult {
        fun passPermissons()
        fun forbitPermissons()
    }

    companion object {
        private const val REQUEST_CODE = 100
        private val instance = PermissionsUtils()

        /** When true, a refusal also opens the app's system settings page. */
        @JvmStatic
        var showSystemSetting = false

        @JvmStatic
        fun getInstance() = instance
    }

    private var listener: IPermissionsResult? = null

    fun chekPermissions(activity: Activity, permissions: Array<String>, listener: IPermissionsResult) {
        // Only the listener from the latest call is kept, so a second call made before the answer
        // replaces the first.
        this.listener = listener
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) listener.passPermissons()
        else ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results carrying another request code are ignored.
        if (requestCode != REQUEST_CODE) return
        // An empty grantResults, as when the request is interrupted, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener?.passPermissons()
            return
        }
        // The settings page opens before forbitPermissons is called.
        if (showSystemSetting) {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)))
        }
        listener?.forbitPermissons()
    }
}
