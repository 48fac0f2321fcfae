/*
 * Lists the user's families through MyHomeViewModel and lets a new one be created from the title
 * bar's right-hand text, with TakePhoto supplying its picture. getTakePhoto creates the TakePhoto
 * instance lazily. The activity forwards its create, save-state, activity-result and permission
 * callbacks to it, so a photo pick or capture survives those lifecycle steps. Photo outcomes
 * return through the TakeResultListener methods and go to the view model. invoke keeps a call that
 * is waiting on a permission so that handlePermissionsResult can resume it. Each emission of
 * myHomeLV replaces the list shown.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.lifecycle.Observer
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
import uni.huilefu.viewmodel.MyHomeViewModel

class MyFamilyActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {
    lateinit var mViewModel: MyHomeViewModel

    private var takePhoto: TakePhoto? = null

    private var invokeParam: InvokeParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the saved state lets TakePhoto restore a capture that was in progress when the
        // activity was recreated.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun setTitle(): String {
        // Besides returning the title, this shows the right-hand title text, which wingetListener
        // makes open the create-family dialog.
        baseRightTxt.setText(AppUtils.getString(R.string.string_create_family))
        baseRightTxt.setTextColor(AppUtils.getColor(R.color.color_AB62F5))
        visible(baseRightTxt)
        return AppUtils.getString(R.string.string_my_hourse)
    }

    override fun setLayoutId() = R.layout.activity_my_home

    override fun initView() {
        mViewModel = ViewModelProviders.of(this@MyFamilyActivity).get(MyHomeViewModel::class.java)

        mViewModel.initRecycle(
            findViewById(R.id.recyclerView)
        )

        mViewModel.myHomeListNet(activity)
    }

    override fun wingetListener() {
        baseRightTxt.click {
            mViewModel.createDialog(activity)
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.myHomeLV.observe(this@MyFamilyActivity, Observer {
            // Clearing before addAll makes each emission replace the list instead of appending to
            // it.
            mViewModel.myHomeList.clear()

            mViewModel.myHomeList.addAll(it)

            mViewModel.homeAdapter?.notifyDataSetChanged()
        })
    }


    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Both save-state overloads forward to TakePhoto, so its state is saved whichever one the
        // system calls.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TakePhoto gets the result first so it can handle returns from the camera or gallery
        // screens it launched.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun getTakePhoto(): TakePhoto? {
        // Created once and cached; the invocation handler wraps TakePhotoImpl so its calls go
        // through the permission check in invoke.
        if (takePhoto == null) {
            takePhoto =
                TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }

        return takePhoto
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The outcome is handed on together with the invokeParam kept by invoke, so a call that
        // was waiting can continue once permission is granted.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(
            this,
            type,
            invokeParam,
            this
        )
    }

    override fun takeSuccess(result: TResult?) {
        // Only the original path is used; a null result, image or path leaves the family image
        // unchanged.
        if (result?.image?.originalPath != null) {
            mViewModel.setFamilyImage(result.image.originalPath)
        }
    }

    override fun takeFail(result: TResult?, msg: String?) {
        // After a failure or a cancel, the close icon stays visible only if an image was already
        // set; an empty mFamilyImage hides it.
        mViewModel.isShowIvClose(mViewModel.mFamilyImage.length > 0)
    }

    override fun takeCancel() {
        mViewModel.isShowIvClose(mViewModel.mFamilyImage.length > 0)

    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method);

        // The param is kept only for a WAIT result, for later use in onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam;
        }

        return type;
    }
}
