/*
 * Loads the courses offered for purchase into a list shown by a RecyclerView and queries the pay
 * status of a single course. initRecycle binds the adapter to mList; teacherCourse then adds the
 * fetched courses to that same list and refreshes the adapter. payStatus reports one course's
 * status straight to a caller-supplied listener.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import uni.huilefu.R
import uni.huilefu.adapter.TeacherCourseBuyAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.StatusListener
import uni.huilefu.bean.TeacherCourseCourses520
import uni.huilefu.bean.TeacherCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class TeacherCoursesBuyViewModel : ViewModel() {
    /**
     * Shared by reference with the adapter, so changes here show after notifyDataSetChanged.
     */
    val mList = ArrayList<TeacherCourseCourses520>()
    var mAdapter: TeacherCourseBuyAdapter? = null

    val adapter: TeacherCourseBuyAdapter? get() = mAdapter

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
            TeacherCourseBuyAdapter(R.layout.teacher_course_buy_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, false))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * isShow is passed through to BaseObserver as its third argument and defaults to true.
     */
    fun teacherCourse(isShow: Boolean = true) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .teacherCourse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<TeacherCourseData?>(BaseActivity.activity, "", isShow) {
                    override fun onSuccess(t: BaseResp<TeacherCourseData?>) {
                        // Fetched courses are added first, then a fixed promotional entry is
                        // inserted at index 0 so it shows above them; with three fetched courses
                        // the list holds four, the fixed one first.
                        mList.addAll(t.data!!.courses_520)
                        mList.add(
                            0,
                            TeacherCourseCourses520(
                                "开通爱能人生VIP 免费听全年课程",
                                "爱能人生",
                                55,
                                6,
                                365.0,
                                1,
                                ""
                            )
                        )
                        // If initRecycle has not run, mAdapter is null and no refresh happens; the
                        // data still lands in mList.
                        mAdapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                }
            )
    }

    fun payStatus(courseId: String, listener: StatusListener) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .teacherCourseStatus(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Errors are ignored and the listener is not called; on success it receives the
                // response's rel field as is.
                listener.onStatus(it.rel)
            }, { })
    }
}
