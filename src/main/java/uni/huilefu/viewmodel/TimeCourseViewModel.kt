/*
 * Loads a course's section list and gates playback on whether the course was bought. isPay asks
 * the server for the purchase status, stores it in the isPay flag and, only on success, calls
 * request. request then publishes the sections through dataLV. The adapter created in initRecycle
 * shows mList, so rows change only when mList is filled and the adapter is notified. Taps on an
 * item post the row index to startVideoLV only while isPay is true. zxsWx is a separate call that
 * shows a QR image in a dialog.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.PopupInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.TimeCourseAdapter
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
 * Needs the activity for the BaseObserver instances and for the dialog, so instances are built
 * through the nested factory rather than by a no-argument constructor.
 */
class TimeCourseViewModel(private val activity: BaseActivity) : ViewModel(){
    /**
     * Stays null until initRecycle runs, so the adapter getter returns null before then.
     */
    private var mAdapter: TimeCourseAdapter? = null
    /**
     * Handed to the adapter by reference, so filling this list and then notifying the adapter is
     * what changes the rows on screen.
     */
    val mList : MutableList<WangLuoCourseData> = ArrayList()
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    val startVideoLV = MutableLiveData<Int>()
    /**
     * Starts false and stays false if the status call fails, so every tap is refused until a
     * status call succeeds.
     */
    var isPay = false
    val adapter: TimeCourseAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {//RecyclerView设置
        mAdapter = TimeCourseAdapter(R.layout.time_course_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter!!.notifyDataSetChanged()
        // Taps that arrive before the purchase status comes back are refused as well, because the
        // flag is still false.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (!isPay) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_pay))
                return@setOnItemClickListener
            }
            // The value is the adapter position, which is the index into mList of the tapped
            // section.
            startVideoLV.postValue(position)
        }
    }
    fun isPay(courseId : Int) {
        // -1 is treated as a missing course id: the user gets a toast and no request is made.
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        val observable: Observable<BaseResp<CourseDetailIsPay>> =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .courseDetailPurchaseStatus("course/purchaseStatus/$courseId")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<CourseDetailIsPay>(activity,"",false) {
            override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                // Chaining the section request here means the list is loaded only after a
                // successful status reply; a failed status call leaves the list empty.
                isPay = t.data.isPurchased
                request(courseId)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

            }
        })
    }
    fun zxsWx() {
        val observable: Observable<BaseResp<ZxsUrl>> =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .zxsWx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<ZxsUrl>() {
            override fun onSuccess(t: BaseResp<ZxsUrl>) {
                // An empty QR URL falls back to a fixed image address, so the dialog always has an
                // image to load.
                val dialog = ShowImageDialog(activity, if (t.data.wxQrCodeUrl.length > 0) t.data.wxQrCodeUrl else "https://cdn.app.example/image/comcode.jpg")
                dialog.popupInfo = PopupInfo()
                dialog.show()
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
        })
    }
    fun request(id : Int){
        // Unlike isPay, a -1 id returns quietly without a toast.
        if (id == -1) {
            return
        }

        val observable: Observable<BaseResp<ArrayList<WangLuoCourseData>>> =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .wangLuoCourse("https://api.app.example:443/api/app/v1/course/sectionList/$id")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
            override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                // A null or empty list posts nothing, so observers of dataLV keep their previous
                // value and only the toast is shown.
                if (t.data.isNullOrEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                }else {
                    dataLV.postValue(t.data)
                }
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
        })
    }
    /**
     * The factory ignores modelClass and always builds a TimeCourseViewModel, which is why the
     * cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    class TimeCourseViewModelViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>) : T {
            return TimeCourseViewModel(activity) as T
        }
    }
}
