/*
 * Lets the user pick an image from the gallery or capture one with the camera through the
 * TakePhoto library, then uploads each result. Both buttons create a millisecond-timestamped .jpg
 * path under external storage /temp, turn compression off, apply the shared gallery and correction
 * options and start a crop to 800 × 800. The library calls back into takeSuccess, takeFail or
 * takeCancel; on success every returned image is sent as a multipart upload, and the server reply
 * or error is only logged. The class is open so other screens can extend it.
 */
package uni.huilefu.ui

import android.net.Uri
import android.os.Bundle
import android.os.Environment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_take_photo.*

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoActivity
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TakePhotoOptions

import uni.huilefu.R
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.multipartBody

open class HKTakePhotoActivity : TakePhotoActivity() {
    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)

        but_select_photo.click {
            // The gallery path creates the file and starts picking on the UI thread. The capture
            // path below runs on the click's thread.
            runOnUiThread {
                val file = File(
                    Environment.getExternalStorageDirectory(),
                    "/temp/" + System.currentTimeMillis() + ".jpg"
                )
                // Creates the /temp directory on first use so the library has somewhere to write
                // the picked or cropped image.
                if (!file.parentFile.exists()) file.parentFile.mkdirs()
                val imageUri = Uri.fromFile(file)
                // The same setup runs before both actions: compression off, then the options from
                // configTakePhotoOption, then the crop options.
                takePhoto.onEnableCompress(null, false) //设置不压缩
                configTakePhotoOption(takePhoto)
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions)
            }
        }

        but_take_photo.click {
            val file = File(
                Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg"
            )
            // Same path rule as the gallery branch: a new file name per tap, named by the current
            // millisecond.
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            val imageUri = Uri.fromFile(file)
            takePhoto.onEnableCompress(null, false) //设置不压缩
            configTakePhotoOption(takePhoto)
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions)
        }

    }

    /**
     * Builds fresh options on each call and hands them to the given TakePhoto instance, so both
     * buttons end up with the same settings.
     */
    private fun configTakePhotoOption(takePhoto: TakePhoto) {//设置TakePhotoOptions.Builder
        val builder = TakePhotoOptions.Builder()
        //设置是否使用自己的照片库
        builder.setWithOwnGallery(true)
        //设置拍照或者裁剪后图片是否做矫正
        builder.setCorrectImage(false)
        //将builder的配置设置到takePhoto
        takePhoto.setTakePhotoOptions(builder.create())
    }

    /**
     * A getter rather than a stored value, so each access builds a new CropOptions with an 800 ×
     * 800 output.
     */
    private val cropOptions: CropOptions
        private get() {
            val builder = CropOptions.Builder()
            builder.setOutputX(800).setOutputY(800)
            builder.setWithOwnCrop(false)
            return builder.create()
        }

    override fun takeCancel() { //取消拍照
        super.takeCancel()
        logE(TAG, "takeCancel------")
    }

    override fun takeFail(result: TResult?, msg: String?) { //拍照或者裁剪出错后
        super.takeFail(result, msg)
        logE(TAG, "takeFail------")
    }

    /**
     * Starts one upload per returned image, all running at the same time; nothing is shown to the
     * user, and only the log records the results.
     */
    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)

        result.images.forEach() {
            // The map is sent as request fields and its "name" value, the current millisecond plus
            // ".jpeg", is also the part's file name.
            var map = HashMap<String, String>()
            map["name"] = System.currentTimeMillis().toString() + ".jpeg"
            RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .upLoadImage(
                    map,
                    it.originalPath.multipartBody(map["name"].toString())
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String>() {
                    override fun onSuccess(t: BaseResp<String>) {
                        logE("www", "请求过来的数据 " + t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        logE("www", e?.message.toString())
                    }
                })
        }
        // Logs how many images came back, right after starting their uploads and before any of
        // them finishes.
        logE(TAG, result.images.size.toString() + "------")
    }
}
