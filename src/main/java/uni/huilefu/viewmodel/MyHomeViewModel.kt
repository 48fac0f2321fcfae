/*
 * Backs a screen that lists MyHomeData entries and creates new families. initRecycle binds an
 * adapter to myHomeList, and myHomeListNet fetches the list on an IO thread and posts it to
 * myHomeLV. Family creation runs from the createDialog callbacks, through an optional image upload
 * with MyTakePhoto, to createFamilyNet, which calls myHomeListNet again on success. mFamilyImage,
 * familyImageIV and ivClose are shared between the dialog callbacks and setFamilyImage and
 * isShowIvClose. Those two methods reach the views only after the dialog's image callback has
 * stored them.
 */
package uni.huilefu.viewmodel

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.MyHomeAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyHomeData
import uni.huilefu.dialog.CreateFamilyDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyActivity
import uni.huilefu.ui.MyFamilyDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.createFamilyDialog
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto

class MyHomeViewModel : ViewModel() {
    private var myHomeAdapter: MyHomeAdapter? = null
    /**
     * Receives each successful fetch. myHomeListNet never changes myHomeList, which is a separate
     * list.
     */
    @JvmField val myHomeLV = MutableLiveData<List<MyHomeData>>()
    /**
     * Handed to the adapter by reference, so edits to it appear only after the adapter is
     * notified.
     */
    @JvmField val myHomeList = ArrayList<MyHomeData>()
    val homeAdapter: MyHomeAdapter? get(){
        return myHomeAdapter
    }

    fun getMyHomeLV(): MutableLiveData<List<MyHomeData>> {
        return myHomeLV
    }

    fun getMyHomeList(): List<MyHomeData> {
        return myHomeList
    }

    /**
     * Must run before homeAdapter returns non-null. Each call builds a new adapter over the same
     * myHomeList.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        myHomeAdapter = MyHomeAdapter(R.layout.my_home_adapter, myHomeList)
        recyclerView.adapter = myHomeAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(1, false))
        // Opens the detail screen with the tapped row's id. The guard returns early when the list
        // is empty.
        myHomeAdapter?.setOnItemClickListener { _, _, position: Int ->
            if (myHomeList.size <= 0) return@setOnItemClickListener
            MyFamilyDetailActivity.getInstance(
                myHomeList[position].id
            )
        }
        myHomeAdapter?.notifyDataSetChanged()
    }

    /**
     * Results are observed on the main thread and posted to myHomeLV. On failure nothing is
     * posted.
     */
    fun myHomeListNet(activity: BaseActivity) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).myHomeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<MyHomeData>>(activity) {
                override fun onSuccess(t: BaseResp<List<MyHomeData>>) {
                    myHomeLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    var familyImageIV: ImageView? = null
    var ivClose: ImageView? = null
    /**
     * Holds the picked image, or is empty when none is picked. An empty value makes creation use
     * the default image.
     */
    var mFamilyImage: String = ""

    /**
     * The value is kept even when no view is stored yet. The image is loaded only after the dialog
     * callback has set familyImageIV.
     */
    fun setFamilyImage(familyImage: String) {
        mFamilyImage = familyImage
        if (familyImageIV != null) GlideUtil.loadImage(
            BaseActivity.activity,
            mFamilyImage,
            familyImageIV!!
        )
    }

    fun isShowIvClose(show: Boolean) {
        if (show) ivClose?.visible() else ivClose?.gone()
    }

    /**
     * Passes four callbacks. The first stores the dialog's image and close views and, for a
     * MyFamilyActivity host, starts photo selection. The second clears the picked image. The third
     * creates the family from the entered name.
     */
    fun createDialog(activity: BaseActivity) {
        val dialog: CreateFamilyDialog? = createFamilyDialog(
            activity,
            { ivImg, ivClose ->
                if (activity is MyFamilyActivity) {
                    val takePhoto = activity.getTakePhoto()
                    takePhoto?.let { MyTakePhoto.selectPhoto(it) }
                }
                familyImageIV = ivImg
                this@MyHomeViewModel.ivClose = ivClose
            },
            { mFamilyImage = "" },
            { input_name ->
                if (mFamilyImage.equals("")) {
                    // No image picked: use the default family image
                    createFamilyNet(
                        activity, input_name,
                        "https://images.example/family.png"
                    )
                } else {
                    // Uploads the picked image and creates the family with the URL that the upload
                    // returns.
                    MyTakePhoto.getNetImage(mFamilyImage, object : MyTakePhoto.ResultListener {
                        override fun onSuccess(imgUrl: String) {
                            // Cleared before the request, so a later dialog starts with no image.
                            mFamilyImage = ""
                            createFamilyNet(activity, input_name, imgUrl)
                        }

                        // If the upload fails, no family is created and the failure toast is shown.
                        override fun onFailure(message: String) {
                            ToastUtil.showShortToast(AppUtils.getString(R.string.string_create_fail))
                        }
                    })
                }
            },
            null
        )
        dialog?.show()
    }

    /**
     * Only status 200 counts as success and reloads the list through myHomeListNet. Any other
     * status, or a request error, shows the failure toast.
     */
    private fun createFamilyNet(activity: BaseActivity, familyName: String, familyImage: String) {
        val call = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).createFamily(familyName, familyImage)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity) {
                override fun onSuccess(t: BaseResp<String>) {
                    if (t.status == 200) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_create_success))
                        myHomeListNet(activity)
                    } else ToastUtil.showShortToast(AppUtils.getString(R.string.string_create_fail))
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_create_fail))
                }
            })
    }
}
