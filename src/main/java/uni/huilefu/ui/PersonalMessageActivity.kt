/*
 * Shows the signed-in user's profile and lets each row change one field. initView asks
 * PersonalMessageViewModel for the data, onObserve fills the rows from userMessageLV, and each row
 * click opens one of the view model's dialogs. The avatar row runs TakePhoto: the activity passes
 * its lifecycle and result callbacks on to it, answers its permission checks in invoke, and
 * takeSuccess uploads the chosen picture's original path.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_personal_message.*
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.PermissionManager.TPermissionType
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.UserMessageData
import uni.huilefu.utils.click
import uni.huilefu.utils.selectOneForPhotoDialog
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.PersonalMessageViewModel

/**
 * 个人信息: avatar, nickname, mobile, birthday and whether the user is the account holder.
 */
class PersonalMessageActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {
    private lateinit var mViewModel: PersonalMessageViewModel
    /**
     * Created on first use by getTakePhoto and then reused, so the lifecycle calls and the photo
     * dialog share one instance.
     */
    private var takePhoto: TakePhoto? = null
    /**
     * Kept only when invoke reports TPermissionType.WAIT, so that onRequestPermissionsResult can
     * resume the pending TakePhoto call once the user answers.
     */
    private var invokeParam: InvokeParam? = null

    override fun setLayoutId() = R.layout.activity_personal_message

    override fun setTitle() = "个人信息"

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(PersonalMessageViewModel::class.java)
        mViewModel.getUserMessage(this)
    }

    override fun wingetListener() {
        rlHead.click { selectOneForPhotoDialog(this, getTakePhoto()!!) }
        rlNickName.click { mViewModel.changeNickNameDialog(this) }
        rlPhone.click { mViewModel.changePhoneDialog(this) }
        rlBirthday.click { mViewModel.birthday(this) }
        rlSelf.click { mViewModel.changeSelf(this) }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.userMessageLV.observe(this, Observer<UserMessageData> {
            GlideUtil.loadCircleImage(this, it.avatar, ivHead)
            tvNickName.text = it.nickName
            tvPhone.text = it.mobile
            // attr2 is the value shown as the birthday.
            tvBirthday.text = it.attr2
            // dignity 0 shows 是; any other value, 1 included, shows 否.
            tvSelf.text = if (it.dignity == 0) "是" else "否"
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands TakePhoto the saved bundle so it can restore what it stored in
        // onSaveInstanceState.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Lets TakePhoto read the camera or gallery result, which it reports back through the
        // TakeResultListener methods below.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun takeSuccess(result: TResult?) {
        // Only the original path is uploaded; nothing happens when the result, its image or the
        // path is null.
        result?.image?.originalPath?.let { mViewModel.upLoadImage(this, it) }
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionManager turns the grant results into a permission type, and
        // handlePermissionsResult uses it with the stored invokeParam to continue or report the
        // pending TakePhoto call.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    private fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // The invocation handler wraps TakePhotoImpl, so each TakePhoto call first passes
            // through invoke below for a permission check.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun invoke(invokeParam: InvokeParam?): TPermissionType {
        // The returned type tells the handler whether to run the call now or wait for the user's
        // permission answer.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        if (TPermissionType.WAIT == type) this.invokeParam = invokeParam
        return type
    }
}
