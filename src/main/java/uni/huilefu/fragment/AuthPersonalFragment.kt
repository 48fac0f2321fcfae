/*
 * Runs a personal verification form that collects a name, ID number, phone number, SMS code and a
 * photo of each side of an ID card, then hands them all to AuthPersonalViewModel. Tapping a card
 * image records which side is wanted and opens a photo dialog. The TakePhoto library later calls
 * takeSuccess, which asks the view model to upload the photo under that side flag. The view
 * model's positiveImgLV and negativeImgLV observers store the returned strings and display them.
 * Permission requests and activity results are forwarded to TakePhoto so it can finish a pending
 * capture.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_auth_personal.*
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.selectOneForPhotoDialog
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.AuthPersonalViewModel

class AuthPersonalFragment : BaseFragment(), TakePhoto.TakeResultListener, InvokeListener {

    private lateinit var mViewModel: AuthPersonalViewModel

    /**
     * 标记 是 正面还是反面
     *  0 =》 正面
     *  1 =》 反面
     */
    private var positiveOrNegative: Int = 0

    /**
     * Created lazily by getTakePhoto and wrapped in a TakePhotoInvocationHandler proxy, so each
     * capture call is routed through invoke for a permission check first.
     */
    private var takePhoto: TakePhoto? = null
    /**
     * Kept only when invoke reports WAIT, so that onRequestPermissionsResult can resume the
     * pending photo call.
     */
    private var invokeParam: InvokeParam? = null
    /**
     * Set only by the positiveImgLV observer, and likewise mNegativeImg by negativeImgLV; while
     * either is empty, submit shows a toast instead of sending.
     */
    private var mPositiveImg: String = ""
    private var mNegativeImg: String = ""

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(AuthPersonalViewModel::class.java)
    }

    override fun wingetListener() {
        iv_id_positive.click {
            // Must be set before the dialog opens, because takeSuccess fires later and reads this
            // flag to decide which side the photo is.
            positiveOrNegative = 0
            (activity as BaseActivity).selectOneForPhotoDialog(getTakePhoto()!!)
        }

        iv_id_negative.click {
            positiveOrNegative = 1
            (activity as BaseActivity).selectOneForPhotoDialog(getTakePhoto()!!)
        }

        but_submit.click {
            // All four text fields and both image strings must be non-empty; the text is trimmed
            // only when it is passed on.
            if (tv_personal_name.text.isNotEmpty()
                    && tv_personal_id.text.isNotEmpty()
                    && tv_personal_phone.text.isNotEmpty()
                    && tv_personal_code.text.isNotEmpty()
                    && mPositiveImg.isNotEmpty()
                    && mNegativeImg.isNotEmpty()
            ) {

                // Arguments go as name, phone, code, front image, back image, then ID number last,
                // which is not the order of the check above.
                mViewModel.authPersonal(
                        (activity as BaseActivity),
                        tv_personal_name.text.toString().trim(),
                        tv_personal_phone.text.toString().trim(),
                        tv_personal_code.text.toString().trim(),
                        mPositiveImg,
                        mNegativeImg,
                        tv_personal_id.text.toString().trim()
                )
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please))
            }
        }

        tvCountDown.click {
            // Passes the phone and countdown views themselves, not their text, to the view model.
            mViewModel.getPhoneCode((activity as BaseActivity), tv_personal_phone, tvCountDown)
        }
    }

    override fun onObserve() {
        super.onObserve()
        // Fires after an upload posts its result; the value is kept for submit and also loaded
        // into the matching card image.
        mViewModel.negativeImgLV.observe(this, Observer {
            mNegativeImg = it
            GlideUtil.loadImage(activity, it, iv_id_negative)
        })
        mViewModel.positiveImgLV.observe(this, Observer {
            mPositiveImg = it
            GlideUtil.loadImage(activity, it, iv_id_positive)
        })
    }

    override fun setLayoutId(): Int = R.layout.fragment_auth_personal

    override fun lazyLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.clearAll()
    }

    override fun takeSuccess(result: TResult?) {
        // A null result, image or path drops the photo without a message; otherwise the current
        // positiveOrNegative decides the side.
        result?.image?.originalPath?.let {
            mViewModel.upLoadImage(positiveOrNegative, it)
        }
    }

    /**
     * A cancelled or failed capture leaves the previous image and string unchanged.
     */
    override fun takeCancel() {
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type: PermissionManager.TPermissionType = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        // WAIT means a permission request is outstanding, and its answer arrives in
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getTakePhoto()?.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, TakePhoto never receives the camera or gallery result, and
        // takeSuccess would not be called.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
    }

    private fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type: PermissionManager.TPermissionType = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands back the saved invokeParam so that a granted permission lets the pending capture
        // continue.
        PermissionManager.handlePermissionsResult(this.activity, type, invokeParam, this)
    }

}
