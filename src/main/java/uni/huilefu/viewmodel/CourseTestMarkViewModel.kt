/*
 * Loads a finished course test's results and its timing record from the app API, and publishes
 * each one through its own LiveData for a screen to observe. Each request subscribes on the IO
 * scheduler and delivers on the main thread. The two requests do not depend on each other and can
 * run in any order. A failure posts nothing, so observers keep whatever value they had before. A
 * helper also sizes a LinearLayout to a fixed portrait shape based on the screen width.
 */
package uni.huilefu.viewmodel

import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseTestResultData
import uni.huilefu.bean.CourseTestResultTimeData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils

class CourseTestMarkViewModel : ViewModel() {

    /* 考试结果 */
    val courseTestResultLV = MutableLiveData<ArrayList<CourseTestResultData>>()

    /* 考试结果 考试时间 */
    val courseTestResultTimeLV = MutableLiveData<CourseTestResultTimeData>()

    /* 考试时间 */
    fun courseTestResultTime(number: String,mid: String){
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTestResultTime(number,mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseTestResultTimeData>(BaseActivity.activity,"",true){
                    // Called only when the request succeeds, and it forwards just the payload, not
                    // the response wrapper.
                    override fun onSuccess(t: BaseResp<CourseTestResultTimeData>) {
                        courseTestResultTimeLV.postValue(t.data)
                    }

                    // This handler is empty, so a failed request leaves courseTestResultTimeLV
                    // unchanged.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }
    /* 考试结果 考试结果 */
    fun courseTestResult(phone: String,name: String, number: String,mid: String){
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .courseTestResult(phone,name,number,mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayList<CourseTestResultData>>(BaseActivity.activity,"",true){
                    override fun onSuccess(t: BaseResp<ArrayList<CourseTestResultData>>) {
                        courseTestResultLV.postValue(t.data)
                    }

                    // This handler is empty as well, so on failure courseTestResultLV keeps its
                    // last list.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    /**
     * 设置 宽高
     */
    fun setHeightOrWidth(linearLayout: LinearLayout){
        // The cast needs the view's parent to be a LinearLayout; any other parent's params type
        // throws ClassCastException here.
        val linearLayoutParam = linearLayout.layoutParams as LinearLayout.LayoutParams
        // The width is the full screen width minus 40dp in total, converted to pixels.
        linearLayoutParam.width = AppUtils.screenWidth() - AppUtils.dp2px(40f)
        // The multiplication runs before the integer division to keep precision, so a width of
        // 1000 px gives 1700000 / 1080 = 1574 px tall.
        linearLayoutParam.height = linearLayoutParam.width * 1700 / 1080
        // The params are assigned back so the view schedules a new layout; changing the fields
        // alone would not resize it.
        linearLayout.layoutParams = linearLayoutParam
    }
}
