/*
 * Shows the family group list screen and lets the user start creating a group from the right-hand
 * title text, which opens a dialog from the view model. Photo results reach the view model through
 * the TakePhoto callbacks. TakePhoto is created lazily behind a permission-checking proxy, and
 * this activity forwards creation, state saving and activity results to it. A permission request
 * that returns WAIT stores its InvokeParam in invoke(), and onRequestPermissionsResult hands that
 * saved param back to PermissionManager so the pending operation can continue.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.lifecycle.ViewModelProviders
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
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MyFamilyGroupActivityViewModel

/**
 * 家庭=群  列表
 */
class MyFamilyGroupActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Assigned in initView; the save, restore and photo callbacks read it, so they throw if they
     * run before initView has set it.
     */
    private lateinit var mViewModel: MyFamilyGroupActivityViewModel
    private var takePhoto: TakePhoto? = null
    /**
     * Set only when a permission check returns WAIT, and kept so the request can be resumed once
     * the grant result arrives.
     */
    private var invokeParam: InvokeParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing savedInstanceState lets TakePhoto restore its own state after the activity is
        // recreated.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_group
    }

    override fun setTitle(): String {
        // Besides returning the title, this turns the right-hand text into the create button that
        // wingetListener wires up.
        baseRightTxt.text = AppUtils.getString(R.string.string_new_create)
        baseRightTxt.setTextColor(AppUtils.getColor(R.color.colorPrimary))
        baseRightTxt.visible()
        return AppUtils.getString(R.string.string_my_group)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this,
            MyFamilyGroupActivityViewModel.MyFamilyGroupActivityFactory(activity)
        )[MyFamilyGroupActivityViewModel::class.java]
        mViewModel.initRecycle(findViewById(R.id.recyclerView))
        mViewModel.groupList()
    }

    override fun wingetListener() {
        baseRightTxt.click {
            mViewModel.createDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // TakePhoto writes into the same bundle before the superclass saves its state.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
        // The adapter is nullable, so its states are saved only once it exists.
        mViewModel.adapter?.saveStates(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mViewModel.adapter?.restoreStates(savedInstanceState)
    }

    /**
     * This persistable variant forwards to TakePhoto but does not save the adapter states.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera and album results go to TakePhoto first, which reports through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Built on first call and reused afterwards; the proxy wraps a TakePhotoImpl that uses this
     * activity as its context and result listener.
     */
    fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            takePhoto =
                TakePhotoInvocationHandler.of(this)
                    .bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the raw grant results into a TPermissionType for the request.
        val type =
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The stored invokeParam lets PermissionManager continue the operation that was waiting on
        // this permission.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun takeSuccess(result: TResult?) {
        // A result without an original path leaves the family image unchanged.
        result?.image?.originalPath?.let { mViewModel.setFamilyImage(it) }
    }

    override fun takeFail(result: TResult?, msg: String?) {
        // Failing leaves the image as it was, so the close icon stays shown only if an image was
        // already set.
        mViewModel.isShowIvClose(mViewModel.mFamilyImage.isNotEmpty())
    }

    override fun takeCancel() {
        mViewModel.isShowIvClose(mViewModel.mFamilyImage.isNotEmpty())
    }

    /**
     * Throws if invokeParam is null, because its method is dereferenced with !!.
     */
    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val wrap = TContextWrap.of(this)
        val type =
            PermissionManager.checkPermission(
                wrap, invokeParam!!.method
            )
        // WAIT means a permission request is now pending, so the param is kept for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT === type) {
            this.invokeParam = invokeParam
        }
        return type
    }
}
