/*
 * Fetches a course's catalogue list by id and shows the entries in a vertical RecyclerView whose
 * taps open CourseStudyActivity2. request() loads on an IO thread and posts the raw list to
 * dataLv, while the adapter is built over mList. Nothing here copies dataLv into mList, so the
 * adapter shows only what mList holds when it is notified.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.LoveEducationAdapter2
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseStudyActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.ToastUtil

class CourseSectionViewModel2(
    private val activity: BaseActivity,
    private val courseId: Int,
) : ViewModel() {

    /**
     * Stays null until initRecycle runs, so adapter returns null before then.
     */
    private var mAdapter: LoveEducationAdapter2? = null
    /**
     * Receives the response list unchanged through postValue, so observers see it on the main
     * thread.
     */
    val dataLv = MutableLiveData<ArrayList<WangLuoKeChengData>>()
    /**
     * Backs the adapter, and the click handler indexes it by row position, so it has to hold the
     * same entries the adapter shows.
     */
    val mList = ArrayList<WangLuoKeChengData>()

    val adapter: LoveEducationAdapter2? get(){
        return mAdapter
    }


    fun request() {
        // An id of 0 is rejected with a toast, and no request is sent.
        if (courseId == 0) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // The path is built from the id: courseId 12 gives "course/catalogueList/12". The network
        // call runs on IO and the result arrives on the main thread.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseSection("course/catalogueList/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoKeChengData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoKeChengData>>) {
                    dataLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * courseIntroduce is captured once here and passed unchanged on every row tap.
     */
    fun initRecycle(recyclerView: RecyclerView, courseIntroduce: String) {
        // This ItemListener does nothing, so row taps are handled only by the
        // setOnItemClickListener call below.
        mAdapter = LoveEducationAdapter2(R.layout.adapter_love_education2, mList, object : ItemListener {
            override fun onClick(position: Int) {

            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        // Each call adds another decoration, so repeated calls on the same RecyclerView stack the
        // spacing.
        recyclerView.addItemDecoration(GirldItemDecoration(14))
        // The tapped row's id, name, price as text and image go to CourseStudyActivity2, along
        // with a fixed image address and courseIntroduce.
        mAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            CourseStudyActivity2.getInstance(
                mList[position].id,
                mList[position].courseName,
                mList[position].price.toString(),
                mList[position].courseImg,
                "https://assets.example/image/zmyss.png",courseIntroduce
            )
        })
        mAdapter?.notifyDataSetChanged()
    }
    /**
     * Ignores modelClass and always builds a CourseSectionViewModel2 from the stored activity and
     * courseId.
     */
    class CourseSectionViewModelViewModelFactory(
        private val activity: BaseActivity,
        private val courseId: Int,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseSectionViewModel2(activity, courseId) as T
        }
    }
}
