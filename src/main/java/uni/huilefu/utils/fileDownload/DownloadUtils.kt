/*
 * Downloads a file with Retrofit and RxJava. The request, the write to disk and the opening of the
 * result all run on the io scheduler, and only the observer's callbacks come on the main thread.
 * write copies the body in 8 KB chunks and posts listener progress to the UI thread through
 * ThreadUtils. The companion gives the app's downloads directory and starts the package installer
 * on an APK stored there through a FileProvider.
 */
package uni.huilefu.utils.fileDownload

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import uni.huilefu.base.BaseActivity
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.ThreadUtils
import java.io.File
import java.io.InputStream

/** Downloads a URL into a file through APIService.downloadFileUrl, reporting to the listener. */
class DownloadUtils(private val listener: JsDownloadListener) {
    companion object {
        /**
         * Falls back to the internal filesDir when getExternalFilesDir returns null, as it does
         * when external storage is unavailable.
         */
        fun getApkPath(context: Context): String =
            (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir).path

        fun installAPK(activity: BaseActivity, apkName: String) {
            val file = File(getApkPath(activity), apkName)
            // The authority is the package name plus ".fileprovider", so it must match a provider
            // declared in the manifest; getUriForFile throws for a file outside that provider's
            // configured paths.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            activity.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
    }

    /** The observer gets a stream over the written file once the whole file is written. */
    fun download(url: String, file: File, observer: Observer<InputStream>) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).downloadFileUrl(url)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { body ->
                try {
                    write(body, file)
                } catch (e: Exception) {
                    // Reports the failure to the listener and then rethrows, so the observer also
                    // gets onError.
                    ThreadUtils.runOnUiThread { listener.onFail(e.message ?: e.toString()) }
                    throw e
                }
                file.inputStream()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun write(body: ResponseBody, file: File) {
        val length = body.contentLength()
        ThreadUtils.runOnUiThread { listener.onStartDownload(length) }
        file.parentFile?.mkdirs()
        var written = 0L
        var percent = -1
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    written += n
                    // Integer percent: 3,000 of 12,000 bytes gives 25. With an unknown length (-1)
                    // it stays 0, so progress is posted only once, for the first chunk.
                    val now = if (length > 0) (written * 100 / length).toInt() else 0
                    if (now != percent) {
                        percent = now
                        // Captured before posting because written keeps changing on the io thread
                        // while the UI lambda waits to run.
                        val bytes = written.toInt()
                        ThreadUtils.runOnUiThread {
                            listener.onProgress(bytes)
                            listener.onPercentageProgress(now)
                        }
                    }
                }
            }
        }
        // Makes sure listeners see 100 even when the length was unknown or was never reached.
        if (percent != 100) ThreadUtils.runOnUiThread { listener.onPercentageProgress(100) }
    }
}
