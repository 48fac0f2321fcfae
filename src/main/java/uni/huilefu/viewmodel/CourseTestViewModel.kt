/*
 * Loads the list of course tests and one test's detail record from the app API, and backs a
 * RecyclerView whose rows open the detail screen. The adapter displays this class's own list, so
 * posting to courseTestLV does not change the rows by itself. The list has to be filled and the
 * adapter notified. Tapping a row passes that row's id, as a string, to the detail screen.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.widget.LinearLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.CourseTestAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseTestData
import uni.huilefu.bean.CourseTestMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseTestMessageActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

class CourseTestViewModel : ViewModel() {

    val courseTestLV = MutableLiveData<List<CourseTestData>>()
    val courseTestMessageLV = MutableLiveData<CourseTestMessageData>()
    /**
     * This stays null until initRecycle() runs, and only this class can replace it.
     */
    var adapter: CourseTestAdapter? = null
        private set
    /**
     * This mutable list is handed to the adapter, so any change to it shows after a notify call.
     */
    val list: MutableList<CourseTestData> = ArrayList()

    /* 初始化RecycleView */
    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        adapter = CourseTestAdapter(R.layout.course_test_adapter, list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, false))
        // position indexes the same list the adapter shows, so it selects the tapped test's id.
        adapter?.setOnItemClickListener { _, _, position ->
            CourseTestMessageActivity.getInstance(list[position].id.toString())
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * 设置 宽高
     */
    fun setHeightOrWidth(linearLayout: LinearLayout) {
        // The cast needs the view to sit inside a LinearLayout.
        val linearLayoutParam = linearLayout.layoutParams as LinearLayout.LayoutParams
        linearLayoutParam.width = AppUtils.screenWidth() - AppUtils.dp2px(40f)
        // A 1000 px width gives 1000 * 1700 / 1080 = 1574 px tall after integer division.
        linearLayoutParam.height = linearLayoutParam.width * 1700 / 1080
        linearLayout.layoutParams = linearLayoutParam
    }

    /* 课程考试 */
    fun courseTest() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<CourseTestData>>(BaseActivity.activity) {
                    override fun onSuccess(t: BaseResp<List<CourseTestData>>) {
                        courseTestLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    /**
     * id comes first here but is passed last to the API call.
     */
    fun courseTestMessage(id: String, name: String, mobile: String, groupName: String, investCode: String) {
        // Giving subscribe an error lambda, even an empty one, keeps RxJava from throwing
        // OnErrorNotImplementedException when the request fails.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTestMessage(name, mobile, groupName, investCode, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    courseTestMessageLV.postValue(data)
                }, { })
    }
}
