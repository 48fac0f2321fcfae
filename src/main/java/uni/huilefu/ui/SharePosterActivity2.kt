/*
 * Lays out a static share poster. The background bitmap is fetched asynchronously, and its
 * callback sizes the parent card to the image's aspect ratio. The other views get fixed pixel
 * sizes and translationY offsets right away. The user's avatar from Globals.USER_AVATAR is drawn
 * circular, and the cover is kept at a 750:450 ratio. The screen registers no listeners.
 */
package uni.huilefu.ui

import kotlinx.android.synthetic.main.activity_share_poster2.*
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class SharePosterActivity2 : BaseActivity() {


    override fun setTitle(): String {
        return "分享海报"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_share_poster2
    }

    override fun initView() {
        // The parent card is resized later, in loadUrl's callback, while the offsets below apply
        // immediately. Those offsets are raw pixels, not dp, so where views land on the poster
        // varies with screen density.
        loadUrl("https://static-one.example/apk/image/t-hb-6.png")
        ivName.textSize = 20f
        ivName.translationY = 255f

        tvDec.textSize = 16f
        tvDec.translationY = 340f

        ivHead.layoutParams.width = 185
        ivHead.layoutParams.height = 185
        ivHead.translationY = 60f

        GlideUtil.loadCircleImage(
                activity,
                Globals.USER_AVATAR,
                ivHead
        )

        // Width is the screen width minus 110dp, and height keeps the 450/750 ratio. For example,
        // 900 px wide gives 900*450/750 = 540 px. Multiplying before dividing keeps integer
        // precision.
        cvCover.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(110f)
        cvCover.layoutParams.height = cvCover.layoutParams.width * 450 / 750
        cvCover.translationY = 490f

        GlideUtil.loadImage(
                activity,
                "https://static-two.example/image/75cbc3eb09339c25c7926f33f9f4673.jpg",
                ivCover
        )

        tvCourse.translationY = 1100f
        tvCourse.textSize = 15f

        ivScan.layoutParams.width = 200
        ivScan.layoutParams.height = 200
        ivScan.translationY = 1190f

        tvExpand.translationY = 1400f


    }

    override fun wingetListener() {

    }

    //加载图片,按图片宽高比设置海报尺寸
    private fun loadUrl(url: String) {
        // Width is the screen width minus 60dp, and height is width times bitmap height over
        // bitmap width. For example, width 1020 with a 750x1334 bitmap gives 1020*1334/750 = 1814
        // after integer division.
        GlideUtil.getBitmap(activity, url) {
            cvParent.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(60f)
            cvParent.layoutParams.height = cvParent.layoutParams.width * it?.height!! / it!!.width
            ivImage.setImageBitmap(it)
        }
    }
}
