/*
 * Shows an invite poster sized to three quarters of the screen width, holding an optional
 * background image from the launch intent, the user's shortened name and a QR code built from a
 * URL the server returns. getInstance stores the image URL as an intent extra, and initView reads
 * it back. setTitle also wires two top-bar actions: one opens InviteFriendsActivity for logged-in
 * users, the other snapshots rlParent for WeChat sharing. The QR URL is fetched on an IO thread
 * and encoded on a new thread, and the bitmap is set on the main thread.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Color

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invite_friend.*

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WxCodeData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.isLogin
import uni.huilefu.utils.visible
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.WeChatShare
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.ImagePostUtil

/**
 * 邀请好友
 */
class InviteFriendActivity : BaseActivity() {
    companion object {
        /**
         * Integer division truncates before tripling: a 1081 px screen gives 1081 / 4 = 270, so
         * WIDTH = 810.
         */
        private val WIDTH = AppUtils.screenWidth() / 4 * 3
        /**
         * Keeps the poster at a fixed 1080:2439 proportion; with WIDTH 810, 810 * 2439 / 1080 =
         * 1829 after truncation, and the share snapshot uses this same height.
         */
        val HEIGHT = WIDTH * 2439 / 1080

        private const val IMAGE_URL = "IMAGE_URL"

        /**
         * The empty default makes initView skip the background image load.
         */
        fun getInstance(imageUrl: String = "") {
            val intent = Intent(activity, InviteFriendActivity::class.java)
            intent.putExtra(IMAGE_URL, imageUrl)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_friend
    }

    override fun setTitle(): String {
        baseRightTxt2.visible()
        baseRightTxt2.text = AppUtils.getString(R.string.string_invite_code)
        baseRightTxt2.click {
            // When isLogin() returns false the click does nothing here.
            if (!isLogin()) {
                return@click
            }
            val intent = Intent(activity, InviteFriendsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        baseRightImg.visible()
        baseRightImg.setImageResource(R.mipmap.share)
        baseRightImg.click {
            // Captures the poster layout as a bitmap; a null result means nothing is shared.
            val bitmap = ImagePostUtil.getViewBitmap(rlParent, HEIGHT)
            if (bitmap != null) {
                WeChatShare.shareBitmap(activity, bitmap, bitmap.width, bitmap.height, 1)
            }
        }
        return AppUtils.getString(R.string.string_my_invite_friends)
    }

    override fun initView() {
        rlParent.layoutParams.width = WIDTH
        rlParent.layoutParams.height = HEIGHT
        val imageUrl = intent.getStringExtra(IMAGE_URL)
        if (!imageUrl.isNullOrEmpty()) {
            GlideUtil.loadImage(activity, intent.getStringExtra(IMAGE_URL), ivPost)
        }

        loadWxCode()
    }

    override fun onResume() {
        super.onResume()
        //显示用户名
        val userName = Globals.USER_NAME
        if (!userName.isNullOrEmpty()) {
            // Keeps at most the first three characters, so "abcdef" becomes "abc专属" and "ab"
            // becomes "ab专属"; because this runs in onResume, the label refreshes each time the
            // screen returns.
            val nickName = when {
                userName.length > 3 -> userName.substring(0, 3) + "专属"
                else -> userName + "专属"
            }
            tvName.text = nickName
        }
    }

    override fun wingetListener() {

    }

    //获取用户二维码
    private fun loadWxCode() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).wxCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<WxCodeData>() {
                    override fun onSuccess(t: BaseResp<WxCodeData>) {
                        //合成二维码
                        if (t.data.url.isNullOrEmpty()) {
                            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                            return
                        }
                        // Encodes a 50 dp QR code off the main thread; only the setImageBitmap
                        // call runs on the main thread.
                        Observable.just(t.data.url)
                                .map { url -> QRCodeEncoder.syncEncodeQRCode(url, BGAQRCodeUtil.dp2px(activity, 50.0f), Color.BLACK) }
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { bitmap -> ivInvite.setImageBitmap(bitmap) }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }
}
