/*
 * Shows the family consult screen, whose rows and identity label depend on whether the user is a
 * consulting teacher or a VIP, and receives a photo chosen through the TakePhoto library. initView
 * creates the view model and asks for teacher status and profile. The results come back through
 * LiveData observed in onObserve, which swaps the visible panels. Most click rows open other
 * screens, and the rest delegate to view model actions. The photo flow is lazily created by
 * getTakePhoto; invoke and onRequestPermissionsResult share invokeParam to resume a call paused
 * for permission, and takeSuccess passes the image path to the view model.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.LinearLayout
import android.widget.TextView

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
import uni.huilefu.utils.gone
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.FamilyConsultViewModel

/**
 * 家属会商师界面
 */
class FamilyConsultActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Assigned in initView; listeners and observers that read it before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: FamilyConsultViewModel
    private var takePhoto: TakePhoto? = null
    /**
     * Holds the TakePhoto call that waited for a permission grant, so it can be resumed in
     * onRequestPermissionsResult.
     */
    private var invokeParam: InvokeParam? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_family_consult
    }
    override fun setTitle(): String? {
        return AppUtils.getString(R.string.string_study_guidance)
    }
    override fun initView() {
        // The factory is given BaseActivity.activity, not this instance.
        mViewModel = ViewModelProviders.of(this, FamilyConsultViewModel.FamilyConsultViewModelFactory(BaseActivity.activity))
            .get(FamilyConsultViewModel::class.java)

        // The answer arrives through chechTeacher, handled in onObserve.
        mViewModel.isTeacher()
        mViewModel.getProfile()
    }

    override fun wingetListener() {
        findViewById<LinearLayout>(R.id.llFamilyMyProfit).click{
            val intent = Intent(this, MyProfitActivity::class.java)
            // The same FLAG_ACTIVITY_NEW_TASK flag is added to each screen launched from these
            // rows.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llFamilyMyVIP).click{
            val intent = Intent(this, MyVipListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }


        findViewById<LinearLayout>(R.id.llFamilyScan).click{
            // No screen is opened here; the view model builds and shows the dialog itself.
            mViewModel.createDialog()
        }
        //我的群聊
        findViewById<LinearLayout>(R.id.llFamilyGroup).click{
            val intent = Intent(this, MyFamilyGroupActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        //我的会商师
        findViewById<LinearLayout>(R.id.llMyConsulter).click{
            val intent = Intent(this, MyFamilyConsultActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }


        //开通限制
        findViewById<LinearLayout>(R.id.llOpenLimits).click{
        }


        //评论讲师
        findViewById<LinearLayout>(R.id.llCommentInstructor).click{
            mViewModel.zxsWx()
        }

        //号码群
        findViewById<LinearLayout>(R.id.llNumberGroup).click{
            mViewModel.numberGroup()
        }

    }
    override fun onObserve() {
        super.onObserve()
        // A false value hides the consulter row and asks for the identity, which then arrives
        // through identityLV. A true value shows the family panel with the teacher label.
        mViewModel.chechTeacher.observe(this){
            if(!it){
                //不是会商师，需要在请求vip
                //不是会商师的话，不展示我的会商师
                findViewById<LinearLayout>(R.id.llMyConsulter).invisible()

                //不是教师
                mViewModel.getIdentity()
            }else{
                //如果是会商师
                findViewById<TextView>(R.id.tvIdentity).text = AppUtils.getString(R.string.string_love_home_teacher)
                findViewById<LinearLayout>(R.id.llFamilyParent).visible()
                findViewById<LinearLayout>(R.id.llCommonParent).gone()
                findViewById<LinearLayout>(R.id.llMyConsulter).visible()
            }
        }

        mViewModel.identityLV.observe(this){
            // Only the values "X" (VIP) and "Y" (consultant) are handled; any other value leaves
            // the label and panels unchanged.
            if(it.isValid=="X"){
                //获取用户身份VIP，显示VIP界面
                findViewById<TextView>(R.id.tvIdentity).text = AppUtils.getString(R.string.string_family_vip)
                findViewById<LinearLayout>(R.id.llCommonParent).visible()
                findViewById<LinearLayout>(R.id.llFamilyParent).gone()
            }else if (it.isValid=="Y"){
                //用户身份为会商师
                findViewById<TextView>(R.id.tvIdentity).text = AppUtils.getString(R.string.string_family_consulter)
                findViewById<LinearLayout>(R.id.llFamilyParent).visible()
                findViewById<LinearLayout>(R.id.llCommonParent).gone()
            }
        }
    }

    /**
     * 以下用于获取照片的代码
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first getTakePhoto call builds the instance here, so it can restore its own state
        // from savedInstanceState.
        getTakePhoto()?.onCreate(savedInstanceState)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // This runs before super, so TakePhoto writes its state into the same bundle the activity
        // saves.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * This overload only calls super and does not forward anything to TakePhoto.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera and gallery results go to TakePhoto, which reports back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取TakePhoto实例
     */
    fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // This activity is both the context and the result listener. The invocation handler
            // sends calls through invoke() for a permission check, and the result is cached so
            // later calls reuse it.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    /**
     * 获取申请权限的结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The raw grant arrays are turned into a permission type, and the stored invokeParam lets
        // the paused TakePhoto call go on.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun takeSuccess(result: TResult?) {
        // Only the original file path is passed on; a null result, image or path does nothing.
        result?.image?.originalPath?.let { mViewModel.setFamilyImage(it) }
    }

    override fun takeFail(result: TResult?, msg: String?) {

    }

    override fun takeCancel() {

    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val wrap = TContextWrap.of(this)
        // invokeParam must be non-null here, because its method is read directly to decide which
        // permissions to check.
        val type = PermissionManager.checkPermission(wrap, invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            // It is saved only when the check must wait for the user's answer, for
            // onRequestPermissionsResult to replay.
            this.invokeParam = invokeParam
        }
        return type
    }
}
