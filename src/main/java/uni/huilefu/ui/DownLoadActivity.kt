/*
 * Shows a three-column grid of downloadable study materials, built from an embedded JSON string,
 * and marks each entry as downloaded when a matching file exists under Globals.HUILEFU_SAVE_PATH.
 * mList is shared with DownLoadAdapter and is refilled in place both in onResume and when a
 * download completes, after which the adapter is told to redraw. A download starts with
 * chekPermissions, which requests storage permission and, once it is fully granted, calls downFile
 * on the UI thread. downFile streams the file through DownloadUtils, logs each stage and reports
 * percentage progress through an ItemListener.
 */
package uni.huilefu.ui

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.InputStream
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.DownLoadAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GridItemDecoration2
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.fileDownload.DownloadUtils
import uni.huilefu.utils.fileDownload.JsDownloadListener
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.logE

/**
 * 资料下载
 */
class DownLoadActivity : BaseActivity() {

    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    val mList = ArrayList<DownloadData>()
    var mAdapter: DownLoadAdapter?=null
    /**
     * Holds three entries. For each one, downLoadAlias is the local file name and downLoadLength
     * is the smallest byte count that counts as a finished download.
     */
    val json  = "{\"downloads\":[{\"downLoadUrl\":\"https://downloads.example/hlf/1-6%E5%B9%B4%E7%BA%A7%E9%98%85%E8%AF%BB%E7%90%86%E8%A7%A3%E8%B5%84%E6%96%99(1)(1).rar\",\"downLoadLength\":28452525,\"downLoadName\":\"小学资料下载\",\"downLoadAlias\":\"primary.rar\",\"bgImage\":\"\"},{\"downLoadUrl\":\"https://downloads.example/hlf/%E5%88%9D%E4%B8%AD.7z\",\"downLoadLength\":255078,\"downLoadName\":\"初中资料下载\",\"downLoadAlias\":\"junior.7z\",\"bgImage\":\"\" },{\"downLoadUrl\":\"https://downloads.example/hlf/%E9%AB%98%E4%B8%AD%E6%95%B0%E5%AD%A6%E7%9F%A5%E8%AF%86%E7%82%B9%E6%B1%87%E6%80%BB(1).rar\",\"downLoadLength\":1508535,\"downLoadName\":\"高中资料下载\",\"downLoadAlias\":\"high.rar\",\"bgImage\":\"\"}]}"

    override fun initView() {
        val bg = findViewById<ImageView>(R.id.ivImg)
        bg.layoutParams.width = AppUtils.screenWidth()
        // The height keeps a 1242:6608 width-to-height proportion. For a 1080-pixel-wide screen,
        // 1080*6608/1242 gives 5746 after integer division.
        bg.layoutParams.height = bg.layoutParams.width*6608/1242
        GlideUtil.loadImage(bg,"https://downloads.example/hlf/123.jpg",bg)
        initRecycle(findViewById(R.id.recyclerView))
    }

    override fun onResume() {
        super.onResume()
        // Clearing the list first stops entries from being added again on every resume.
        mList.clear()
        val downloads = Gson().fromJson(json,DownLoadBean::class.java).downloads
        for (downloadData in downloads){
            // An entry is marked present only if its file exists and is at least the expected
            // length. For example, a 1000-byte primary.rar checked against 28452525 stays false,
            // so an interrupted download still shows as missing.
            downloadData.isExists = File(Globals.HUILEFU_SAVE_PATH, (downloadData.downLoadAlias)).exists()
                    && File(Globals.HUILEFU_SAVE_PATH, (downloadData.downLoadAlias)).length() >= downloadData.downLoadLength
            mList.add(downloadData)
        }
        mAdapter?.notifyDataSetChanged()
    }
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = DownLoadAdapter(R.layout.download_adapter,mList,object : ItemListener {
            override fun onClick(position: Int) {

            }

        })
        recyclerView.adapter =mAdapter
        recyclerView.layoutManager = GridLayoutManager(activity,3)
        recyclerView.addItemDecoration(GridItemDecoration2(10))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter,view,position ->
        }
    }

    /**
     * Saves downloadUrl to HUILEFU_SAVE_PATH under apkName. When the download completes, the grid
     * is refreshed so that the entry with that alias can show as present.
     */
    private fun downFile(downloadUrl: String, apkName: String, itemListener: ItemListener){
        var download = DownloadUtils(object:JsDownloadListener{
            override fun onStartDownload(length: Long) {
                logE("main_file", "onStartDownload  -----------  $length")
            }

            override fun onProgress(progress: Int) {
                logE("main_file", "onProgress  onProgress onProgress  " + progress)
            }

            override fun onFail(errorInfo: String) {
                logE("main_file", "DownloadUtils  onFail onFail  ")
            }

            override fun onPercentageProgress(progress: Int) {
                // Percent values reach the caller through onClick, carried in its integer
                // parameter.
                itemListener.onClick(progress)
            }
        })

        val file = File(Globals.HUILEFU_SAVE_PATH, (apkName))
        // Only the parent directories are created here. The file itself is passed to DownloadUtils
        // to write.
        if (!file.exists()) {
            file.parentFile?.mkdirs()
        }

        download.download(downloadUrl, file, object : Observer<InputStream> {
            override fun onSubscribe(d: Disposable) {
                logE("main_file", "downLoad 开始订阅    onSubscribe")
            }

            override fun onNext(inputStream: InputStream) {
                logE("main_file", "downLoad onNext    onNext")

            }

            override fun onError(e: Throwable) {

                logE("main_file", (e.message) + "downLoad onError    onError  " + downloadUrl)
            }

            override fun onComplete() {
                // Rebuilds the list exactly as onResume does, so the finished entry becomes
                // present once its file reaches downLoadLength.
                mList.clear()
                val downloads = Gson().fromJson(json,DownLoadBean::class.java).downloads
                for (downloadData in downloads){
                    downloadData.isExists = File(Globals.HUILEFU_SAVE_PATH, (downloadData.downLoadAlias)).exists()
                            && File(Globals.HUILEFU_SAVE_PATH, (downloadData.downLoadAlias)).length() >= downloadData.downLoadLength
                    mList.add(downloadData)
                }
                mAdapter?.notifyDataSetChanged()

            }
    })
    }


    override fun wingetListener() {

    }

    /**
     * The permission defaults to MANAGE_EXTERNAL_STORAGE. Any other name passed in is also the one
     * opened in settings after a permanent denial.
     */
    fun chekPermissions(downloadUrl: String,
                                fileName: String,
                                itemListener: ItemListener, permissionName: String = Permission.MANAGE_EXTERNAL_STORAGE) {
        XXPermissions.with(activity as BaseActivity)
                .permission(permissionName)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // The download starts only when all requested permissions are granted. A
                        // partial grant does nothing.
                        if (all) {
                            ThreadUtils.runOnUiThread {
                                downFile(downloadUrl,fileName,itemListener)
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                        // When never is true, further prompts are blocked, so the permission
                        // settings page for permissionName is opened instead.
                        if (never) {
                            XXPermissions.startPermissionActivity(
                                activity as Activity,
                                permissionName
                            )
                        }
                    }
                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_down_load
    }

    override fun setTitle(): String {
        return "资料下载"
    }

    /**
     * Gson maps the JSON's downloads array into this wrapper. Each element becomes a DownloadData
     * whose isExists is set afterwards from the file check.
     */
    inner class DownLoadBean(
        val downloads: List<DownloadData>
    )
    inner class DownloadData(
        val bgImage: String,
        val downLoadAlias: String,
        val downLoadName: String,
        val downLoadUrl: String,
        val downLoadLength: Long,
        var isExists: Boolean = false
    )
}
