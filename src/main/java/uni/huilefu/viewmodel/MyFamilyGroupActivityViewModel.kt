/*
 * Runs the family-group screen: it lists groups and lets the user create, edit and delete them
 * through dialogs. Each change posts a JSON body to the API; on success it empties the list and
 * calls groupList to reload it. Several members share state: mList backs the adapter, and
 * mFamilyImage holds the image chosen in a dialog. familyImageIV and ivClose are views captured
 * from the open dialog, which setFamilyImage and isShowIvClose update later. editPosition carries
 * the tapped row into editDialog. A chosen image is sent through MyTakePhoto.getNetImage first,
 * and the URL it returns goes into the request.
 */
package uni.huilefu.viewmodel

import android.widget.ImageView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.MyFamilyGroupListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyGroupListBean
import uni.huilefu.bean.FamilyGroupListData
import uni.huilefu.bean.StatusBean
import uni.huilefu.bean.TwoSelectListener
import uni.huilefu.dialog.CreateFamilyGroupDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupActivity
import uni.huilefu.ui.MyFamilyGroupDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.createFamilyGroupDialog
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto

class MyFamilyGroupActivityViewModel(private val activity: BaseActivity) : ViewModel() {
    private var mAdapter: MyFamilyGroupListAdapter? = null
    val mList = mutableListOf<FamilyGroupListData>()

    /**
     * Empty means no new image was chosen. In that case createDialog refuses to submit, while
     * editDialog keeps the group's current headPortraitUrl.
     */
    var mFamilyImage = ""

    /**
     * Stays null until a dialog's image callback fires. setFamilyImage loads into this view only
     * when it is set.
     */
    var familyImageIV :ImageView? = null
    var ivClose :ImageView? = null
    fun initRecycle(recyclerView: RecyclerView) {
        // The three listener callbacks map a row position to edit, delete and open-detail actions.
        mAdapter = MyFamilyGroupListAdapter(R.layout.my_family_group_adapter,mList,object :TwoSelectListener{
            override fun selectOne(position: Int) {

                // This must be stored before editDialog runs, because editDialog and its submit
                // callback index mList by editPosition.
                editPosition = position
                editDialog()

            }

            override fun selectTwo(position: Int) {
                // Deletion is not immediate; it goes through a confirmation popup first.
                deleteGroupDialog(mList[position].groupId)
            }

            override fun selectThree(position: Int) {

                // Returns early when the list is empty, such as while a reload is pending after a
                // change.
                if (mList.size <= 0) {
                    return
                }
                MyFamilyGroupDetailActivity.getInstance(mList[position].groupId, mList[position].groupName)
            }

        } )
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                1,
                false
            )
        )
        mAdapter?.notifyDataSetChanged()
    }

    fun deleteGroupDialog(groupId:Int){
        // Only the confirm lambda is wired, so the other button just closes the popup.
        XPopup.Builder(activity)
            .asConfirm(
                "",
                "是否要删除小组",
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok),
                {

                    deleteGroup(groupId)

                },
                null,
                false)
            .show()
    }

    /**
     * Read-only access to the adapter, which is null until initRecycle has run.
     */
    val adapter :MyFamilyGroupListAdapter? get(){
        return mAdapter
    }

    /**
     * 删除小组
     */
    private fun deleteGroup(groupId:Int){

        // Gson serializes DeleteGroupData to a body such as {"groupId":5}.
        val targetUrl: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(DeleteGroupData(groupId)).toString())

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .deleteGroup(targetUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>(){
                override fun onSuccess(t: BaseResp<StatusBean>) {

                    // The list is emptied and redrawn before groupList refetches, so no rows show
                    // until the reload returns.
                    mList.clear()
                    mAdapter?.notifyDataSetChanged()

                    groupList()

                }

                // Failures are silent, and the list is left unchanged.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })

    }

    /**
     * 查询小组列表
     */
    fun groupList(){

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyGroupListBean>(){
                override fun onSuccess(t: BaseResp<FamilyGroupListBean>) {

                    mList.clear()
                    // The server's groupList replaces the previous rows entirely.
                    mList.addAll(t.data.groupList)
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }


            })

    }

    /**
     *  创建家庭小组
     */
    fun createDialog(){
        // The first lambda runs on the dialog's image callback, the second resets mFamilyImage,
        // and the third receives the typed name on submit.
        var mDialog: CreateFamilyGroupDialog? = createFamilyGroupDialog(activity, { imageView, closeView ->

            if (activity is MyFamilyGroupActivity) {
                activity.getTakePhoto()?.let {
                    //选取图片
                    MyTakePhoto.selectPhoto(it)
                }
            }


            // The views are stored even when no picker opens, so later setFamilyImage and
            // isShowIvClose calls target this dialog.
            familyImageIV = imageView
            ivClose = closeView

        }, {

            mFamilyImage = ""

        }, { familyName, dialogInterface ->

            //校验
            if (mFamilyImage.isEmpty()) {
                ToastUtil.showShortToast("请上传头像～")
                // Returning here leaves the dialog open so the user can add an image.
                return@createFamilyGroupDialog
            }

            // The dialog closes before the upload, so a failed upload only shows a toast.
            dialogInterface.dismiss()
            MyTakePhoto.getNetImage(mFamilyImage, object : MyTakePhoto.ResultListener {
                override fun onSuccess(imgUrl: String) {
                    // Clearing the field lets the next dialog start without an image.
                    mFamilyImage = ""
                    createGroup(CreateGroupData(familyName, imgUrl))
                }

                override fun onFailure(message: String) {
                    ToastUtil.showShortToast(message)
                }
            })

        }, null)

        mDialog?.show()

    }

    /**
     * 编辑家庭小组
     */
    var editPosition = -1
    fun editDialog(){
        createFamilyGroupDialog(activity, { imageView, closeView ->


            if (activity is MyFamilyGroupActivity) {
                activity.getTakePhoto()?.let {
                    //选取图片
                    MyTakePhoto.selectPhoto(it)
                }
            }

            familyImageIV = imageView
            ivClose = closeView


        }, {

            mFamilyImage = ""



        }, { familyName, dialogInterface ->

            dialogInterface.dismiss()

            if (mFamilyImage.isEmpty()) {
                // Without a new image, the group's existing headPortraitUrl is sent and no upload
                // happens.
                editGroup(EditGroupData(mList[editPosition].groupId, familyName, mList[editPosition].headPortraitUrl))
                editPosition = -1
                return@createFamilyGroupDialog
            }

            // groupId is captured and editPosition reset before the asynchronous upload.
            val groupId = mList[editPosition].groupId
            editPosition = -1
            MyTakePhoto.getNetImage(mFamilyImage, object : MyTakePhoto.ResultListener {
                override fun onSuccess(imgUrl: String) {

                    // Runs asynchronously, so it uses the groupId read before the upload started.
                    editGroup(EditGroupData(groupId, familyName, imgUrl))
                    mFamilyImage = ""
                }

                override fun onFailure(message: String) {
                    ToastUtil.showShortToast(message)
                }
            })

        }, null)?.let {

            // This block runs right after the dialog is built and before any callback, so
            // editPosition still holds the tapped row. It pre-fills the dialog's current image and
            // name.
            it.setFamilyImage(mList[editPosition].headPortraitUrl)
            it.setFamilyName(mList[editPosition].groupName)
            it.show()
        }


    }

    /**
     * 创建家庭小组
     */
    fun createGroup(data: CreateGroupData){
        // The body looks like {"groupName":"…","headPortraitUrl":"…"}. The response serves only as
        // a trigger to reload.
        val targetUrl: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(data).toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .createGroup(targetUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyGroupListBean>(){
                override fun onSuccess(t: BaseResp<FamilyGroupListBean>) {

                    mList.clear()
                    mAdapter?.notifyDataSetChanged()

                    groupList()

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }

    /**
     * 编辑家庭小组
     */
    fun editGroup(data: EditGroupData) {
        // The body carries groupId, groupName and headPortraitUrl.
        val targetUrl: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(data).toString())

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .editGroup(targetUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>(){
                override fun onSuccess(t: BaseResp<StatusBean>) {

                    mList.clear()
                    mAdapter?.notifyDataSetChanged()

                    groupList()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    /**
     * Gson turns these into request bodies, so their field names are the JSON keys the API
     * receives, and renaming a field changes the request.
     */
    inner class CreateGroupData(val groupName :String,val headPortraitUrl:String)
    inner class EditGroupData(val groupId :Int,val groupName :String,val headPortraitUrl:String)
    inner class DeleteGroupData(val groupId :Int)


    fun setFamilyImage(familyImage:String){
        /**
         * The value is stored even when no dialog view is captured yet. The image is only
         * displayed once familyImageIV exists.
         */
        mFamilyImage = familyImage
        if (familyImageIV != null) {
            GlideUtil.loadImage(BaseActivity.activity, mFamilyImage, familyImageIV as ImageView)
        }

    }

    /**
     * 选取一张照片是否显示
     */
    fun isShowIvClose(show:Boolean){
        if (show) {
            // Both branches do nothing until a dialog has supplied ivClose.
            ivClose?.visible()
        } else {
            ivClose?.gone()
        }
    }


    class MyFamilyGroupActivityFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Unchecked cast that always returns this model type, so it is only valid when the
            // provider asks for MyFamilyGroupActivityViewModel.
            return MyFamilyGroupActivityViewModel(activity) as T
        }
    }

}
