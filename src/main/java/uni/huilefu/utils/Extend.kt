/*
 * Top-level helpers shared across the app: they build OkHttp JSON and multipart bodies, launch
 * activities with extras under the "bundle" key, guard clicks and logins, and build XPopup dialogs
 * with a preset PopupInfo. They also create video controllers, generate random digit strings,
 * format view counts and map permission ids to page indices. shareDialog and shareCourse work
 * together through the Globals.shareCourses cache: either one can trigger the other. Several
 * helpers take their host from BaseActivity.getActivity() rather than from a parameter.
 */
package uni.huilefu.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.NumberFormat
import java.util.Random

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.devio.takephoto.app.TakePhoto
import org.json.JSONObject

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.SelectPayListener
import uni.huilefu.bean.ShareCourseBean
import uni.huilefu.dialog.ChanePhoneDialog
import uni.huilefu.dialog.CreateFamilyDialog
import uni.huilefu.dialog.CreateFamilyGroupDialog
import uni.huilefu.dialog.LoginCodeDialog
import uni.huilefu.dialog.SelectPayBottomPopup
import uni.huilefu.dialog.SharePopup
import uni.huilefu.dialog.SharePostorUrlPopup
import uni.huilefu.dialog.UpdateImageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.LoginActivity
import uni.huilefu.utils.imageProcess.MyTakePhoto
import uni.huilefu.utils.live.MyStandardVideoController
import uni.huilefu.utils.live.StandardVideoController

//权限Uid转化为freePage
fun uidToFreePage(uid: String): Int {
    // Keys are compared as strings, so "3" gives 4, while " 3", "03" or any uid not listed all
    // fall through to 0.
    return when (uid) {
        "2" -> 3      // 右脑
        "3" -> 4      // 脑科学
        "4" -> 7      //温暖家长学堂
        "6" -> 6      //家庭教育坊
        "7" -> 5      //养育加油站
        else -> 0     //私塾
    }
}

/**
 * Sends the entries as one JSON object, each value keeping its type, so {"id" to "5", "n" to 2}
 * becomes {"id":"5","n":2}. An empty map gives "{}".
 */
fun requestBody(map: Map<String, Any?>): RequestBody {
    val gson = JSONObject()
    if (map.isNotEmpty()) {
        for (item in map.entries) {
            // JSONObject.put with a null value removes the key instead of writing null, so {"a" to
            // null} is sent as "{}".
            gson.put(item.key, item.value)
        }
    }
    return RequestBody.create(
        "application/json".toMediaTypeOrNull(),
        gson.toString()
    )
}

fun multipartBody(filePath: String, fileName: String): MultipartBody.Part {
    val file = File(filePath)
    // The body streams the file when the request is written, so the path must still exist then;
    // the part always uses the form field "file" and type image/jpeg, whatever the file holds.
    val requestFile =
        RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
    return MultipartBody.Part.createFormData("file", fileName, requestFile)
}


inline fun <reified T : AppCompatActivity> Context.startActivity(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as the application;
    // the target reads its extras from the "bundle" key.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (bundle != null)
        intent.putExtra("bundle", bundle)
    startActivity(intent)
}

inline fun <reified T : AppCompatActivity> Context.startActivityForResult(
    activity: AppCompatActivity,
    bundle: Bundle? = null,
    flag: Int
) {
    // The Intent is built and started from activity, not from the receiver, so the result comes
    // back to activity's onActivityResult with flag as the request code.
    val intent = Intent(activity, T::class.java)
    if (bundle != null)
        intent.putExtra("bundle", bundle)
    activity.startActivityForResult(intent, flag)
}

/**
 * Returns false and opens LoginActivity when Globals.USER_TOKEN is empty, using
 * BaseActivity.getActivity() as the Context; callers must still stop their own action on false,
 * since this only starts the screen.
 */
fun isLogin(): Boolean {
    var islogin: Boolean = true
    if (Globals.USER_TOKEN.isEmpty()) {
        val context = BaseActivity.getActivity()
        islogin = false
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    return islogin
}

fun View.click(block: () -> Unit) {
    // Two guards run before block on every tap: when AppUtils.isFastClick() returns false, or when
    // AppUtils.isNetwork() reports no network, a toast is shown and block is skipped.
    setOnClickListener {
        if (!AppUtils.isFastClick()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_click_fast))
            return@setOnClickListener
        }
        if (!AppUtils.isNetwork()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
            return@setOnClickListener

        }
        block()
    }
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

@JvmName("visibleView") fun visible(v: View) = v.visible()
@JvmName("goneView") fun gone(v: View) = v.gone()
@JvmName("clickView") fun click(v: View, block: () -> Unit) = v.click(block)
@JvmName("requestBodyExt") fun Map<String, Any?>.requestBody() = requestBody(this)
@JvmName("videoControllerExt") fun BaseActivity.videoController(isLive: Boolean) = videoController(this, isLive)
@JvmName("videoControllerCanFullExt") fun BaseActivity.videoControllerCanFull(isLive: Boolean) = videoControllerCanFull(this, isLive)
@JvmName("seeXPopOneImageExt") fun BaseActivity.seeXPopOneImage(imageView: ImageView, url: String) = seeXPopOneImage(this, imageView, url)
@JvmName("selectOneForPhotoDialogExt") fun BaseActivity.selectOneForPhotoDialog(takePhoto: TakePhoto) = selectOneForPhotoDialog(this, takePhoto)
@JvmName("setLoginCodeDialogExt") fun BaseActivity.setLoginCodeDialog(bitmap: Bitmap, confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, changeListener: LoginCodeDialog.ChangeImgListener) =
    setLoginCodeDialog(this, bitmap, confirmListener, cancelListener, changeListener)
@JvmName("getSeeNumExt") fun Int.getSeeNum() = getSeeNum(this)
@JvmName("uidToCategoriesPageExt") fun Int.uidToCategoriesPage() = uidToCategoriesPage(this)
@JvmName("logEExt") fun String.logE(mgs: String) = logE(this, mgs)
@JvmName("multipartBodyExt") fun String.multipartBody(fileName: String) = multipartBody(this, fileName)


fun setLoginCodeDialog(
    activity: BaseActivity,
    bitmap: Bitmap,
    confirmListener: OnConfirmListener?,
    cancelListener: OnCancelListener?,
    changeListener: LoginCodeDialog.ChangeImgListener
): LoginCodeDialog {
    // setListener returns the dialog so it can be chained, and the new PopupInfo makes a tap
    // outside leave it open; the dialog comes back unshown, so the caller must call show().
    return LoginCodeDialog(activity, bitmap).setListener(
        confirmListener,
        cancelListener,
        changeListener
    ).apply {
        popupInfo = PopupInfo().apply {
            isDismissOnTouchOutside = false
        }
    }
}

/**
 * Same pattern as setLoginCodeDialog: returned unshown, ignoring taps outside it.
 */
fun changePhoneDialog(
    activity: BaseActivity,
    confirmListener: ChanePhoneDialog.OnConfirmChangeListener?,
    cancelListener: OnCancelListener?,
    changeListener: ChanePhoneDialog.SendCodeListener?
): ChanePhoneDialog {
    return ChanePhoneDialog(activity).setListener(
        confirmListener, cancelListener, changeListener
    ).apply {
        popupInfo = PopupInfo().apply {
            isDismissOnTouchOutside = false
        }
    }
}

//创建家庭弹窗
fun createFamilyDialog(
    activity: BaseActivity,
    selectListener: CreateFamilyDialog.SelectHeadImgListener,
    onCloseListener: CreateFamilyDialog.OnCloseListener,
    confirmListener: CreateFamilyDialog.OnConfirmHKListener?,
    cancelListener: OnCancelListener?
): CreateFamilyDialog {
    // All four listeners go to the dialog in one setListener call; outside taps do not close it.
    return CreateFamilyDialog(activity).setListener(
        selectListener,
        onCloseListener,
        confirmListener,
        cancelListener
    )
        .apply {
            popupInfo = PopupInfo().apply {
                isDismissOnTouchOutside = false
            }
        }
}

//创建家庭群弹窗
fun createFamilyGroupDialog(
    activity: BaseActivity,
    selectListener: CreateFamilyGroupDialog.SelectHeadImgListener,
    onCloseListener: CreateFamilyGroupDialog.OnCloseListener,
    confirmListener: CreateFamilyGroupDialog.OnConfirmHKListener?,
    cancelListener: OnCancelListener?
): CreateFamilyGroupDialog {
    return CreateFamilyGroupDialog(activity).setListener(
        selectListener,
        onCloseListener,
        confirmListener,
        cancelListener
    )
        .apply {
            popupInfo = PopupInfo().apply {
                isDismissOnTouchOutside = false
            }
        }
}

//修改头像背景弹窗
fun updateImageDialog(
    activity: BaseActivity,
    title: String,
    imageUrl: String,
    selectListener: UpdateImageDialog.SelectHeadImgListener,
    onCloseListener: UpdateImageDialog.OnSeeHeadListener,
    confirmListener: UpdateImageDialog.OnConfirmHKListener?,
    cancelListener: OnCancelListener?
): UpdateImageDialog {
    // title and imageUrl go to the dialog's constructor; like the other builders, it is returned
    // unshown with outside taps ignored.
    return UpdateImageDialog(activity, title, imageUrl).setListener(
        selectListener,
        onCloseListener,
        confirmListener,
        cancelListener
    )
        .apply {
            popupInfo = PopupInfo().apply {
                isDismissOnTouchOutside = false
            }
        }
}

//选择图片弹窗
fun selectOneForPhotoDialog(
    activity: BaseActivity,
    takePhoto: TakePhoto,
    isCrop: Boolean = true, limit: Int = 1
) {
    // Row 0 opens the camera and row 1 the gallery with at most limit images; isCrop is passed on
    // to both.
    XPopup.Builder(activity)
        .hasShadowBg(true)
        .asBottomList(
            AppUtils.getString(R.string.string_select_one),
            arrayOf(
                AppUtils.getString(R.string.string_take_photo),
                AppUtils.getString(R.string.string_select_from_phone_photo)
            )
        ) { position, text ->
            when (position) {
                0 -> {
                    MyTakePhoto.takePhotograph(takePhoto, isCrop)
                }
                1 -> {
                    MyTakePhoto.selectPhoto(takePhoto, isCrop, limit)
                }
            }
        }
        .show()
}

fun selectPayDialog(
    selectPayListener: SelectPayListener
) {
    // The host is BaseActivity.getActivity() rather than a passed activity, so the popup appears
    // over whatever that call returns at this moment.
    XPopup.Builder(BaseActivity.getActivity())
        .asCustom(SelectPayBottomPopup(BaseActivity.getActivity(), selectPayListener)).show()
}

fun videoController(activity: BaseActivity, isLive: Boolean): MyStandardVideoController {
    val controller = MyStandardVideoController(activity)
    // The title is left empty and isLive is forwarded to the default control components.
    controller.addDefaultControlComponent("", isLive)
    return controller
}

fun videoControllerCanFull(
    activity: BaseActivity,
    isLive: Boolean
): StandardVideoController {
    val controller = StandardVideoController(activity)
    controller.addDefaultControlComponent("", false)
    return controller
}

/**
 * Builds an 8-character string of independent digits 0 to 9; leading zeros are kept, e.g.
 * "04719326", so treat it as text, not as a number.
 */
fun generateNumber(): String {
    val sb = StringBuffer()
    val rand = Random()
    for (i in 0 until 8) {
        sb.append(rand.nextInt(10))
    }
    return sb.toString()
}

/**
 * Six-digit variant of generateNumber with the same rules.
 */
fun generateNumber1(): String {
    val sb = StringBuffer()
    val rand = Random()
    for (i in 0 until 6) {
        sb.append(rand.nextInt(10))
    }
    return sb.toString()
}

fun getSeeNum(num: Int): String {
    val nf = NumberFormat.getNumberInstance()
    nf.maximumFractionDigits = 2
    // Counts above 9999 are shown in units of ten thousand, with up to two decimals in the default
    // locale: 12345 becomes 1.2345 and then "1.23w", 10000 gives "1w", while 9999 stays "9999".
    return if (num > 9999) nf.format(num / 10000f) + "w" else num.toString()
}

fun seeXPopOneImage(
    activity: BaseActivity,
    imageView: ImageView,
    url: String
) {
    XPopup.Builder(activity)
        .asImageViewer(
            imageView,
            url,
            false,
            -1,
            -1, 50,
            false,
            object : XPopupImageLoader {
                override fun loadImage(
                    position: Int,
                    uri: Any,
                    imageView: ImageView
                ) {
                    // Glide loads the captured url, not the uri argument, at its original size
                    // instead of the view size.
                    Glide.with(imageView).load(url)
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                        .into(imageView)
                }

                override fun getImageFile(context: Context, uri: Any): File {
                    // submit().get() blocks until the download ends and throws on failure, so this
                    // must not run on the main thread.
                    return Glide.with(context).downloadOnly().load(uri).submit().get()
                }
            }
        )
        .show()

}

/**
 * 检查通知是否开启
 * */
fun checkNotify(activity: BaseActivity) {
    // Nothing is shown when notifications are already allowed; otherwise a confirm popup with an
    // empty title appears, agreeing opens the system notification settings, and refusing only
    // closes it because the cancel listener is null.
    if (!AppUtils.checkNotifySetting(activity)) {
        XPopup.Builder(activity)
            .asConfirm(
                "",
                AppUtils.getString(R.string.string_open_notification),
                AppUtils.getString(R.string.string_refuse),
                AppUtils.getString(R.string.string_agree),
                {
                    AppUtils.startNotificationSetting(activity)
                }, null, false
            ).show()
    }
}

/**
 * 打开分享弹窗
 * */
fun shareDialog(activity: BaseActivity, courseId: Int) {
    // With no cached share courses, the list is fetched first. shareCourse then calls back into
    // this function with isShare = true, but only when the fetched list is not empty.
    if (Globals.shareCourses.isEmpty()) {
        shareCourse(activity, true, courseId)
        return
    } else {
        // With cached courses the popup opens at once; the back key closes it and no shadow
        // background is drawn.
        SharePopup(activity, courseId).apply {
            popupInfo = PopupInfo().apply {
                this.isDismissOnBackPressed = true
                this.hasShadowBg = false
            }
        }.show()
    }
}

fun sharePostUrlPopup(activity: BaseActivity) {
    // Opens the poster/URL share popup, which the back key can close.
    SharePostorUrlPopup(activity).apply {
        popupInfo = PopupInfo().apply {
            this.isDismissOnBackPressed = true
        }
    }.show()
}

/**
 * 获取分享链接
 * */
fun shareCourse(activity: BaseActivity, isShare: Boolean = false, courseId: Int = 0) {
    // The request runs on the io scheduler and results arrive on the main thread, so the popup
    // opened from onSuccess is created on the UI thread.
    RetrofitFactory.INSTANCE.getService(APIService::class.java).shareCourse()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : BaseObserver<ShareCourseBean>() {
            override fun onSuccess(t: BaseResp<ShareCourseBean>) {
                // The cache is cleared and refilled on every success, so it matches the latest
                // response; shareBaseUrl is replaced too, and a failure leaves both as they were.
                Globals.shareCourses.clear()
                Globals.shareCourses.addAll(t.data.shareCourses)
                Globals.shareBaseUrl = t.data.shareBaseUrl
                // The emptiness check keeps shareDialog and shareCourse from calling each other
                // without end when the server returns no courses.
                if (isShare && Globals.shareCourses.isNotEmpty())
                    shareDialog(activity, courseId)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }
        })
}

fun logE(TAG: String, mgs: String) {
}

//权限Uid转化为页面
fun uidToCategoriesPage(uid: Int): Int {
    // Maps the numeric uid to a page index, e.g. 6 gives 5 and 9 gives 1; any uid not listed, such
    // as 5, gives 0.
    return when (uid) {
        2 -> 2  // 启典故事会
        3 -> 3  // 幼少方案
        4 -> 6
        6 -> 5  // 父母必修课
        7 -> 4
        9 -> 1
        else -> 0
    }
}
