/*
 * Runs the same purchase-gated course study flow as CourseStudyViewModel. isPay(courseId) stores
 * the purchase flag and then calls request(courseId), which posts non-empty section lists to
 * dataLV. Row taps post the position to startVideoLV only when the flag is true. zxsWx() shows a
 * QR code dialog. This class adds addPlayTime, a request whose result is ignored, and a
 * parameterless isPay() accessor next to the property.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.CourseStudyAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.bean.ZxsUrl
import uni.huilefu.dialog.ShowImageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class CourseStudyViewModel2(
    private val activity: BaseActivity
) : ViewModel() {

    /**
     * Backs the adapter. It is filled outside this class before the adapter is notified.
     */
    val mList: MutableList<WangLuoCourseData> = arrayListOf()
    /**
     * The JVM getter is renamed to isPayP so it does not clash with the parameterless isPay()
     * below, which would otherwise compile to the same JVM signature.
     */
    @get:JvmName("isPayP") var isPay: Boolean = false
    /**
     * Returns the same field as the property, so Kotlin and Java callers read one value.
     */
    fun isPay() = isPay
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    /**
     * Holds the tapped position, not the item, so observers index their own copy of the list.
     */
    val startVideoLV = MutableLiveData<Int>()
    private var mAdapter: CourseStudyAdapter? = null

    val adapter: CourseStudyAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = CourseStudyAdapter(R.layout.course_study_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                14,
                true
            )
        )
        // Refreshes the adapter with whatever mList holds at this moment. It is often empty if no
        // data has arrived yet.
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (!isPay){
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_pay))

                return@OnItemClickListener
            }
            startVideoLV.postValue(position)
        })
    }

    /**
     * Sends "v21/user/course/watch/<addTimeId>" and ignores both success and failure. No id check
     * happens, so a -1 is sent as is.
     */
    fun addPlayTime(addTimeId:Int){
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .addPlayTimes("v21/user/course/watch/$addTimeId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<String>(){
                override fun onSuccess(t: BaseResp<String>) {
                    //nothing
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    //nothing
                }

            })
    }

    /**
     * The courseId overload only starts the request and returns nothing. The stored flag is read
     * through the property or isPay().
     */
    fun isPay(courseId: Int) {
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(activity, "",false) {
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    // The flag is stored before request runs, so rows loaded from that response
                    // are already gated. A failed status call never reaches request.
                    isPay = t.data.isPurchased
                    request(courseId)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }

    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZxsUrl>() {
                // An empty wxQrCodeUrl falls back to a fixed image.
                override fun onSuccess(t: BaseResp<ZxsUrl>) {
                    val dialog = ShowImageDialog(
                        activity,
                        if (t.data.wxQrCodeUrl.isNotEmpty()) t.data.wxQrCodeUrl else "https://assets.example/image/comcode.jpg"
                    )
                    // A new PopupInfo is set before showing the dialog.
                    dialog.popupInfo = PopupInfo()
                    dialog.show()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun request(id: Int) {
        // -1 returns with no toast, while isPay(courseId) shows one for the same id.
        if (id == -1) {
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.example:443/api/app/v1/course/sectionList/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // A null or empty list shows a toast and does not post, so dataLV keeps its
                    // previous value.
                    if (t.data.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Shares its name with the factory in CourseStudyViewModel, but this nested class builds a
     * CourseStudyViewModel2 and ignores modelClass.
     */
    class CourseStudyViewModelViewModelFactory(
        private val activity: BaseActivity,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseStudyViewModel2(activity) as T
        }
    }
}
