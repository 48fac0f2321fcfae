/*
 * Fetches a course's section list and turns it into tabbed pages. request posts the list to
 * dataLV. The caller passes that list to vpSetFragment, which builds one
 * WangLuoCourseDetailFragment per section, gives each tab the section's title and binds the tab
 * layout to the pager.
 */
package uni.huilefu.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.fragment.WangLuoCourseDetailFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class WangLuoCourseDetailViewModel : ViewModel() {
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    fun request(activity: BaseActivity, id : String) {
        val observable: Observable<BaseResp<ArrayList<WangLuoCourseData>>> =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .wangLuoCourse("https://api.app.example:443/api/app/v1/course/sectionList/${id}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
            override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                // Unlike the list request in TimeCourseViewModel, an empty or null list is posted
                // here too, so vpSetFragment may receive zero sections.
                dataLV.postValue(t.data)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
        })
    }
    fun vpSetFragment(activity: AppCompatActivity,viewPager: ViewPager,xTabLayout: XTabLayout,list : ArrayList<WangLuoCourseData>) {//ViewPager设置
        val fragmentList = ArrayList<WangLuoCourseDetailFragment>()
        val titleList: ArrayList<String> = ArrayList()
        // Fragments and titles are added in the same order, so tab i shows section i. Each title
        // must be non-null, or the !! throws.
        for (value in list) {
            val fragment = WangLuoCourseDetailFragment.newInstance(value)
            fragmentList.add(fragment!!)
            titleList.add(value.title!!)
        }
        // Uses the activity's own fragment manager, so the pages belong to the activity rather
        // than to a fragment.
        val fragmentManager = activity.supportFragmentManager
        val fragmentAdapter = MyViewPagerFragmentAdapter(
            fragmentManager,
            fragmentList,
            titleList
        )
        viewPager.adapter = fragmentAdapter
        xTabLayout.setupWithViewPager(viewPager)
        // Setting the limit to the page count keeps every page alive. With 5 sections, all 5
        // fragments stay created while the user swipes.
        viewPager.offscreenPageLimit = fragmentAdapter.count
    }
}
