/*
 * Displays a shareable poster made from an image URL passed as an extra, the user's avatar and
 * name from Globals, and a QR code built from a URL fetched by the wxCode request. initView sizes
 * the card, fills in the static parts and starts the QR request. The QR bitmap arrives
 * asynchronously and is set on ivScan. The share button renders the cvImage card to a bitmap at
 * the fixed HEIGHT and passes it to WeChatShare. A missing image URL ends the screen before any of
 * this happens.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WxCodeData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.WeChatShare
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.ImagePostUtil

class PostFriendDetailActivity : BaseActivity() {

    companion object {

        /**
         * The height is computed once from the available width at a 995:688 ratio, using integer
         * math. For example, with a 1080 px screen and 28 dp equal to 84 px: (1080 − 84) × 995 /
         * 688 = 991020 / 688 = 1440.
         */
        private val HEIGHT = (AppUtils.screenWidth() - AppUtils.dp2px(28f)) * 995 / 688

        private const val IMAGE_URL = "IMAGE_URL"
        fun getInstance(imageUrl: String) {
            val intent = Intent(activity, PostFriendDetailActivity::class.java)
            intent.putExtra(IMAGE_URL, imageUrl)
            activity.startActivity(intent)
        }
    }


    override fun setTitle(): String {
        return "我的海报"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_post_friend_detail
    }

    override fun initView() {

        val imageUrl = intent.getStringExtra(IMAGE_URL)
        // A null or empty URL shows a toast, finishes the screen and returns, so no views are
        // filled and no QR request is made.
        if (imageUrl.isNullOrEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            finish()
            return
        }
        val rlImage = findViewById<RelativeLayout>(R.id.rlImage)
        // This uses the same width and ratio as HEIGHT, so the on-screen card and the shared
        // bitmap share one size.
        rlImage.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        rlImage.layoutParams.height = rlImage.layoutParams.width * 995 / 688


        GlideUtil.loadImage(activity, intent.getStringExtra(IMAGE_URL), findViewById<ImageView>(R.id.ivImage))
        // With an empty avatar string, the ivHead view keeps whatever the layout supplies.
        if (Globals.USER_AVATAR.isNotEmpty()) {
            GlideUtil.loadCircleImage(activity, Globals.USER_AVATAR, findViewById<ImageView>(R.id.ivHead))
        }
        findViewById<TextView>(R.id.tvName).text = Globals.USER_NAME

        // Until this request completes and the encoder runs, ivScan holds no generated code, so an
        // earlier share captures the card without it.
        loadWxCode()
    }

    override fun wingetListener() {


        findViewById<TextView>(R.id.sharePost).setOnClickListener {

            // A null bitmap means the share button does nothing.
            val imageBitmap = ImagePostUtil.getViewBitmap(findViewById<CardView>(R.id.cvImage), HEIGHT)
            if (imageBitmap != null) {
                WeChatShare.shareBitmap(
                    activity,
                    imageBitmap,
                    imageBitmap.width,
                    imageBitmap.height,
                    1
                )
            }

        }

    }


    private fun loadWxCode() {
        // The request runs on the IO scheduler, and the callback is delivered on the main thread.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wxCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WxCodeData>() {
                override fun onSuccess(t: BaseResp<WxCodeData>) {

                    if (t.data.url.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }

                    // Encode the returned URL as a QR code off the main thread
                    val observable = Observable.just(t.data.url)
                    // The URL is encoded at 40 dp with black modules, and the launcher icon is
                    // passed as the logo bitmap. The work runs on a new thread, and the result is
                    // set on ivScan on the main thread.
                    observable.map { string ->
                        QRCodeEncoder.syncEncodeQRCode(
                            string,
                            BGAQRCodeUtil.dp2px(activity, 40.0f),
                            Color.BLACK,
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        )
                    }
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { bitmap -> findViewById<ImageView>(R.id.ivScan).setImageBitmap(bitmap) }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }


}
