/*
 * Runs a gift-setting screen for a habit target, with three fixed gift choices, a one-image album
 * and a publish request. initRecycle seeds the choices and posts the selected one to editTextLV.
 * giftList loads any existing gift for the target and copies its id, num and image into shared
 * fields, setting status to 1. upLoadImage turns a picked image into a URL stored in image and
 * then calls publish. publish sends the selected choice's index along with those fields, and on
 * status 200 it opens the detail screen and finishes the activity. Photo picking goes through
 * getTakePhoto, and permission results come back through invoke and onRequestPermissionsResult.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitGiftAdapter
import uni.huilefu.adapter.GoodHabitPublishAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitDetailTarget
import uni.huilefu.bean.GoodHabitGiftData
import uni.huilefu.bean.GoodHabitGiftListData
import uni.huilefu.bean.StatusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitDetailActivity
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto

class GoodHabitGiftViewModel constructor(private val activity: BaseActivity)  : ViewModel(), TakePhoto.TakeResultListener, InvokeListener {
    var mAdapter: GoodHabitGiftAdapter? = null
    var mAlbumAdapter: GoodHabitPublishAdapter? = null

    /** 关联Adapter的集合 */
    val mList = ArrayList<GoodHabitGiftData>()

    val dataLV = MutableLiveData<GoodHabitDetailTarget>()
    /**
     * Receives the first gift that giftList returns for the target.
     */
    val giftListLV = MutableLiveData<GoodHabitGiftListData>()
    /**
     * Receives the selected choice at setup and again after every tap.
     */
    val editTextLV = MutableLiveData<GoodHabitGiftData>()

    /**
     * Holds the picked images and is shared with mAlbumAdapter, which is refreshed in takeSuccess.
     */
    val mAlbumList = ArrayList<TImage>()

    /**
     * This is the image URL that publish sends. upLoadImage and giftList set it, and tapping
     * delete clears it.
     */
    var image: String = ""
    var num: Int = 0
    /**
     * This is 0 when the target has no gift yet and 1 after giftList found one; publish sends it
     * with giftId and num, which keep their default of 0 when there is no gift.
     */
    var status: Int = 0
    var giftId: Int = 0

    private var takePhoto: TakePhoto? = null
    /**
     * Kept only when the permission check answers WAIT, so handlePermissionsResult can resume the
     * pending call.
     */
    private var invokeParam: InvokeParam? = null

    /** 默认图片最多显示数量 */
    private val maxImgCount = 1
    var defaultNum: Int = 0

    fun initRecycle(recyclerView: RecyclerView) {
        // Clearing first stops repeated calls from adding the choices twice.
        mList.clear()
        // publish uses each choice's position as giftType, so this order matters: thing is 0,
        // event is 1, pocket money is 2.
        mList.add(GoodHabitGiftData(R.mipmap.good_habit_gift1, "一件东西", "填写想要的东西(例如:玩具)", true))
        mList.add(GoodHabitGiftData(R.mipmap.good_habit_gift2, "一件事情", "填写想要的事情(例如:吃一顿大餐)", false))
        mList.add(GoodHabitGiftData(R.mipmap.good_habit_gift3, "零花钱", "填写金额", false))

        // Only the first choice starts selected, so editTextLV receives it as soon as setup runs.
        mList.filter { giftData -> giftData.select == true }.forEach {
            editTextLV.postValue(it)
        }

        mAdapter = GoodHabitGiftAdapter(R.layout.good_habit_gite_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemLeftOrRightUserWork(4))
        mAdapter?.notifyDataSetChanged()
        // After a tap exactly one choice is selected; for example, tapping i=2 sets the flags to
        // false, false, true and posts the third choice.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            mList.forEachIndexed { index, _ ->
                mList.get(index).select = index == i
                if (index == i) {
                    editTextLV.postValue(mList.get(i))
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    fun initAlbumRecycle(recyclerView: RecyclerView) {
        mAlbumAdapter = GoodHabitPublishAdapter(BaseActivity.getActivity(), mAlbumList, 10)
        recyclerView.adapter = mAlbumAdapter
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.getActivity(), 3)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))

        mAlbumAdapter?.setOnItemClickListener { view, i, holder ->
            if (i == GoodHabitPublishAdapter.IMAGE_ITEM_DELETE) {
                image = ""
            } else if (i == GoodHabitPublishAdapter.IMAGE_ITEM_ADD) {
                // maxImgCount is 1, so an add is refused as soon as one image is in the list.
                if (mAlbumList.size >= maxImgCount) {
                    ToastUtil.showShortToast("最多能选" + maxImgCount + "张")
                    return@setOnItemClickListener
                }
                // The request asks for maxImgCount minus the current size, which is 1 when the
                // album is empty.
                MyTakePhoto.selectPhoto(getTakePhoto()!!, false, maxImgCount - mAlbumList.size)
            }
        }
        mAlbumAdapter?.notifyDataSetChanged()
    }

    fun upLoadImage(headImg: String, targetId: Int, content: String) {
        // publish runs only after the URL comes back; on failure nothing is sent and no message is
        // shown.
        MyTakePhoto.getNetImage(headImg, object : MyTakePhoto.ResultListener {
            override fun onSuccess(imgUrl: String) {
                image = imgUrl
                publish(targetId, content)
            }

            override fun onFailure(message: String) {

            }
        })
    }

    fun publish(targetId: Int, content: String) {
        // giftType stays -1 if no choice is selected; once initRecycle has run, one choice always
        // is, giving 0 to 2.
        var giftType: Int = -1
        mList.forEachIndexed { index, _ ->
            if (mList.get(index).select) {
                giftType = index
            }
        }

        RetrofitFactory.INSTANCE
                .getServiceAPP(APIService::class.java)
                .goodHabitGiftPublish(giftType, image, content, num, targetId, status, giftId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: StatusBean ->
                    if (bean.status == 200) {
                        GoodHabitDetailActivity.getInstance(targetId)
                        // The detail screen is opened before this activity finishes, so the user
                        // lands on the detail screen.
                        activity.finish()
                    } else {
                        ToastUtil.showShortToast(bean.errmsg)
                    }
                }, { e: Throwable ->
                    e.printStackTrace()
                }
                )
    }

    fun giftList(targetId: Int) {
        RetrofitFactory.INSTANCE
                .getServiceAPP(APIService::class.java)
                .goodHabitGiftList(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<GoodHabitGiftListData>>() {
                    override fun onSuccess(t: BaseResp<List<GoodHabitGiftListData>>) {
                        if (t.data.isEmpty()) {
                            // When there is no existing gift, only status is reset; giftId, num
                            // and image keep their current values.
                            status = 0
                            return
                        }

                        // Only the first entry is used, and its values become the ones publish
                        // sends.
                        t.data.filterIndexed { index, goodHabitGiftListData -> index == 0 }
                                .forEach {
                                    status = 1
                                    giftId = it.id
                                    num = it.num
                                    image = it.image
                                    giftListLV.postValue(it)
                                }
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }
                })
    }

    fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // The proxy wraps TakePhotoImpl with this class as the InvokeListener, so each photo
            // call passes the permission check in invoke first. It is built once and then reused.
            takePhoto = TakePhotoInvocationHandler.of(this)
                    .bind(TakePhotoImpl(activity, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun takeSuccess(result: TResult?) {
        val images = result?.images
        if (images == null || images.isEmpty()) {
            return
        }
        // New images are appended, not replacing the old ones; the limit in the add click keeps
        // the total at one.
        mAlbumList.addAll(images)
        mAlbumAdapter?.setImages(mAlbumList)
        mAlbumAdapter?.notifyDataSetChanged()
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }

    /**
     * The hosting activity must forward its permission results here, or a call left waiting never
     * resumes.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this)
    }

    /**
     * This assumes invokeParam is not null; the permission type found is returned to the proxy as
     * it is.
     */
    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val contextWrap = TContextWrap.of(activity)
        val type = PermissionManager.checkPermission(contextWrap, invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT === type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    /**
     * This supplies the activity to the view model, because ViewModelProvider cannot pass
     * constructor arguments.
     */
    class GoodHabitGiftViewModelFactory constructor(private val activity: BaseActivity) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GoodHabitGiftViewModel(activity) as T
        }
    }
}
