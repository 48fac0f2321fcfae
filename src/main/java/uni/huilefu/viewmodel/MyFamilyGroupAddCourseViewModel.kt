/*
 * Lets the user tick courses for a family group and submit the ticked ones. loadData fetches the
 * group's courses and appends one row per course to mList, with each row's isSelect starting from
 * the server's selected flag. initRecycle binds that same mList to a RecyclerView and flips
 * isSelect when a row is tapped. addCourse then sends the ids of the rows that are still ticked
 * and posts true to addCourseLV on success. Both requests are skipped, with a toast, when groupId
 * is -1.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAddNumberAdapter
import uni.huilefu.adapter.MyVIPAddNumberAdapterBean
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AddCourseBean
import uni.huilefu.bean.FamilyGroupCourseBean
import uni.huilefu.bean.StatusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

class MyFamilyGroupAddCourseViewModel constructor(private val activity: BaseActivity, private val groupId: Int) : ViewModel() {

    /**
     * Set to true only after the add request succeeds; a failed request leaves it unchanged.
     */
    val addCourseLV = MutableLiveData<Boolean>()

    fun addCourse() {
        // -1 marks a missing group id, so the method returns before any request is built.
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        val list: MutableList<Int> = mutableListOf()
        // Keeps the ids of ticked rows in list order, so rows 3, 5 and 8 with only 5 and 8 ticked
        // give [5, 8]. If nothing is ticked, an empty list is still sent.
        mList.filter { it.isSelect }.forEach { list.add(it.id) }
        // The body is AddCourseBean(groupId, list) as JSON with type application/json. The call
        // runs on the io scheduler and its callbacks run on the main thread.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyGroupAddCourse(
            (Gson().toJson(AddCourseBean(groupId, list)).toString()).toRequestBody("application/json".toMediaTypeOrNull())
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>(){
                override fun onSuccess(t: BaseResp<StatusBean>) {
                    addCourseLV.postValue(true)
                }

                // A failure changes no state, so observers of addCourseLV get nothing.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Needed because the view model takes constructor arguments. create builds it from the
     * activity and group id held by the factory.
     */
    class MyFamilyGroupAddCourseViewModelFactory constructor(
        private val activity: BaseActivity, private val groupId: Int
    )
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyFamilyGroupAddCourseViewModel(activity, groupId) as T
        }

    }

    var mAdapter: MyVIPAddNumberAdapter? = null
    /**
     * The adapter keeps a reference to this list, so rows are changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    val mList: MutableList<MyVIPAddNumberAdapterBean> = ArrayList()
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyVIPAddNumberAdapter(R.layout.adapter_my_vip_add_number, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A tap flips the tapped row's isSelect. addCourse later reads that flag.
        mAdapter?.setOnItemClickListener { _, _, position ->
            mList[position].apply { isSelect = !isSelect }
            mAdapter?.notifyDataSetChanged()
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * If the response arrives before initRecycle, the rows still go into mList and appear once the
     * adapter is created, but the empty view is not set.
     */
    fun loadData() {
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyGroupCourse(
            (Gson().toJson(GroupDetailParam(groupId)).toString()).toRequestBody("application/json".toMediaTypeOrNull())
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyGroupCourseBean>(){
                override fun onSuccess(t: BaseResp<FamilyGroupCourseBean>) {
                    val courseList = t.data.courseList
                    courseList.forEach {
                        // A selected value of 1 starts the row ticked; any other value starts it
                        // unticked.
                        mList.add(MyVIPAddNumberAdapterBean(it.id, it.course_name, it.selected == 1))
                    }
                    mAdapter?.notifyDataSetChanged()
                    // The empty view is set only when no rows exist after this response has been
                    // appended.
                    if (mList.size == 0) {
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Request body for loadData; it carries only the group id.
     */
    inner class GroupDetailParam(val groupId: Int)

}
