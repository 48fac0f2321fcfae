/*
 * Drives the family consultation screen: each request goes through the shared Retrofit service on
 * an IO thread and delivers results on the main thread, either into LiveData (teacher flag,
 * identity), by opening another screen (group), or into fields read later by the QR-code dialog.
 * The WeChat QR-code flow is stateful: getProfile fills seanImageUrl, createDialog shows it and
 * captures the dialog's image view, setFamilyImage stores a newly chosen local image and draws it
 * into that view, and the upload action turns mFamilyImage into a remote URL passed to
 * updateSeanCode, which then calls getProfile again to refresh the stored code.
 */
package uni.huilefu.viewmodel

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ChuangFuTypeData
import uni.huilefu.bean.FamilyProfileData
import uni.huilefu.bean.NumberGroupData
import uni.huilefu.bean.StatusBean
import uni.huilefu.bean.ZxsUrl
import uni.huilefu.dialog.ShowImageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.FamilyConsultActivity
import uni.huilefu.ui.FunctionNoOpenActivity
import uni.huilefu.ui.MyFamilyNumberGroupActivity
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto
import uni.huilefu.utils.seeXPopOneImage
import uni.huilefu.utils.updateImageDialog

class FamilyConsultViewModel(private val activity: BaseActivity) : ViewModel() {

    /**
     * Filled only by getIdentity; stays unset when that request fails, because onFailure does
     * nothing.
     */
    val identityLV = MutableLiveData<ChuangFuTypeData>()

    fun isTeacher() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .checkTeacher()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(response: BaseResp<Boolean>) {
                    // Posts the server's Boolean into chechTeacher; a failed request leaves the
                    // LiveData unchanged.
                    chechTeacher.postValue(response.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    val chechTeacher = MutableLiveData<Boolean>()

    fun getIdentity() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .chuangFuData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChuangFuTypeData>(BaseActivity.activity, "", true) {
                override fun onSuccess(response: BaseResp<ChuangFuTypeData>) {
                    identityLV.postValue(response.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    fun numberGroup() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .numberGroup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NumberGroupData>(activity, "", true) {
                override fun onSuccess(response: BaseResp<NumberGroupData>) {
                    // A null or empty group list opens the placeholder screen instead of a group
                    // page.
                    val groupList = response.data.groupList
                    if (groupList == null || groupList.isEmpty()) {
                        FunctionNoOpenActivity.getInstance("我的小组", "暂无小组归属")
                        return
                    }
                    // Only index 0 passes the filter, so a list of three groups opens the first
                    // group's page once.
                    groupList.filterIndexed { index, _ -> index == 0 }.forEach { info ->
                        MyFamilyNumberGroupActivity.getInstance(info.groupId, info.groupName)
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    /**
     * Holds the QR code already saved on the server; stays empty until getProfile returns a
     * non-empty wxQrCode.
     */
    private var seanImageUrl = ""
    /**
     * Set by the dialog's select action so that setFamilyImage knows where to draw the chosen
     * picture.
     */
    var familyImageIV: ImageView? = null
    /**
     * Path of the image most recently chosen through setFamilyImage; once set, it takes precedence
     * over seanImageUrl for preview and is the only image that gets uploaded.
     */
    var mFamilyImage = ""

    fun createDialog() {
        updateImageDialog(activity,
            "选择微信二维码",
            seanImageUrl,
            { imageView ->
                if (activity is FamilyConsultActivity) {
                    // Photo picking only starts when the host is a FamilyConsultActivity that has
                    // a take-photo helper; the image view is still recorded either way.
                    activity.getTakePhoto()?.let { takePhoto ->
                        MyTakePhoto.selectPhoto(takePhoto)
                    }
                }
                familyImageIV = imageView
            },
            { imageView ->
                if (mFamilyImage.isNotEmpty() || seanImageUrl.isNotEmpty()) {
                    // Previews the local choice if there is one, else the saved server code; with
                    // both empty nothing opens.
                    seeXPopOneImage(
                        BaseActivity.activity,
                        imageView,
                        if (mFamilyImage.isNotEmpty()) mFamilyImage else seanImageUrl
                    )
                }
            },
            {
                // The upload action does nothing until an image has been chosen; on success the
                // returned remote URL is saved through updateSeanCode, while failure is silently
                // ignored.
                if (mFamilyImage.isNotEmpty()) {
                    MyTakePhoto.getNetImage(mFamilyImage, object : MyTakePhoto.ResultListener {
                        override fun onSuccess(imgUrl: String) {
                            updateSeanCode(imgUrl)
                        }

                        override fun onFailure(message: String) {

                        }

                    })
                }
            },
            null)?.apply {
            show()
        }
    }

    class FamilyConsultViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a FamilyConsultViewModel, so the cast is only valid
         * when that class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FamilyConsultViewModel(
                activity
            ) as T
        }
    }

    //更新图片
    fun updateSeanCode(imageUrl: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .updateScanCode(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(UpdateSeanCode(imageUrl)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>() {
                override fun onSuccess(response: BaseResp<StatusBean>) {
                    // Refreshes seanImageUrl from the server so that the next dialog shows the
                    // newly saved code.
                    getProfile()
                    ToastUtil.showShortToast(response.message)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast("失败")
                }
            })
    }

    /**
     * Gson serializes this into the JSON request body as an object carrying the wxQrCode field.
     */
    inner class UpdateSeanCode(val wxQrCode: String)

    //获取完成的信息
    fun getProfile() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyProfileData>() {
                override fun onSuccess(response: BaseResp<FamilyProfileData>) {
                    // An empty wxQrCode keeps the previous value instead of clearing it.
                    if (response.data.wxQrCode.isNotEmpty()) {
                        seanImageUrl = response.data.wxQrCode
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })
    }

    //展示微信二维码
    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZxsUrl>(activity, "", true) {
                override fun onSuccess(response: BaseResp<ZxsUrl>) {
                    // Shows the server's QR code URL, or a fixed fallback image when the server
                    // returns an empty string.
                    ShowImageDialog(
                        activity,
                        if (response.data.wxQrCodeUrl.isNotEmpty()) {
                            response.data.wxQrCodeUrl
                        } else {
                            "https://cdn.example/image/comcode.jpg"
                        }
                    ).apply { popupInfo = PopupInfo() }.show()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })
    }

    //设置照片地址
    fun setFamilyImage(familyImage: String) {
        mFamilyImage = familyImage
        // If the select action has not yet run, only mFamilyImage is updated and nothing is drawn.
        familyImageIV?.apply {
            GlideUtil.loadImage(activity, familyImage, this)
        }
    }

}
