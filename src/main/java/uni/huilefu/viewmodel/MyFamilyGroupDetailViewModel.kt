/*
 * Backs the group detail screen. It sets up two tabs, MyFamilyGroupCourseListFragment and
 * MyFamilyGroupNumberListFragment, both for the same groupId. course2Group hands the group id to
 * MyFamilyGroupAddCourseActivity.getInstance. request fetches the section list for a course id and
 * publishes it through requestLV only when it is non-empty. startToVideo plays a given link on a
 * VideoView.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.dueeeke.videoplayer.player.VideoView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.fragment.MyFamilyGroupCourseListFragment
import uni.huilefu.fragment.MyFamilyGroupNumberListFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupAddCourseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil

class MyFamilyGroupDetailViewModel constructor(private val activity: BaseActivity, private val groupId: Int) : ViewModel() {

    /**
     * Receives the section list from request; a null or empty response never reaches it.
     */
    val requestLV = MutableLiveData<ArrayList<WangLuoCourseData>>()

    fun course2Group() {
        MyFamilyGroupAddCourseActivity.getInstance(groupId)
    }

    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        // The fragment manager is taken from BaseActivity.activity, not from the activity passed
        // to the constructor.
        val fragmentManager = BaseActivity.activity.supportFragmentManager
        val fragments = mutableListOf<BaseFragment>(
            MyFamilyGroupCourseListFragment.newInstance(groupId),
            MyFamilyGroupNumberListFragment.newInstance(groupId)
        )
        // The order must match the fragments list, since tabs are labelled by position.
        val titles = mutableListOf<String>("沙龙列表", "成员列表")
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, fragments, titles)
        xTabLayout.setupWithViewPager(viewPager)
        // The limit equals the page count (2), so both list fragments stay attached while the user
        // switches tabs.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count    // 缓存数据
        viewPager.currentItem = 0
        // Moves the pager to the tapped tab; a null tab is ignored.
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    viewPager.currentItem = tab.position
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }
        })
    }

    /**
     * The id is appended as the last path segment of the request URL, which is passed whole to
     * wangLuoCourse.
     */
    fun request(id: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).wangLuoCourse(
            "https://api.service.example:443/api/huilefu/v1/course/sectionList/$id"
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity){
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // A null or empty list is treated as a data error: a toast is shown and
                    // requestLV is left unchanged.
                    if (t.data == null || t.data.isEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    requestLV.postValue(t.data)
                }

                // A failure changes no state, so requestLV is not updated.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun startToVideo(videoView: VideoView<*>, videoLink: String) {
        // An empty link shows a toast and leaves the player untouched.
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // The view is released before the new URL is set, so earlier playback stops before the new
        // link starts.
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
    }

    /**
     * create builds the view model from the activity and group id held by the factory.
     */
    class MyFamilyGroupDetailViewModelFactory constructor(
        private val activity: BaseActivity, private val groupId: Int
    )
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyFamilyGroupDetailViewModel(activity, groupId) as T
        }

    }

}
