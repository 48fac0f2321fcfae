/*
 * Shows a long image and an optional looping video, configured only by the intent extras that
 * getInstance writes. setTitle reads these extras to show or hide a share icon and a sign-up
 * button, and it returns the screen title. The sign-up dialog shares mBitmap, which is filled only
 * when the image loader's callback fires, so a share before that passes null. upMessage posts a
 * JSON form built from its arguments and closes the given dialog on success. The video is resumed
 * in onResume, paused in onStop and released in onDestroy.
 */
package uni.huilefu.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap

import com.dueeeke.videoplayer.controller.BaseVideoController
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ilive_my_home.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.MillionSpeech
import uni.huilefu.dialog.MillionSpeechDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.WeChatShare
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.glide.GlideUtil

/**
 *  爱在我家
 */
class LoveMyHomeActivity : BaseActivity() {
    /**
     * This is written by the GlideUtil callback in initView and read by the share action in the
     * sign-up dialog.
     */
    private var mBitmap: Bitmap? = null

    companion object {

        /**
         * These are intent extra keys. getInstance writes them, and setTitle and initView read
         * them back.
         */
        private const val TITLE = "TITLE"
        private const val IMAGE_URL = "IMAGE_URL"
        private const val VIDEO_URL = "VIDEO_URL"
        private const val IS_SHARE = "IS_SHARE"
        private const val IS_BUTTON = "IS_BUTTON"

        /**
         * isButton and isShare default to false, which matches the defaults used when they are
         * read. Callers that omit them get no share icon and no sign-up button.
         */
        fun getInstance(title: String, imageUrl: String, videoUrl: String, isButton: Boolean = false, isShare: Boolean = false) {
            val intent = Intent(activity, LoveMyHomeActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(IMAGE_URL, imageUrl)
            intent.putExtra(VIDEO_URL, videoUrl)
            intent.putExtra(IS_SHARE, isShare)
            intent.putExtra(IS_BUTTON, isButton)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        baseRightImg.apply {
            if (intent.getBooleanExtra(IS_SHARE, false)) {
                visible()
                setImageResource(R.mipmap.share)
                click {
                    // The share title uses the COURSE_TITLE extra if it is present. getInstance
                    // never sets that extra, so launches through it fall back to TITLE.
                    WeChatShare.shareWeb(activity,"https://web.example/wxgh/#/familyBuild/courseinfo1" , "示例课堂", intent.getStringExtra("COURSE_TITLE") ?: intent.getStringExtra(TITLE), 1)
                }
            }
        }

        tvSignUp.apply {
            if (intent.getBooleanExtra(IS_BUTTON, false)) {
                visible()
            }else{
                gone()
            }
            // The click handler is attached even when the button is gone, but a gone view cannot
            // be tapped.
            click {
                AlertDialog.Builder(this@LoveMyHomeActivity).setMessage("生活不是一种选择，生活就像是感情一样，爱了就不要轻言放弃，过不好，就改变，就是这样直接，简单，只要你去做了，就会变的更加精彩。分享一种生活，是示例课堂课程的态度，更是生命的态度。示例课堂，为您的精彩人生增彩添翼！")
                    .setPositiveButton("参与分享") { _, _ ->
                        WeChatShare.shareImage(this@LoveMyHomeActivity, mBitmap, 0)
                    }.setNegativeButton("取消", null).create().show()
            }
        }
        // If the TITLE extra is missing, the title is an empty string.
        return intent.getStringExtra(TITLE) ?: ""
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_ilive_my_home
    }

    override fun wingetListener() {

    }

    override fun initView() {

        GlideUtil.loadLongImage(this, intent.getStringExtra(IMAGE_URL), ivImage, object : BitmapListener {
            override fun onBitmap(bitmap: Bitmap) {
                mBitmap=bitmap
            }
        })

        val vppUrl: String? = intent.getStringExtra(VIDEO_URL)
        videoView.apply {
            // A null or empty URL hides the player, so no controller is set and playback is never
            // started.
            if (vppUrl.isNullOrEmpty()) {
                gone()
            } else {
                visible()
                setLooping(true)
                layoutParams.width = AppUtils.screenWidth()
                // The height uses a 1920:1080 ratio with integer division. For example, a width of
                // 1080 gives 1080*1080/1920 = 607.
                layoutParams.height = layoutParams.width * 1080 / 1920
                setUrl(intent.getStringExtra(VIDEO_URL))
                setVideoController(videoControllerCanFull(activity, false) as BaseVideoController)
                start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses in onStop rather than onPause, so it keeps running while the activity is
        // only partly covered.
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Here the player is released after the base class teardown.
        videoView?.release()
    }

    internal fun upMessage(dialog: MillionSpeechDialog, name: String, phone: String, address: String, work: String, age: String) {
        // The form is serialized to JSON with Gson. The request runs on the io scheduler, and the
        // result is handled on the Android main thread.
        RetrofitFactory
            .INSTANCE
            .getService(APIService::class.java)
            .millionSpeech(RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(MillionSpeech(name, phone, address, work, age)).toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                // A failure does nothing here, so the dialog stays open and no message is shown.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<String>) {
                    // On success the dialog is dismissed first, and then a short toast confirms
                    // the sign-up.
                    dialog.dismiss()
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_sing_success))
                }
            })
    }
}
