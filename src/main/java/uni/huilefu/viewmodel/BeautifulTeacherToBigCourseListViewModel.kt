/*
 * Lists the course catalogues of one teacher, chosen by speechId. initRecycle binds a RecyclerView
 * to an adapter over mList, and loadData fetches the catalogues and publishes them through dataLv.
 * There is no paging: each call requests the full catalogue list for that speechId. loadData does
 * not touch mList, so the rows come only from whatever a dataLv observer puts there.
 */
package uni.huilefu.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherToBigCourseListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BigCourseCatalogue
import uni.huilefu.bean.BigCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseSelectNewActivity
import uni.huilefu.utils.SpacesItemTopUserWork

/**
 * 展示老师全部课程子项
 */
class BeautifulTeacherToBigCourseListViewModel(private val activity: BaseActivity,private val speechId:Int,private val teacherName:String) : ViewModel() {

    /**
     * Null until initRecycle runs; it is exposed through the adapter property.
     */
    private var mAdapter: BeautifulTeacherToBigCourseListAdapter? = null

    /**
     * The click handler reads catalogueId from this list by position, so its order must match the
     * adapter's rows.
     */
    val mList = mutableListOf<BigCourseCatalogue>()
    /**
     * Carries only the catalogue list taken from the response, not the whole response object.
     */
    val dataLv = MutableLiveData<List<BigCourseCatalogue>>()

    /**
     * 初始化RecycleView
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulTeacherToBigCourseListAdapter(R.layout.adapter_beautiful_teacher_big_course_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        // The spacing value 14 differs from the other list screens, and each call of initRecycle
        // adds another decoration.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
        // Opens course selection with the clicked catalogue's id, the teacher name given at
        // construction, and speechId converted to text.
        mAdapter?.setOnItemClickListener { _, _, position ->
            BeautifulCourseSelectNewActivity.getInstance(mList[position].catalogueId,teacherName,speechId.toString())
        }
    }

    val adapter: BeautifulTeacherToBigCourseListAdapter? get(){
        return mAdapter

    }

    /**
     *  数据加载
     */
    fun loadData(isShow: Boolean = false) {

        // The request path ends with speechId, so speechId 42 asks for the catalogues under 42.
        // The request runs on the io scheduler, and the result arrives on the main thread.
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .getBigCourse("https://web.app-backend.example:443/api/huilefu/v1/beautiful-course/courseCatalogueByTeacher/$speechId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BigCourseData>(activity, text = "", isShow = isShow) {
                override fun onSuccess(t: BaseResp<BigCourseData>) {
                    // Reads catalogueList from the payload, so a response without data here cannot
                    // reach dataLv.
                    dataLv.postValue(t.data.catalogueList)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })

    }

    class BeautifulTeacherToBigCourseListViewModelFactory(
        private val activity: BaseActivity,
        private val speechId: Int,
        private val teacherName: String,) :
        ViewModelProvider.Factory {
        /**
         * Passes the stored activity, speechId and teacherName straight through and ignores
         * modelClass.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulTeacherToBigCourseListViewModel(activity,speechId,teacherName) as T
        }
    }
}
