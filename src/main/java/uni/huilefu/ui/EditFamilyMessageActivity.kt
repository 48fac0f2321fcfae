/*
 * Shows and edits a family profile. initView builds an EditFamilyMessageViewModel and calls
 * editFamilyMessageData(true). onObserve watches editFamilyMessageDataLV and fills the text fields
 * and avatar from the first archive entry. Row clicks either open a question activity or hand the
 * edit to a view model method. Avatar picking goes through a lazily built, proxied TakePhoto that
 * the lifecycle callbacks forward to, and a successful pick passes the image path to the view
 * model for upload. The activity is registered on EventBus from onCreate to onDestroy, so a
 * flag-16 event triggers a reload, and each data refresh posts flag 31.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_edit_family_message.*

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.PermissionManager.TPermissionType
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.FamilyMessageArchive
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.selectOneForPhotoDialog
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.EditFamilyMessageViewModel

class EditFamilyMessageActivity : BaseActivity(), TakePhoto.TakeResultListener,
    InvokeListener {
    private lateinit var mViewModel: EditFamilyMessageViewModel
    /**
     * Built on first use by getTakePhoto and reused afterwards, so every callback talks to the
     * same instance.
     */
    private var takePhoto: TakePhoto? = null
    /**
     * Holds the call that invoke saw while a permission request was pending, so
     * onRequestPermissionsResult can hand it back to PermissionManager.
     */
    private var invokeParam: InvokeParam? = null
    override fun setLayoutId(): Int = R.layout.activity_edit_family_message
    override fun setTitle(): String? = AppUtils.getString(R.string.string_family_message)
    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this, EditFamilyMessageViewModel.EditFamilyMessageViewModelFactory(activity)
        ).get(EditFamilyMessageViewModel::class.java)
        // The true argument is passed only here; the flag-16 reload in onEvent calls the same
        // method without it.
        mViewModel.editFamilyMessageData(true)
    }

    override fun wingetListener() {
        rlShowEducationalInformation.click {
            val intent = Intent(this@EditFamilyMessageActivity, ShowFamilyMessageTestQuestionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        rlEducationalInformation.click {
            val intent = Intent(this@EditFamilyMessageActivity, FamilyMessageTestQuestionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        ivHead.click {
            // getTakePhoto assigns the field before returning it, so the non-null assertion holds
            // here.
            selectOneForPhotoDialog(activity, getTakePhoto()!!)
        }
        rlChildName.click {
            // Rows 1 to 6 each pass a distinct numeric code with a prompt string, and editDialog
            // tells the fields apart only by that code.
            mViewModel.editDialog(1, "请输入孩子姓名")
        }
        rlChildSex.click {
            mViewModel.sex()
        }
        rlChildBirthday.click {
            mViewModel.birthday()
        }
        rlFatherName.click {
            mViewModel.editDialog(2, "请输入父亲姓名")
        }
        rlFatherPhone.click {
            mViewModel.editDialog(3, "请输入父亲手机号")
        }
        rlMotherName.click {
            mViewModel.editDialog(4, "请输入母亲姓名")
        }
        rlMotherPhone.click {
            mViewModel.editDialog(5, "请输入母亲手机号")
        }
        rlMainContactor.click {
            mViewModel.editDialog(6, "请输入主联系人")
        }
        rlCity.click {
            mViewModel.selectCity()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.editFamilyMessageDataLV.observe(this, Observer<FamilyMessageData> {
            // isAnswered sets the status text and also decides whether the row that opens
            // ShowFamilyMessageTestQuestionActivity is shown.
            if (it.isAnswered) {
                tvEducationalInformation.text = AppUtils.getString(R.string.string_already_finish)
                rlShowEducationalInformation.visible()
            } else {
                tvEducationalInformation.text = AppUtils.getString(R.string.string_click_finish)
                rlShowEducationalInformation.gone()
            }
            // Only the first archive entry is displayed
            val list = ArrayList<FamilyMessageArchive>()
            // Only index 0 is copied, so an archive of 3 entries gives a one-item list. An empty
            // archive leaves the list empty, and every field keeps its previous text.
            it.archive.forEachIndexed { index, familyMessageArchive ->
                if (index == 0) list.add(familyMessageArchive)
            }
            for (familyMessageArchive in list) {
                tvChildName.text = familyMessageArchive.childName
                tvChildBirthday.text = familyMessageArchive.childAge
                tvFatherName.text = familyMessageArchive.fatherName
                tvMotherName.text = familyMessageArchive.motherName
                tvFatherPhone.text = familyMessageArchive.fatherPhone
                tvMotherPhone.text = familyMessageArchive.motherPhone
                tvMainContactor.text = familyMessageArchive.wx
                tvChildSex.text = familyMessageArchive.childSex
                // City and avatar are updated only for non-empty values, so an empty attr1 or
                // headImg keeps whatever is already on screen.
                if (familyMessageArchive.attr1.isNotEmpty()) {
                    tvCity.text = familyMessageArchive.attr1
                }
                if (familyMessageArchive.headImg.isNotEmpty()) {
                    GlideUtil.loadCircleImage(activity, familyMessageArchive.headImg, ivHead)
                }
            }
            // Posted on every emission, even when the archive is empty and no field changed.
            EventBus.getDefault().post(EventBusBean(31))
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy; without it, onEvent would never receive the
        // flag-16 reload.
        EventBus.getDefault().register(this)
        // Lets TakePhoto restore its own state after the activity is recreated.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Forwarded before super so TakePhoto's state is written into the same bundle that
        // onCreate later passes back.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TakePhoto handles the result of the pick and reports back through takeSuccess, takeFail
        // or takeCancel.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun takeSuccess(result: TResult?) {
        // The upload runs only when the result, its image and its original path are all non-null.
        result?.image?.originalPath?.let { mViewModel.upLoadImage(it) }
    }

    /**
     * Failures and cancels are ignored, so the avatar stays unchanged.
     */
    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.let {
            // Only flag 16 is acted on. Every other flag is ignored, including the 31 this
            // activity posts itself.
            when (it.flag) {
                16 -> mViewModel.editFamilyMessageData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the raw grant results into a permission type. The saved invokeParam then lets
        // handlePermissionsResult deal with the call that was waiting on it.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    private fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // TakePhotoImpl is bound through TakePhotoInvocationHandler with this activity as the
            // InvokeListener, so calls on the returned TakePhoto reach invoke below for a
            // permission check.
            takePhoto = TakePhotoInvocationHandler.of(this)
                .bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun invoke(invokeParam: InvokeParam?): TPermissionType {
        // Assumes a non-null invokeParam; the permission check depends only on the method it
        // names.
        val type = PermissionManager.checkPermission(
            TContextWrap.of(
                this
            ), invokeParam!!.method
        )
        // Only a WAIT result keeps the parameter, since that is the case finished later in
        // onRequestPermissionsResult. Other results are just returned.
        if (TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }
}
