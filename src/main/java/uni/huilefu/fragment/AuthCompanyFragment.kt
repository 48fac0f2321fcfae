/*
 * Collects a company name, number and main business from three text fields, plus a licence photo,
 * and submits them through AuthCompanyViewModel. Tapping the licence image opens a TakePhoto
 * picker. The picked file's path goes to the view model's upload, and the URL it posts on imgUrlLV
 * becomes mLicenseImg and is shown in that same image view. Saved state, activity results and
 * permission results are all forwarded to TakePhoto and its PermissionManager so the picker can
 * complete.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_auth_company.*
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
import uni.huilefu.viewmodel.AuthCompanyViewModel

/**
 * Company verification: name, registration number, main business and a photo of the licence.
 */
class AuthCompanyFragment : BaseFragment(), TakePhoto.TakeResultListener, InvokeListener {

    private lateinit var mViewModel: AuthCompanyViewModel
    private var takePhoto: TakePhoto? = null
    private var invokeParam: InvokeParam? = null
    /**
     * Stays empty until an upload reports back, and submission is refused while it is empty.
     */
    private var mLicenseImg: String = ""

    override fun setLayoutId(): Int = R.layout.fragment_auth_company

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(AuthCompanyViewModel::class.java)
    }

    override fun lazyLoad() {
    }

    override fun wingetListener() {
        iv_company_license.click {
            selectOneForPhotoDialog(activity as BaseActivity, getTakePhoto()!!)
        }
        but_submit.click {
            // All four values must be non-empty; otherwise only a toast is shown and nothing is
            // sent.
            if (tv_company_name.text.isNotEmpty() && tv_company_num.text.isNotEmpty()
                && tv_company_main.text.isNotEmpty() && mLicenseImg.isNotEmpty()
            ) {
                mViewModel.authCompany(
                    activity as BaseActivity,
                    tv_company_name.text.toString().trim(),
                    tv_company_num.text.toString().trim(),
                    tv_company_main.text.toString().trim(),
                    mLicenseImg
                )
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please))
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.imgUrlLV.observe(this, Observer {
            mLicenseImg = it
            GlideUtil.loadImage(activity, it, iv_company_license)
        })
    }

    override fun takeSuccess(result: TResult?) {
        // Only a non-null original path is uploaded; a null result, image or path leaves the
        // licence as it was.
        result?.image?.originalPath?.let { mViewModel.upLoadImage(it) }
    }

    override fun takeCancel() {
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        // A WAIT result means a permission prompt is pending, so the call is kept for
        // handlePermissionsResult to act on once the answer arrives.
        if (PermissionManager.TPermissionType.WAIT == type) this.invokeParam = invokeParam
        return type
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the bundle to TakePhoto so its own state is saved along with the fragment's.
        getTakePhoto()?.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // TakePhoto needs the camera or gallery result forwarded here to reach takeSuccess,
        // takeCancel or takeFail.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
    }

    private fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // Created on first use and reused after; the invocation handler wraps the
            // implementation so permission checks pass through invoke above.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands over the invokeParam that invoke stored when it returned WAIT.
        PermissionManager.handlePermissionsResult(this.activity, type, invokeParam, this)
    }
}
