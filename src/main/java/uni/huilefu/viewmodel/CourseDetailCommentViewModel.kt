/*
 * Holds the comment list of a course detail screen and sends new comments. initRecycle binds a
 * CourseDetailForCourseCommentAdapter to mList and then copies the given comments into it. comment
 * posts one comment built from the signed-in user's global name and avatar.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.CourseDetailForCourseCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailContent
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.requestBody

class CourseDetailCommentViewModel(private val activity: BaseActivity) :  ViewModel(){

    /**
     * Because this is lateinit, reading adapter before initRecycle throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: CourseDetailForCourseCommentAdapter

    val mList = mutableListOf<CourseDetailContent>()

    val adapter: CourseDetailForCourseCommentAdapter get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView, list: List<CourseDetailContent>) {
        mAdapter = CourseDetailForCourseCommentAdapter(R.layout.course_detail_for_course_comment_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Rows are appended after the adapter is built on this same list, so the following notify
        // is what makes them show; each call adds list again on top of any earlier rows.
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    fun comment(content: String, courseId: Int) {
        // Every request field is a string: courseId 42 becomes "42", account is USER_NAME passed
        // through AppUtils.strChangeMi, and date comes from AppUtils.getDataStr.
        val map = mutableMapOf(
            "courseId" to "$courseId",
            "content" to content,
            "account" to AppUtils.strChangeMi(Globals.USER_NAME),
            "date" to AppUtils.getDataStr(),
            "attr1" to Globals.USER_AVATAR
        )

        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .courseComment(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(activity, "", false) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<String>) {

                }

            })
    }

    /**
     * Ignores modelClass and always builds a CourseDetailCommentViewModel, using an unchecked cast
     * to T.
     */
    class CourseDetailCommentViewModelFactory(private val activity: BaseActivity): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseDetailCommentViewModel(activity) as T
        }

    }
}
