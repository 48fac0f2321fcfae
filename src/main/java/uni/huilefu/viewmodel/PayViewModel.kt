/*
 * Loads teacher, purchase-status and course-detail data, places lesson orders and checks payment
 * results over Retrofit with RxJava, publishing each result into its own LiveData for a screen to
 * observe. Every request runs on the io scheduler and is delivered on the Android main thread. On
 * success the method posts the unpacked value. On failure nothing is posted, so observers keep
 * whatever value they last saw. The methods share no state apart from these output LiveData
 * fields.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailData
import uni.huilefu.bean.IsPayData
import uni.huilefu.bean.PayData
import uni.huilefu.bean.TeacherName
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.generateNumber
import uni.huilefu.utils.requestBody

class PayViewModel: ViewModel() {

    /**
     * Receives the rel flag of IsPayData, the reply from isPay.
     */
    val isPayLV = MutableLiveData<Boolean>()
    /**
     * This property shares its name with the teacherName(Int) method. Kotlin resolves
     * teacherName.postValue to the property.
     */
    val teacherName = MutableLiveData<String>()
    val payLV = MutableLiveData<PayData>()
    val payResultLV = MutableLiveData<Boolean>()
    val courseDetailLV = MutableLiveData<CourseDetailData>()


    /**
     * The teacher id is placed in the request path, so teachers = 7 requests "app/teacher/7". Only
     * the name field of the reply is posted.
     */
    fun teacherName(teachers: Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .teacherName("app/teacher/${teachers}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherName>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<TeacherName>) {
                    teacherName.postValue(t.data.name)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Subscribes with plain lambdas instead of BaseObserver, so the reply arrives as IsPayData
     * rather than BaseResp. The empty error lambda keeps RxJava from passing errors to its global
     * handler.
     */
    fun isPay(id: Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .isPay(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data: IsPayData ->
                isPayLV.postValue(data.rel)
            }, { _: Throwable ->
            })
    }

    /**
     * Every field is sent as a string, so payType becomes text, for example 2 becomes "2". The
     * outTradeNo value is built anew on each call: "LS", then AppUtils.getDataStrYMD(), then
     * generateNumber().
     */
    fun pay(classId: String, lessonId: String, returnUrl: String, code: String, payType: Int) {
        val map = mutableMapOf(
            "classId" to classId,
            "lessonId" to lessonId,
            "outTradeNo" to "LS${AppUtils.getDataStrYMD()}${generateNumber()}",
            "payType" to payType.toString(),
            "returnUrl" to returnUrl,
            "code" to code
        )
        // This request uses getService, not the getServiceAPP used by the other requests. The
        // whole PayData is posted.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .buyLesson(requestBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>(BaseActivity.activity, "", false) {
                override fun onSuccess(t: BaseResp<PayData>) {
                    payLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Posts true on any success without reading the returned PayData. This method never posts
     * false.
     */
    fun payResult(outTradeNo: String) {
        val map = mutableMapOf(
            "outTradeNo" to outTradeNo
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .payResult(requestBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>() {
                override fun onSuccess(t: BaseResp<PayData>) {
                    payResultLV.postValue(true)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Posts the whole CourseDetailData that the request returns.
     */
    fun courseDetail(id: Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .courseDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailData>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<CourseDetailData>) {
                    courseDetailLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })


    }
}
