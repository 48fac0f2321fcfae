/*
 * Checks with the server whether a course is bought, whether the user is a teacher, and what
 * identity data the user has, and posts each answer into its own LiveData for the screen to
 * observe. Each request runs on the io scheduler, and its result is observed on the main thread.
 * The data field of the BaseResp then goes to LiveData. A failed request posts nothing, so
 * observers keep their last value. showDialog offers two choices, each opening a different course
 * screen with fixed arguments.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ChuangFuTypeData
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.TwoSelectListener
import uni.huilefu.dialog.BusinessDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CoursePayActivity
import uni.huilefu.ui.SimpleCourseActivity
import uni.huilefu.utils.AppUtils

class MainFamilyViewModel(private val activity: BaseActivity) : ViewModel() {
    val paySuccessLV = MutableLiveData<Boolean>()
    val chechTeacher = MutableLiveData<Boolean>()
    val identityLV = MutableLiveData<ChuangFuTypeData>()

    /**
     * The course id is placed in the relative path, so 57 gives course/purchaseStatus/57. Only the
     * isPurchased flag of the reply reaches paySuccessLV.
     */
    fun isPay(courseId: Int) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/$courseId")//课程购买状态
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>() {
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    paySuccessLV.postValue(t.data.isPurchased)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Unlike the other two requests, this one builds its observer with the held activity, an empty
     * string and true. The Boolean reply goes to chechTeacher.
     */
    fun isTeacher() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .checkTeacher()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>(activity, "", true) {
                override fun onSuccess(t: BaseResp<Boolean>) {
                    chechTeacher.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    fun getIdentity() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).chuangFuData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChuangFuTypeData>() {
                override fun onSuccess(t: BaseResp<ChuangFuTypeData>) {
                    identityLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * The first choice opens CoursePayActivity and the second SimpleCourseActivity, both with
     * fixed arguments, and the third does nothing. The dialog is built on BaseActivity.activity,
     * not on the activity held by this model.
     */
    fun showDialog(){
        val dialog = BusinessDialog(BaseActivity.activity, AppUtils.getString(R.string.string_family_ispay),
            object : TwoSelectListener {
                override fun selectOne(position: Int) {
                    CoursePayActivity.getInstance("父母基础课", "12", 83, "13", -1, "李明")
                }

                override fun selectTwo(position: Int) {
                    SimpleCourseActivity.getInstance(
                        83,
                        "学习型家庭 · 父母基础课",
                        "12"
                    )
                }

                override fun selectThree(position: Int) {
                }
            })
        dialog.popupInfo = PopupInfo()
        dialog.show()
    }

    @Suppress("UNCHECKED_CAST")
    class MainFamilyModelFactory(
        private val activity: BaseActivity
    ) : ViewModelProvider.Factory {
        /**
         * The factory exists so the activity can be passed into the constructor. It returns a
         * MainFamilyViewModel whatever class is asked for, and the unchecked cast would only fail
         * where the result is used as another type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainFamilyViewModel(activity) as T
        }
    }

}
