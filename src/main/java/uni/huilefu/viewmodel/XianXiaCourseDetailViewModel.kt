/*
 * Drives a tabbed course detail screen. request fetches the main page data and posts its `11` list
 * to xianChang when that list is non-empty. vpSetFragment turns such a list into one fragment and
 * one tab per entry. Each fragment receives the entry's sectionLink, a list of image URLs, its
 * couId and its index, and each tab is titled with course_name. The pager then opens on the entry
 * whose couId matches the given id.
 */
package uni.huilefu.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.ZhuanChangData
import uni.huilefu.bean.ZhuangChangX11
import uni.huilefu.fragment.XianXiaCourseDetailFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class XianXiaCourseDetailViewModel : ViewModel() {

    fun request(activity: BaseActivity) {
        val apiService = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        val observable = apiService.mainPageList()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZhuanChangData>(activity, "", false) {
                /**
                 * 请求成功
                 *
                 * @param t 返回数据
                 */
                override fun onSuccess(t: BaseResp<ZhuanChangData>) {
                    // Only a non-empty list is posted; an empty list or a failed request leaves
                    // xianChang unchanged.
                    if (t.data.`11`.isNotEmpty()) {
                        xianChang.postValue(t.data.`11`)
                    }
                }

                /**
                 * 请求失败或服务器异常
                 *
                 * @param e              错误
                 * @param isNetWorkError 是否是网络错误
                 */
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun vpSetFragment(
        activity: AppCompatActivity,
        viewPager: ViewPager,
        xTabLayout: XTabLayout,
        list: List<ZhuangChangX11>, id: Int
    ) {
        val mFragmentList = ArrayList<Fragment>()
        val mTitleDataList = ArrayList<String>()
        var i = 0

        var pos = 0

        for (datas in list) {
            mFragmentList.add(
                XianXiaCourseDetailFragment.newInstance(datas.sectionLink, if (i == 0) arrayListOf(
                    "https://oss.example/image/Onlinecourse/topviedeo.png",
                    "https://oss.example/image/offinecourse/zhfm2.png"
                ) else arrayListOf(
                    "https://oss.example/image/Onlinecourse/topviedeo.png",
                    "https://oss.example/image/Onlinecourse/smnl1.png",
                    "https://oss.example/image/Onlinecourse/smnl2.png"
                ), datas.couId, i
                )
            )
            mTitleDataList.add(datas.course_name)
            // pos ends at the last matching index, or stays 0 when nothing matches. For couIds 5,
            // 7 and 9 with id 7, the pager opens on page 1.
            if (datas.couId == id) {
                pos = i
            }
            i++
        }
        viewPager.adapter = MyViewPagerFragmentAdapter(activity.supportFragmentManager, mFragmentList, mTitleDataList)
        // Linking runs after the adapter is set, so the tabs are built from that adapter's pages.
        xTabLayout.setupWithViewPager(viewPager)
        val adapter = viewPager.adapter as MyViewPagerFragmentAdapter?
        viewPager.offscreenPageLimit = adapter!!.count
        viewPager.currentItem = pos
    }

    val xianChang = MutableLiveData<List<ZhuangChangX11>>()


}
