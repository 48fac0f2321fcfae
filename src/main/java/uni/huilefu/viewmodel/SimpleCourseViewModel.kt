/*
 * Backs a course-section list screen: it checks whether the user bought a course, then loads that
 * course's sections and publishes them through dataLV. On this path isPay comes first, because its
 * success handler stores isPurchased in isPay and only then calls request. initRecycle binds the
 * adapter to mList and marks one item as playing on click, reporting the position through
 * startVideoLV. zxsWx is separate and shows a QR image dialog. Network calls run on the io
 * scheduler and deliver results on the main thread.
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

import java.util.ArrayList

import uni.huilefu.R
import uni.huilefu.adapter.SimpleCourseAdapter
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

class SimpleCourseViewModel(private val activity: BaseActivity) : ViewModel() {
    private var mAdapter: SimpleCourseAdapter? = null
    /**
     * Shared with the adapter by reference; within this class it is only read and its isPlaying
     * flags changed.
     */
    val mList: MutableList<WangLuoCourseData> = ArrayList()

    val adapter: SimpleCourseAdapter? get() = mAdapter

    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    val startVideoLV = MutableLiveData<Int>()

    var isPay = false

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = SimpleCourseAdapter(R.layout.simple_course_adapter, mList)

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()

        // Clicking the item already playing does nothing; any other click sets isPlaying so only
        // the clicked index is true, e.g. clicking 2 while 0 plays clears 0, sets 2, redraws and
        // posts 2 to startVideoLV.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mList[position].isPlaying) { //点击正在播放视频 不做响应
                return@setOnItemClickListener
            }
            mList.forEachIndexed { index, wangLuoCourseData ->
                wangLuoCourseData.isPlaying = index == position
            }
            mAdapter?.notifyDataSetChanged()
            startVideoLV.postValue(position)
        }
    }

    fun isPay(course: Int) {
        // -1 means no usable course id: a data-error toast is shown and no request is made.
        if (course == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/$course")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<CourseDetailIsPay?>(activity, "", false) {
                    override fun onSuccess(t: BaseResp<CourseDetailIsPay?>) {
                        // The purchase flag is stored before the section list is requested, so it
                        // is already set when dataLV fires on this path.
                        isPay = t.data!!.isPurchased
                        request(course)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<ZxsUrl?>() {
                    override fun onSuccess(t: BaseResp<ZxsUrl?>) {
                        val dialog = ShowImageDialog(
                            activity,
                            if (t.data!!.wxQrCodeUrl.length > 0) {
                                t.data!!.wxQrCodeUrl
                            } else {
                                "https://images.example/image/comcode.jpg"
                            })
                        dialog.popupInfo = PopupInfo()
                        dialog.show()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                }
            )
    }

    fun request(course: Int) {
        // Unlike isPay, a -1 course returns here without a toast.
        if (course == -1) {
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://api.example:443/api/app/v1/course/sectionList/$course")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                    override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                        // A null or empty section list shows the data-error toast and leaves
                        // dataLV unchanged.
                        if (t.data.isNullOrEmpty()) {
                            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                            return
                        }
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                }
            )
    }

    /**
     * Ignores modelClass and always builds a SimpleCourseViewModel for the given activity, so it
     * only fits requests for that class; the cast is unchecked.
     */
    class SimpleCourseViewModelViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SimpleCourseViewModel(activity) as T
        }
    }
}
