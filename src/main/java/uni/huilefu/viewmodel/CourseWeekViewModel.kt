/*
 * Loads and shows the sections of one course, and lets them play only once the course has been
 * bought. isPay(courseId) asks the server for the purchase status and stores it in the isPay
 * field. It then calls request, which fetches the section list and publishes it through dataLV.
 * initRecycle binds mList to the adapter, and its click listener checks isPay, so the purchase
 * check has to succeed before any click posts a position to startVideoLV. addPlayTime and zxsWx
 * are separate calls: the first reports a watch and ignores the reply, the second shows a QR code
 * image dialog.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

/**
 * Takes the activity as a constructor argument, so it has to be built through
 * CourseWeekViewModelViewModelFactory.
 */
class CourseWeekViewModel(private val activity: BaseActivity) : ViewModel() {
    private var mAdapter: CourseStudyAdapter? = null

    /**
     * The adapter holds this same list, so after changing it someone must notify the adapter
     * before the rows update.
     */
    val mList: MutableList<WangLuoCourseData> = ArrayList()

    /**
     * request only posts the fetched list here and never writes mList, so observers decide how it
     * reaches the adapter.
     */
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    val startVideoLV = MutableLiveData<Int>()

    /**
     * Starts as false and stays false if the purchase check fails, so until a check succeeds every
     * click only shows the not-paid toast.
     */
    var isPay = false

    val adapter get() = mAdapter

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = CourseStudyAdapter(R.layout.course_study_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!isPay) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_pay))
                return@setOnItemClickListener
            }
            // postValue hands the clicked index to observers on the main thread, and they are left
            // to map it to an entry in mList.
            startVideoLV.postValue(position)
        }
    }

    /**
     * Runs as fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
     * shown.
     */
    fun addPlayTime(addTimeId: Int) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .addPlayTimes("v21/user/course/watch/$addTimeId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<String>) {}
            })
    }

    fun isPay(courseId: Int) {
        // -1 marks a missing course id. It shows a data-error toast and sends nothing.
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(activity, "", false) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    // Both isPay and request run only on success. The list loads even for unbought
                    // courses, where only playback stays blocked, while a failed check leaves the
                    // list unloaded.
                    isPay = t.data.isPurchased
                    request(courseId)
                }
            })
    }

    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZxsUrl>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<ZxsUrl>) {
                    // An empty wxQrCodeUrl falls back to a fixed image address, so the dialog
                    // always gets an image to show.
                    val dialog = ShowImageDialog(
                        activity,
                        if (t.data.wxQrCodeUrl.isNotEmpty()) {
                            t.data.wxQrCodeUrl
                        } else {
                            "https://static.example/image/comcode.jpg"
                        }
                    )
                    // Attaches a default PopupInfo to the dialog before show() is called.
                    val popupInfo = PopupInfo()
                    dialog.popupInfo = popupInfo
                    dialog.show()
                }
            })
    }

    fun request(id: Int) {
        // Unlike isPay, it returns on -1 without a toast.
        if (id == -1) return
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.backend.example:443/api/huilefu/v1/course/sectionList/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // When the list is null or empty, a toast is shown and dataLV keeps its
                    // previous value.
                    if (t.data.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    dataLV.postValue(t.data)
                }
            })
    }

    class CourseWeekViewModelViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked cast: it returns a CourseWeekViewModel whatever modelClass asks for.
            return CourseWeekViewModel(activity) as T
        }
    }

}
