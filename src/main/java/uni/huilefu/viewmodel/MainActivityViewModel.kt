/*
 * Drives the main screen: it builds the four-tab bottom navigation over a non-swiping ViewPager,
 * handles the back key, and queries the server for the user's identity and for a newer app
 * version. The update flow runs getVersion, then update, which either offers to install an already
 * downloaded APK or starts downFile, directly or after a mobile-data confirmation. A finished
 * download sets the IS_DOWNLOADED preference and leads to chekPermissions with the install
 * permission, which installs the file named by mApkName. mApkName is shared state: update must set
 * it before downFile or the install step read it.
 */
package uni.huilefu.viewmodel

import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AgentBean
import uni.huilefu.bean.VersionData
import uni.huilefu.fragment.BookListFragment
import uni.huilefu.fragment.CircleFragment
import uni.huilefu.fragment.HHomeFragmentNew
import uni.huilefu.fragment.MyFragment
import uni.huilefu.music.service.MusicHkService
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.NoSlidingViewPager
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.bottomPage.SpecialTab
import uni.huilefu.utils.bottomPage.SpecialTabRound
import uni.huilefu.utils.fileDownload.DownloadUtils
import uni.huilefu.utils.fileDownload.JsDownloadListener
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody

/**
 * Holds a reference to the activity for fragments, dialogs, services and permission requests, so
 * it is built through the nested factory rather than the default ViewModel provider.
 */
class MainActivityViewModel(private val activity: BaseActivity) : ViewModel() {
    //是否访问存储的权限
    val managePermission = "android.permission.MANAGE_EXTERNAL_STORAGE"
    /**
     * Filename of the APK for the newest server version, set in update and read by downFile and by
     * the install branch of chekPermissions; it is empty until update finds a newer version.
     */
    var mApkName = ""

    //是否安装apk的权限
    val instantPermission = "android.permission.REQUEST_INSTALL_PACKAGES"

    /**
     * BottomNavigation
     */
    fun vpSetFragment(vpNoTouch: NoSlidingViewPager,
                      pageNavigation: PageNavigationView) {
        // The tab bar is built first because setupWithViewPager below needs both the controller
        // and an adapter-backed pager.
        val navigationController = navigation(pageNavigation)
        val fragmentManager: FragmentManager = activity.supportFragmentManager

        //获取各个模块的fragment
        val fragments = arrayOf<BaseFragment>(
            HHomeFragmentNew(),  //首页
            BookListFragment(),   //付费阅读
            CircleFragment(),      //发现
            MyFragment()    //我的
        ).toMutableList()

        // The order of the fragments must match the order of the tab items added in navigation,
        // because the tabs are linked to pager pages by index.
        vpNoTouch.adapter =
            MyViewPagerFragmentAdapter(fragmentManager, fragments, null)
        val adapter = vpNoTouch.adapter as MyViewPagerFragmentAdapter
        // Using the adapter's own count as the offscreen limit keeps every tab's fragment alive
        // when switching, instead of recreating pages beyond the neighbouring ones.
        vpNoTouch.offscreenPageLimit = adapter.count
        vpNoTouch.currentItem = 0

        //底部主导航切换 必须在ViewPager适配完成数据之后设置，但是会影响页面滑动
        navigationController.setupWithViewPager(vpNoTouch)

        navigationController.addSimpleTabItemSelectedListener { index: Int, old: Int ->
        }

    }

    //返回键请求
    fun onKeyDown(isPlaying: Boolean, keyCode: Int, event: KeyEvent?): Boolean {
        // While the global music flag is set, the key is reported as handled and nothing else
        // runs, so back never exits during playback.
        if (Globals.MUSIC_PLAYING) {
            return true
        }
        // The parameter is copied into a local so that the exit result can replace it; other keys
        // and ACTION_UP return the caller's value unchanged.
        var isPlaying = isPlaying
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // The music service is stopped before exiting so that playback does not outlive
                // the app.
                if (AppUtils.isServiceAlive(MusicHkService::class.java.name)) {
                    activity.stopService(
                        Intent(
                            activity,
                            MusicHkService::class.java
                        )
                    )
                }
                // The result of AppUtils.exit becomes the return value, telling the activity
                // whether the back press was consumed.
                isPlaying = AppUtils.exit()
            }
        }
        return isPlaying
    }

    /**
     * Builds a tab with grey default text and blue checked text; all four tabs in navigation use
     * this builder.
     */
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(activity)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(AppUtils.getColor(R.color.color_333333))
        normalItemView.setTextCheckedColor(AppUtils.getColor(R.color.color_52A3CC))
        return normalItemView
    }

    /**
     * Same as newItem but uses the round tab view, and its checked text colour equals the default
     * colour.
     */
    private fun newRoundItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTabRound(activity)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(AppUtils.getColor(R.color.color_333333))
        normalItemView.setTextCheckedColor(AppUtils.getColor(R.color.color_333333))
        return normalItemView
    }

    /**
     * Adds four tabs in a fixed order (home, paid books, circle, my), which must stay aligned with
     * the fragment array in vpSetFragment.
     */
    private fun navigation(pageNavigation: PageNavigationView): NavigationController {
        val navigationController = pageNavigation.custom()
            .addItem(newItem(
                R.mipmap.main_home,
                R.mipmap.main_home_select,
                AppUtils.getString(R.string.string_home)
            ))
            .addItem(newItem(
                R.mipmap.main_book,
                R.mipmap.main_book_select,
                AppUtils.getString(R.string.string_pay_book)
            ))
            .addItem(newItem(
                R.mipmap.main_circle,
                R.mipmap.main_circle_select,
                AppUtils.getString(R.string.string_circle)
            ))
            .addItem(newItem(
                R.mipmap.main_my,
                R.mipmap.main_my_select,
                AppUtils.getString(R.string.string_my)
            ))
            .build()

        return navigationController
    }

    /**
     * Called from isAgent when the user is not an agent; it sets the global identity to 2 when the
     * server returns true, and to 0 otherwise.
     */
    fun commissioner() {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .isCommissioner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>(
                activity, "", false,
            ) {
                override fun onSuccess(t: BaseResp<Boolean>) {
                    if (t.data) {
                        Globals.USER_IDENTITY = 2
                    } else {
                        Globals.USER_IDENTITY = 0
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }

    /**
     * Identity check, first stage: sends the stored mobile number as a request body; an agent gets
     * identity 1, and anyone else falls through to commissioner, so identity 2 or 0 is only set
     * after two requests.
     */
    fun isAgent() {
        val map: MutableMap<String, String> = mutableMapOf()
        map["mobile"] = Globals.USER_MOBILE
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .isAgent(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AgentBean>(
                activity, "", false,
            ) {
                override fun onSuccess(t: BaseResp<AgentBean>) {
                    if (t.data.isAgent) {
                        Globals.USER_IDENTITY = 1
                    } else {
                        commissioner()
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }

    /**
     * Requests one permission and resumes the matching step once it is granted: the storage
     * permission leads to the version check, and the install permission installs the APK named by
     * mApkName.
     */
    fun chekPermissions(permissionName: String) {
        XXPermissions.with(activity)
            .permission(permissionName)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Only a full grant continues; a partial grant does nothing further.
                    if (all) {
                        if (permissionName == managePermission) {
                            ThreadUtils.runOnUiThread {
                                getVersion()
                            }
                        } else if (permissionName == instantPermission) {
                            DownloadUtils.installAPK(activity, mApkName)
                        }
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    // When the user has denied permanently, the system settings page for that
                    // permission is opened, because the dialog can no longer be shown.
                    if (never) {
                        XXPermissions.startPermissionActivity(activity, arrayOf(permissionName))
                    }
                }
            })
    }

    /**
     * Fetches the server version and passes the payload to update on the main thread, where update
     * may show dialogs.
     */
    fun getVersion() {
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .getVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VersionData>() {
                override fun onSuccess(t: BaseResp<VersionData>) {
                    update(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    fun update(it: VersionData) {
        // Compares integer version codes; for example, a server version 12 against an installed 11
        // takes the update branch and names the file HUILEFU_V12.apk, while an equal or lower
        // server version only clears the downloaded flag.
        if (it.version > AppUtils.getVersionCode()) { //需要更新
            mApkName = "HUILEFU_V${it.version}.apk"
            // The target path is rebuilt here so that a stale flag alone cannot skip the download;
            // both the flag and the file's existence are required.
            val file = File(DownloadUtils.getApkPath(activity), mApkName)
            //已经下载apk so直接安装
            if ((SharedPreferencesUtil.getParam("IS_DOWNLOADED",
                    false) as Boolean) && file.exists()) {
                // The dialog cannot be dismissed by back or by an outside tap, so the user must
                // choose explicitly; confirming asks for the install permission before installing.
                XPopup
                    .Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasBlurBg(false)
                    .asConfirm(
                        "",
                        "当前有最新版本，是否进行安装？",
                        "取消", "确认",
                        {
                            //install apk
                            chekPermissions(instantPermission)

                        }, null, false
                    )
                    .show()
            } else {//重新下载
                // The flag is cleared before a new download, so a partially written file is not
                // treated as complete; only onComplete in downFile sets it back to true.
                SharedPreferencesUtil.setParam("IS_DOWNLOADED", false)

                //0 公开  1、强制
                if (it.forceUpdate == "1") {
                    // forceUpdate "1" means forced: the dialog offers only the download button and
                    // cannot be dismissed, so the user cannot skip the update.
                    XPopup
                        .Builder(activity)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .hasBlurBg(false)
                        .asConfirm(
                            "",
                            "有新的版本，需要强制下载、更新",
                            "", "开始下载",
                            {
                                //download
                                downFile(it.url)
                            }, null, true
                        )
                        .show()

                } else {
                    // For an optional update, Wi-Fi starts the download right away, while any
                    // other connection first asks the user in dataDownload.
                    if (AppUtils.isWIFIConnectivity()) {
                        downFile(it.url)
                    } else {
                        dataDownload(it.url)
                    }
                }
            }

        } else {
            SharedPreferencesUtil.setParam("IS_DOWNLOADED", false)
        }
    }

    /**
     * Asks for confirmation before downloading over mobile data; the download starts only if the
     * user confirms.
     */
    private fun dataDownload(downloadUrl: String) {

        XPopup
            .Builder(activity)
            .
            asConfirm("",
                "当前使用的数据流量，是否要下载慧乐福最新版本～",
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok),
                {
                    // The download is started on the UI thread, matching the other downFile call
                    // sites, which run from dialog callbacks or main-thread observers.
                    activity.runOnUiThread {
                        downFile(downloadUrl)
                    }

                }, null, false)
            .show()
    }

    /**
     * Downloads the APK into the app's APK directory under mApkName, so update must have set the
     * name first; the listener only logs progress.
     */
    private fun downFile(downloadUrl: String) {
        val listener: JsDownloadListener =
            object : JsDownloadListener {
                override fun onStartDownload(length: Long) {
                    logE("main_file", "onStartDownload  -----------  $length")
                }

                override fun onProgress(progress: Int) {
                    logE("main_file", "onProgress  onProgress onProgress  $progress")
                }

                override fun onFail(errorInfo: String) {
                    logE("main_file", "DownloadUtils  onFail onFail  ")
                }

                override fun onPercentageProgress(progress: Int) {

                }
            }

        val fileDownLoad = DownloadUtils(listener)
        // The observer reports the outcome: an error offers a retry, and completion marks the file
        // as downloaded and offers installation.
        fileDownLoad.download(
            downloadUrl,
            File(DownloadUtils.getApkPath(activity), mApkName),
            object : Observer<InputStream> {


                override fun onSubscribe(d: Disposable) {
                    logE(TAG = "main_file", "downLoad 开始订阅    onSubscribe")
                }

                override fun onNext(t: InputStream) {
                    logE(TAG = "main_file", "downLoad onNext    onNext")

                }

                // The retry dialog is posted to the UI thread because this callback may run off
                // the main thread; retrying calls downFile again with the same URL and file name.
                override fun onError(e: Throwable) {

                    logE(TAG = "main_file",
                        e.message + "downLoad onError    onError  " + downloadUrl)
                    activity.runOnUiThread {
                        XPopup
                            .Builder(activity)
                            .asConfirm("下载失败", "是否重新下载",
                                "取消",
                                "重试",
                                {
                                    downFile(downloadUrl)
                                },
                                null, false)
                            .show()
                    }
                }

                // The preference is set here so that a later update call with the same version
                // finds the file and offers to install it instead of downloading it again.
                override fun onComplete() {
                    logE(TAG = "main_file", "downLoad onComplete    onComplete  " + downloadUrl)
                    SharedPreferencesUtil.setParam("IS_DOWNLOADED", true)
                    XPopup
                        .Builder(activity)
                        .asConfirm("下载完成", "是否安装",
                            "取消",
                            "确认",
                            {
                                // Installation goes through the permission check, which calls
                                // DownloadUtils.installAPK only after the install permission is
                                // fully granted.
                                chekPermissions(instantPermission)
                            },
                            null, false)
                        .show()

                }

            })
    }

    /**
     * Needed because the view model takes the activity as a constructor argument, which the
     * default factory cannot supply.
     */
    class MainActivityViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Returns a MainActivityViewModel whatever class is requested; the unchecked cast
            // holds only when the caller asks for this class.
            return MainActivityViewModel(activity) as T
        }
    }
}
