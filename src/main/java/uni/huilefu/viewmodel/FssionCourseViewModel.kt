/*
 * Loads a course's purchase status and then its section list, and reports results through
 * LiveData. isPay(courseId) stores isPurchased in the isPay property and only then calls
 * request(courseId), so sections load only after the status call succeeds. request posts a
 * non-empty section list to dataLV. A tap on a list row posts the row position to startVideoLV, so
 * the observer decides what plays. A courseId of -1 counts as invalid: isPay shows a data-error
 * toast, while request just returns.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.FssionCourseAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

/**
 * 裂变课程viewModel
 */
class FssionCourseViewModel(private val activity: BaseActivity) : ViewModel() {

    private var mAdapter: FssionCourseAdapter? = null
    val mList: MutableList<WangLuoCourseData> = java.util.ArrayList<WangLuoCourseData>()
    /**
     * Receives the section list only when the server returns at least one section.
     */
    val dataLV:MutableLiveData<ArrayList<WangLuoCourseData>> = MutableLiveData()
    /**
     * Carries the tapped row position; taps do nothing until something observes this.
     */
    val startVideoLV : MutableLiveData<Int> = MutableLiveData()

    class FssionCourseViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FssionCourseViewModel(activity) as T
    }

    val adapter: FssionCourseAdapter? get(){
        return mAdapter
    }

    /**
     * 初始化adapter
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
            FssionCourseAdapter(R.layout.course_study_adapter, mList).apply {
                recyclerView.adapter = this
            }
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                14,true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            startVideoLV.postValue(position)
        }
    }

    /**
     * The JvmName renames the generated getter because its default JVM name, isPay() returning
     * Boolean, would clash with the isPay() function below.
     */
    @get:JvmName("isPayP") var isPay = false //是否购买
    fun isPay() = isPay
    fun isPay(courseId:Int) {
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // The course id goes into the path, so courseId 42 requests "course/purchaseStatus/42".
        var observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/${courseId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object :
            BaseObserver<CourseDetailIsPay>(activity, "", false) {
            override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                isPay = t.data.isPurchased
                // If the status call fails, isPay keeps its old value and the section list is
                // never requested.
                request(courseId)
            }
            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            }
        })
    }

    fun request(id:Int){
        if (id == -1){
            return
        }
        var observable = RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.example:443/api/huilefu/v1/course/sectionList/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object :
            BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
            override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                // A null or empty list shows the data-error toast, and dataLV keeps its previous
                // value.
                if (t.data == null || t.data.isEmpty()){
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    return
                }
                dataLV.postValue(t.data)
            }
            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            }
        })
    }

}
