/*
 * Backs a course detail screen: it fetches one course's details, builds a three-tab pager, and
 * runs a purchase request followed by a result check. Each network call is subscribed on the IO
 * scheduler and observed on the main thread. Results reach the screen through dataLV and payLv.
 * The nested factory is needed because the constructor takes the activity and courseId.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseDetailData
import uni.huilefu.bean.PayData
import uni.huilefu.fragment.BeautifulCourseDetailBirefFragment
import uni.huilefu.fragment.BeautifulCourseDetailCatalogue
import uni.huilefu.fragment.CourseDetailForCourseFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.requestBody

class BeautifulCourseDetailViewModel(private val activity: BaseActivity, private val courseId: Int) : ViewModel() {
    var isPay = false
    var mPayType = -1
    val dataLV = MutableLiveData<BeautifulCourseDetailData>()
    val tvPayLV = MutableLiveData<Boolean>()
    val payLv = MutableLiveData<PayData>()

    /**
     * The courseId is appended as the last path segment of the detail URL, so courseId 12 requests
     * ".../catalogue/12".
     */
    fun loadData(isRefresh: Boolean = false) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCourseDetail("https://web.coursehost.example:443/api/huilefu/v1/course/catalogue/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCourseDetailData>(activity) {
                override fun onSuccess(t: BaseResp<BeautifulCourseDetailData>) {
                    // A null payload shows the data-error toast and returns, so dataLV keeps its
                    // previous value and observers get no update.
                    if (t.data == null) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    dataLV.postValue(t.data)
                }

                // Failures get no handling here beyond whatever BaseObserver does.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Fragments are added in tab order: brief text, course text, then the catalogue for
     * catalogueId.
     */
    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout, brief: String, courseTxt: String, catalogueId: Int) {
        val mFragments = mutableListOf<BaseFragment>()
        mFragments.add(BeautifulCourseDetailBirefFragment.newInstance(brief))
        mFragments.add(CourseDetailForCourseFragment.newInstance(courseTxt))
        mFragments.add(BeautifulCourseDetailCatalogue.newInstance(catalogueId))

        // Fragment manager and resources come from the globally current activity
        val mTagStr = mutableListOf<String>()
        mTagStr.addAll(BaseActivity.activity.resources.getStringArray(R.array.beautiful_course_detail_tag))
        viewPager.adapter = MyViewPagerFragmentAdapter(BaseActivity.activity.supportFragmentManager, mFragments, mTagStr)
        xTabLayout.setupWithViewPager(viewPager)

        // The offscreen limit is the page count, 3 here, so every page stays loaded and none is
        // recreated when the user switches tabs.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            // Selecting a tab moves the pager to that tab's index; a null tab is ignored.
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab != null) {
                    viewPager.currentItem = tab.position
                }
            }

        })
    }

    fun pay(payType: Int) {
        // A courseId of -1 is treated as missing: it shows the data-error toast and sends no
        // request.
        if (courseId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // The chosen pay type is stored before the request so it is still available when the payLv
        // result arrives.
        mPayType = payType
        // Both values are sent as strings, so courseId 7 with payType 2 gives
        // {"courseId":"7","payType":"2"} before requestBody converts it.
        val map = mutableMapOf<String, String>()
        map["courseId"] = courseId.toString()
        map["payType"] = payType.toString()

        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCoursePay(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>(activity) {
                override fun onSuccess(t: BaseResp<PayData>) {
                    // Unlike loadData, this posts t.data without a null check, so observers must
                    // handle a null PayData.
                    payLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * outTradeNo is the only field sent; on success, a fixed purchase-success toast is shown and
     * no LiveData is updated.
     */
    fun payResult(outTradeNo: String) {
        val map = mutableMapOf<String, String>()
        map["outTradeNo"] = outTradeNo
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulCourseResult(map.requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>() {
                override fun onSuccess(t: BaseResp<PayData>) {
                    ToastUtil.showShortToast("购买成功，请到订单页面查看二维码～")
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    class BeautifulCourseDetailViewModelFactory(private val activity: BaseActivity, private val courseId: Int) : ViewModelProvider.Factory {
        /**
         * The same type is returned for any modelClass, so the unchecked cast holds only when this
         * ViewModel class is requested.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return BeautifulCourseDetailViewModel(activity, courseId) as T
        }
    }
}
