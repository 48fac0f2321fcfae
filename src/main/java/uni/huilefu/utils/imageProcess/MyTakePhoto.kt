/*
 * Launches TakePhoto gallery or camera flows with a shared setup, and uploads a local image,
 * handing the resulting URL to a ResultListener. selectPhoto and takePhotograph each build a
 * timestamped temp file URI, switch off TakePhoto's compression, and enable its own album and crop
 * screens, then branch on crop and count. getNetImage works on its own: it posts the file as
 * multipart on an IO thread and reports back on the main thread.
 */
package uni.huilefu.utils.imageProcess

import android.net.Uri
import android.os.Environment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.TakePhotoOptions

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.logE
import uni.huilefu.utils.multipartBody

class MyTakePhoto {
    companion object {
        fun selectPhoto(takePhoto: TakePhoto, isCrop: Boolean = true, limit: Int = 1) {
            // The millisecond timestamp keeps file names distinct across calls, and the temp
            // folder is created on first use.
            val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val imageUri = Uri.fromFile(file)
            takePhoto.onEnableCompress(null, false)

            takePhoto.setTakePhotoOptions(
                TakePhotoOptions.Builder().setWithOwnGallery(true) //exhibit user's own album
                    .setCorrectImage(false) //after take photo,correct image's orientation if picture has been reversed
                    .create()
            )

            var cropOptions = CropOptions.Builder().setWithOwnCrop(true).create()
            if (isCrop) {
                // With limit above 1, the multi-pick calls take no imageUri, so the prepared temp
                // file is a target only for a single cropped pick; for example, limit 3 without
                // crop calls onPickMultiple(3).
                if (limit > 1) {
                    takePhoto.onPickMultipleWithCrop(limit, cropOptions)
                    return
                } else {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions)
                }
            } else {
                if (limit > 1) {
                    takePhoto.onPickMultiple(limit)
                    return
                } else {
                    takePhoto.onPickFromGallery()
                }
            }
        }

        fun takePhotograph(takePhoto: TakePhoto, isCrop: Boolean = true) {
            val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val imageUri = Uri.fromFile(file)
            takePhoto.onEnableCompress(null, false)
            takePhoto.setTakePhotoOptions(
                TakePhotoOptions.Builder().setWithOwnGallery(true) //exhibit user's own album
                    .setCorrectImage(false) //after take photo,correct image's orientation if picture has been reversed
                    .create()
            )
            var cropOptions = CropOptions.Builder().setWithOwnCrop(true).create()

            // Both branches capture into imageUri; isCrop only decides whether the crop screen
            // follows.
            if (isCrop) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions)
            } else {
                takePhoto.onPickFromCapture(imageUri)
            }
        }

        /**
         * Returns an empty string at once; the uploaded URL reaches the caller only through
         * listener when the request completes.
         */
        fun getNetImage(pathImg: String, listener: ResultListener): String {
            val params: MutableMap<String, String> = HashMap()
            // The upload name is the current time in milliseconds plus .jpeg, and it is reused as
            // the multipart file name below.
            params["name"] = "" + System.currentTimeMillis() + ".jpeg"
            logE("takePhoto", "getNetImage   " + pathImg)

            RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .upLoadImage(params, multipartBody(pathImg, params["name"].toString()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String>(BaseActivity.getActivity(), "", true) {
                    override fun onSuccess(t: BaseResp<String>) {
                        // An empty data string triggers neither onSuccess nor onFailure, so the
                        // caller gets no callback at all.
                        if (listener != null && t.data.length > 0) {
                            logE("takePhoto", "getNetImage  Net  ${t.data}")
                            listener.onSuccess(t.data)
                        }

                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // A null error or null message becomes the text "null", because toString
                        // is called on the nullable value.
                        listener.onFailure(e?.message.toString())
                    }
                })

            return ""
        }
    }

    /**
     * Callback pair for getNetImage: onSuccess receives the image URL returned by the server, and
     * onFailure receives the error text.
     */
    interface ResultListener {
        fun onSuccess(imgUrl: String)
        fun onFailure(message: String)
    }
}
