/*
 * Drives an early-youth course screen through three independent Retrofit calls, each run on the io
 * scheduler and observed on the main thread. isPay(courseId) asks for the course's purchase
 * status, stores the answer in isPay and publishes it through payLv. loadDialog fetches a
 * catalogue list and hands it to setVFragment, which builds the tab titles and pages and wires
 * them to the given ViewPager and XTabLayout. addPlayTime only sends a watch record and ignores
 * the reply.
 */
package uni.huilefu.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.MomTeacherData
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.fragment.EarlyYouthCourseFragment1
import uni.huilefu.fragment.EarlyYouthCourseFragment2
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil

class EarlyYouthCourseViewModel (private val activity: BaseActivity) :
    ViewModel() {


    val dataLV = MutableLiveData<java.util.ArrayList<WangLuoCourseData>>()
    /**
     * The getter gets another JVM name because the default getter and the isPay() function below
     * would otherwise share the JVM signature isPay(); the value is the last purchase status
     * received, false until a reply arrives.
     */
    @get:JvmName("isPayP") var isPay: Boolean = false
    fun isPay() = isPay
    /**
     * Sends a watch record for addTimeId by putting it in the request path; both callbacks are
     * empty, so neither success nor failure reaches the UI.
     */
    fun addPlayTime(addTimeId: Int) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).addPlayTimes("v21/user/course/watch/$addTimeId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<String>) {
                }

            })
    }

    /**
     * Receives each purchase status right after it is stored in isPay, so observers and later
     * reads of isPay agree.
     */
    val payLv = MutableLiveData<Boolean>()

    /**
     * 判断当前课程是否购买
     */
    fun isPay(courseId: Int) {
        // -1 marks a missing course id: a toast is shown and no request is sent, leaving isPay and
        // payLv unchanged.
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }

        RetrofitFactory.INSTANCE.getService(APIService::class.java).courseDetailPurchaseStatus("course/purchaseStatus/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(activity, "", false) {

                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    isPay = t.data.isPurchased
                    payLv.postValue(isPay)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }


            })

    }

    /**
     * 加载章节数据
     */
    fun loadDialog(viewPager: ViewPager, xTabLayout: XTabLayout) {

        // The catalogue id in the path is fixed, so every call loads the same list; failures are
        // ignored and leave the pager as it was.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).momTeacher("course/catalogueList/39")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<MomTeacherData>>() {


                override fun onSuccess(t: BaseResp<List<MomTeacherData>>) {
                    setVFragment(viewPager, xTabLayout, t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }


            })

    }

    /**
     * 设置tablayout和viewpager
     */
    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout,list: List<MomTeacherData>) {
        // Titles and fragments are built in parallel, so the title at index n in list1 names the
        // page at index n in list2.
        val list1 = java.util.ArrayList<String>()
        val list2 = java.util.ArrayList<Fragment>()
        list1.clear()
        list2.clear()

        // The catalogue page always comes first, which is why setting currentItem to 0 shows it.
        list1.add("课程目录")

        list2.add(EarlyYouthCourseFragment1())

        // Each catalogue entry adds one tab titled with its courseName and one page created from
        // its id; three entries give four pages.
        for (l in list){
            list1.add(l.courseName)
            list2.add(EarlyYouthCourseFragment2.newInstance(l.id))
        }

        // The fragment manager comes from the static BaseActivity.activity, not from the activity
        // passed to the constructor.
        val manager = BaseActivity.activity.supportFragmentManager
        viewPager.adapter = MyViewPagerFragmentAdapter(manager, list2, list1)
        xTabLayout.setupWithViewPager(viewPager)
        // Setting the limit to the page count keeps every page's fragment alive, so four pages
        // give a limit of four and no page is rebuilt when swiped back to.
        viewPager.offscreenPageLimit =
            (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
    }


    class EarlyYouthCourseViewModelFactory(private val mActivity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not consulted: whatever class is requested, an
            // EarlyYouthCourseViewModel is built around mActivity and cast unchecked to T.
            return EarlyYouthCourseViewModel(mActivity) as T
        }
    }

}
