/*
 * Sets up a two-tab pager for a family group and supplies it with course data and video playback.
 * setVFragment builds both pages from MyFamilyNumberGroupCourseListFragment for the same groupId
 * and links the pager with the XTabLayout. request loads the section list for a course id and
 * hands a non-empty result to the observers of requestLV. startToVideo replaces whatever the given
 * VideoView is playing with the new link.
 */
package uni.huilefu.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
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
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.fragment.MyFamilyNumberGroupCourseListFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil

class MyFamilyNumberGroupViewModel(private val activity: BaseActivity,private val groupId:Int) : ViewModel() {


    val requestLV = MutableLiveData<ArrayList<WangLuoCourseData>>();
    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        // Uses the activity held in BaseActivity.activity, not the activity passed to the
        // constructor.
        val supportFragmentManager: FragmentManager = BaseActivity.activity.supportFragmentManager;
        val fragmentList: MutableList<Fragment> = mutableListOf();
        // Both tabs get the same fragment type with the same groupId; only the titles below
        // differ.
        fragmentList.add(MyFamilyNumberGroupCourseListFragment.newInstance(groupId));
        fragmentList.add(MyFamilyNumberGroupCourseListFragment.newInstance(groupId));
        // Fragment结合TableLayout的Title
        val titleList = mutableListOf("沙龙列表", "成员答题");
        viewPager.adapter = MyViewPagerFragmentAdapter(supportFragmentManager, fragmentList, titleList);
        xTabLayout.setupWithViewPager(viewPager);
        // Set to the page count, 2, so both pages stay in memory and are not rebuilt when the user
        // switches tabs.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count;   // Fragment切换不实时刷新
        viewPager.currentItem = 0;
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    // Keeps the pager in step with taps on a tab.
                    viewPager.currentItem = it.position;
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }
        })
    }

    fun request(id:String) {
        // The id is appended to the request path.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).wangLuoCourse("https://api.example:443/api/huilefu/v1/course/sectionList/$id")
            .subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // A null or empty list shows an error toast and leaves requestLV unchanged.
                    if (t.data.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
                        return ;
                    }
                    requestLV.postValue(t.data);
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 播放视频链接
     */
    fun startToVideo(videoView: VideoView<*>, videoLink: String) {
        // An empty link stops here, before the current playback is touched.
        if (videoLink.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
            return;
        }
        videoView?.apply {
            // Releasing first lets the same view switch to the new link from whatever state it was
            // in.
            release()
            setUrl(videoLink)
            start()
        }
    }



    class MyFamilyNumberGroupViewModelFactory(private val activity: BaseActivity,private val groupId:Int) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Same unchecked cast as the other factory: modelClass is never checked.
            return MyFamilyNumberGroupViewModel(activity,groupId) as T
        }
    }

}
