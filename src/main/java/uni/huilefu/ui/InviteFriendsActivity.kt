/*
 * Shows the user's invite code as text and as a 150 dp QR code, both taken from
 * Globals.USER_GENERALIZE_CODE when initView runs. wingetListener adds two actions: passing the
 * code to AppUtils.copeTxt, and saving a snapshot of ll_invite_code as a JPEG. Both the copy
 * action and QR creation first check that the code is non-empty and show a toast otherwise.
 */
package uni.huilefu.ui

import android.graphics.Color

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invite_friends.*

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.ImagePostUtil

/**
 * 邀请码
 */
class InviteFriendsActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_invite_code)
    }

    override fun initView() {
        createQRCode()
    }

    override fun wingetListener() {
        //复制邀请码
        tv_copy_invite.click {
            // An empty code toasts an error and copies nothing.
            if (Globals.USER_GENERALIZE_CODE.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_cope_err))
                return@click
            }
            AppUtils.copeTxt(Globals.USER_GENERALIZE_CODE)
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_cope))
        }
        //保存图片
        tv_save_image.click {
            saveImage()
        }
    }

    fun createQRCode() {
        val url = Globals.USER_GENERALIZE_CODE
        // After this toast, the code text and QR image stay unset.
        if (url.isNullOrEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        tv_invite_code.text = Globals.USER_GENERALIZE_CODE
        // Encoding runs on a new thread and the bitmap is set back on the main thread.
        Observable.just(Globals.USER_GENERALIZE_CODE)
                .map { url -> QRCodeEncoder.syncEncodeQRCode(url, BGAQRCodeUtil.dp2px(activity, 150.0f), Color.BLACK) }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap -> iv_invite_code.setImageBitmap(bitmap) }
    }

    private fun saveImage() {
        // A null snapshot skips saving and shows no toast at all.
        val bitmap = ImagePostUtil.getLinearLayoutBitmap(ll_invite_code)
        if (bitmap != null) {
            // The file name is the current millisecond count plus ".jpeg"; the boolean result
            // picks the success or failure toast.
            val result = ImagePostUtil.saveBitmap(activity, "${System.currentTimeMillis()}.jpeg", bitmap)
            if (result) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_save_success))
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_save_fail))
            }
        }
    }
}
