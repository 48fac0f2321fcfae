/*
 * Shows two long images whose URLs arrive as intent extras and lets the user share a picture of
 * the card that holds them to WeChat. The COURSE_NAME and COURSE_BIREF extras are handed to
 * GlideUtil as image sources, and each load callback scales its image to the screen width minus a
 * margin. Each callback writes its scaled height into topHeight or bottomHeight. The share button
 * set up in setTitle reads those two fields only when tapped, so the capture size depends on which
 * images have finished loading by then.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import androidx.cardview.widget.CardView
import kotlinx.android.synthetic.main.activity_mom_live_actiivty.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BitmapListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.WeChatShare
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.ImagePostUtil
import uni.huilefu.utils.visible

class MomLiveActiivty : BaseActivity() {

    /**
     * Scaled pixel heights written by the image callbacks; each stays 0 while its image is loading
     * or when its extra is null or empty, and their sum sets the capture height.
     */
    private var topHeight = 0
    private var bottomHeight = 0

    companion object {
        const val TITLE = "TITLE"
        const val COURSE_NAME = "COURSE_NAME"
        const val COURSE_BIREF = "COURSE_BIREF"
        /**
         * Starts this screen instead of returning an instance; the value is whatever startActivity
         * returns.
         */
        fun getInstance(title: String, courseName: String, courseBiref: String) = activity.startActivity(
            Intent(activity, MomLiveActiivty::class.java).apply {
                putExtra(TITLE, title)
                putExtra(COURSE_NAME, courseName)
                putExtra(COURSE_BIREF, courseBiref)
            })
    }

    override fun setLayoutId(): Int = R.layout.activity_mom_live_actiivty

    override fun setTitle(): String {
        baseRightImg.let {
            it.visible()
            it.setImageResource(R.mipmap.share)
            it.click {
                // 截取两张图片所在的卡片并分享到微信
                val cvImage = findViewById<CardView>(R.id.cvImage)
                // Capture height is the sum of both scaled heights, e.g. 996 + 3984 = 4980; a null
                // bitmap skips sharing.
                ImagePostUtil.getViewBitmap(cvImage, topHeight + bottomHeight)?.run {
                    WeChatShare.shareBitmap(activity, this, width, height, 1)
                }
            }
        }
        // Non-null assertion: a caller that omits the TITLE extra makes this throw.
        return intent.getStringExtra(TITLE)!!
    }

    override fun initView() {

        if (!intent.getStringExtra(COURSE_NAME).isNullOrEmpty()) {
            GlideUtil.loadLongImage(activity, intent.getStringExtra(COURSE_NAME), ivTop, object :
                BitmapListener {
                override fun onBitmap(bitmap: Bitmap) {
                    ivTop.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28F)
                    // Multiplying before dividing keeps integer precision, e.g. width 996 and a
                    // 750x3000 bitmap give 3000 * 996 / 750 = 3984.
                    topHeight = (bitmap.height * ivTop.layoutParams.width) / bitmap.width
                    ivTop.layoutParams.height = topHeight
                }
            })
        }
        if (!intent.getStringExtra(COURSE_BIREF).isNullOrEmpty()) {
            GlideUtil.loadLongImage(activity, intent.getStringExtra(COURSE_BIREF), ivBottom, object :
                BitmapListener {
                override fun onBitmap(bitmap: Bitmap) {
                    ivBottom.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28F)
                    bottomHeight = (bitmap.height * ivBottom.layoutParams.width) / bitmap.width
                    ivBottom.layoutParams.height = bottomHeight
                }
            })
        }
    }

    override fun wingetListener() {

    }
}
