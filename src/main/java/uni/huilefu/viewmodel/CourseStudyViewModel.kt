/*
 * Drives a course study screen that checks whether the course was bought, loads its sections and
 * lets playback start only after purchase. isPay(courseId) stores the purchase flag and only then
 * calls request(courseId), which posts a non-empty section list to dataLV. Row taps post the
 * tapped position to startVideoLV when isPay is true and show a toast otherwise. zxsWx() fetches a
 * QR code address and shows it in ShowImageDialog. A tap that comes before the purchase check
 * finishes sees isPay false.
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

class CourseStudyViewModel(
    private val activity: BaseActivity
) : ViewModel() {

    /**
     * Backs the adapter. Nothing here fills it, so the list shows whatever callers put in before
     * notifying.
     */
    val mList: MutableList<WangLuoCourseData> = arrayListOf()
    /**
     * Stays false until a purchase-status response arrives, so a failed check leaves every row
     * locked.
     */
    var isPay: Boolean = false
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    /**
     * Carries the tapped row position, not the item, so observers look up the entry themselves.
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
        // Notifying before the listener is attached has no effect on click handling, because the
        // listener only reads isPay when a tap happens.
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
     * -1 is treated as an invalid id: it shows a toast and sends nothing.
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
                    // The flag is set before the section list is requested, so any row shown from
                    // that response is already gated correctly. If the status call fails, this
                    // path never loads the sections.
                    isPay = t.data.isPurchased
                    request(courseId)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }

    /**
     * The observer gets no activity, unlike the other calls here.
     */
    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZxsUrl>() {
                override fun onSuccess(t: BaseResp<ZxsUrl>) {
                    // An empty wxQrCodeUrl falls back to a fixed image, so the dialog always has
                    // an image address.
                    val dialog = ShowImageDialog(
                        activity,
                        if (t.data.wxQrCodeUrl.isNotEmpty()) t.data.wxQrCodeUrl else "https://assets.example/image/comcode.jpg"
                    )
                    // A new PopupInfo is attached to the dialog before show().
                    dialog.popupInfo = PopupInfo()
                    dialog.show()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * -1 returns silently here with no toast, unlike isPay(courseId).
     */
    fun request(id: Int) {
        if (id == -1) {
            return
        }
        // This uses a full address ending in sectionList/<id>, while the purchase check uses a
        // relative path.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.example:443/api/app/v1/course/sectionList/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // A null or empty list shows a toast and leaves dataLV unchanged, so observers
                    // keep any earlier list.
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
     * Ignores modelClass and always returns a CourseStudyViewModel built from the stored activity.
     */
    class CourseStudyViewModelViewModelFactory(
        private val activity: BaseActivity,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseStudyViewModel(activity) as T
        }
    }
}
