/*
 * Shows a detail screen built from launch extras: a title, a long image, an optional looping video
 * and an optional sign-up button. getInstance packs the extras. setTitle reads the title and
 * button flag and wires the button to a form dialog, and initView loads the image and video. A
 * submitted form goes through upMessage, and the lifecycle overrides drive the same video view
 * found by id.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.MillionSpeech2
import uni.huilefu.dialog.MillionSpeechDialog2
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class LoveMyHomeActivity2 : BaseActivity() {
    /**
     * Set by the image loader's callback once the long image's bitmap is ready; null until then.
     */
    private var mBitmap: Bitmap? = null

    override fun setLayoutId() = R.layout.activity_ilive_my_home2

    override fun setTitle(): String {
        val signUp = findViewById<TextView>(R.id.tvSignUp)
        // The flag defaults to false, so the button is hidden unless the launcher asked for it.
        if (!intent.getBooleanExtra(IS_BUTTON, false)) {
            signUp.gone()
        }else{
            signUp.visible()
        }
        // The listener is attached even when the button is hidden; each click builds and shows a
        // new dialog.
        signUp.click{
        MillionSpeechDialog2(getActivity()) { dialog, name, phone, address, work, sex, whyStudy ->
            upMessage(dialog, MillionSpeech2(name, phone, address, work, sex, whyStudy))
        }.apply {
            // Touching outside must not close the form and lose typed input; in this code the
            // dialog is dismissed only in upMessage's success callback.
            popupInfo = PopupInfo().apply {
                isDismissOnTouchOutside = false
            }
        }
        .show()
        }
        // A missing title extra becomes an empty title instead of null.
        return intent.getStringExtra(TITLE) ?: ""
    }

    override fun initView() {
        GlideUtil.loadLongImage(this, intent.getStringExtra(IMAGE_URL), findViewById(R.id.ivImage),object :
            BitmapListener {
            override fun onBitmap(bitmap: Bitmap) {
                mBitmap = bitmap
            }
        })

        val videoView = findViewById<VideoView<*>>(R.id.videoView)
        // Without a video URL the player is hidden and setup stops here; the image has already
        // been requested above.
        if (intent.getStringExtra(VIDEO_URL).isNullOrEmpty()) {
            videoView.gone()
            return
        }
        videoView.visible()
        videoView.setLooping(true)
        // The height below multiplies before dividing to keep integer precision: a 1080 px wide
        // screen gives 1080 * 1080 / 1920 = 607 px.
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Keep a 16:9 aspect ratio at full screen width
        videoView.layoutParams.height = (videoView.layoutParams.width * 1080) / 1920
        videoView.setUrl(intent.getStringExtra(VIDEO_URL))
        videoView.setVideoController(videoControllerCanFull(getActivity(), false))
        videoView.start()

    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView<*>>(R.id.videoView)?.resume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<VideoView<*>>(R.id.videoView)?.pause()
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView<*>>(R.id.videoView)?.release()
    }

    override fun wingetListener() {
    }

    /** Sends the sign-up form as LoveMyHomeActivity.upMessage does; the dialog closes once the server has it. */
    private fun upMessage(dialog: MillionSpeechDialog2, form: MillionSpeech2) {
        // The form is serialised to JSON with Gson; the request runs on the IO scheduler and its
        // result is delivered on the main thread, where the dialog and toast are touched.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .millionSpeech2(RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(form)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<String>) {
                    dialog.dismiss()
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_sing_success))
                }
            })
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val IMAGE_URL = "IMAGE_URL"
        private const val VIDEO_URL = "VIDEO_URL"
        private const val COURSE_ID = "COURSE_ID"
        private const val IS_BUTTON= "IS_BUTTON"
        /**
         * Starts the screen from whatever getActivity() returns; callers must pass isButton = true
         * to show the sign-up button.
         */
        fun getInstance(title: String, imageUrl: String, videoUrl: String, courseId: String,isButton:Boolean = false) {
            getActivity().startActivity(Intent(getActivity(), LoveMyHomeActivity2::class.java).apply {
                putExtra(TITLE, title)
                putExtra(IMAGE_URL, imageUrl)
                putExtra(VIDEO_URL, videoUrl)
                putExtra(COURSE_ID, courseId)
                putExtra(IS_BUTTON, isButton)
            })
        }
    }
}
