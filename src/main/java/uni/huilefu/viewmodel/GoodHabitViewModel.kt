/*
 * Fetches two tab lists for a habit screen and links a ViewPager of fragments to an XTabLayout.
 * loadTab and loadKnowledgeTab are independent requests, each posting to its own LiveData. They
 * differ only in the endpoint and in the flag they pass to BaseObserver. vpSetFragment is pure
 * view wiring and needs only the titles and fragments the caller supplies.
 */
package uni.huilefu.viewmodel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitKnowledgeTabBean
import uni.huilefu.bean.GoodHabitTabBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class GoodHabitViewModel(private val activity: BaseActivity) : ViewModel() {


    val tabLV = MutableLiveData<GoodHabitTabBean>()
    val tabKnowledgeLV = MutableLiveData<GoodHabitKnowledgeTabBean>()

    /**
     * On failure tabLV is left as it was. This call passes false to BaseObserver where
     * loadKnowledgeTab passes true.
     */
    fun loadTab() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .goodHabitTab()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitTabBean>(activity, "", false) {
                    override fun onSuccess(t: BaseResp<GoodHabitTabBean>) {
                        tabLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    fun loadKnowledgeTab() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .goodHabitKnowledgeTab()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitKnowledgeTabBean>(activity, "", true) {
                    override fun onSuccess(t: BaseResp<GoodHabitKnowledgeTabBean>) {
                        tabKnowledgeLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }


    /**
     * Installs the pager adapter before linking the tab layout, so the tabs are built from a pager
     * that already has its pages and titles.
     */
    fun vpSetFragment(
            titles: MutableList<String>,
            fragments: MutableList<BaseFragment>,
            viewPager: ViewPager,
            xTabLayout: XTabLayout,
            fragmentManager: FragmentManager
    ) {
        viewPager.adapter = MyViewPagerFragmentAdapter(
                fragmentManager,
                fragments,
                titles
        )

        //tabLayout关联viewpager
        xTabLayout.setupWithViewPager(viewPager)

        //设置默认打开第几页
        val adapter = viewPager.adapter as MyViewPagerFragmentAdapter

        // Setting the limit to the page count keeps every fragment alive off screen. With 4 pages
        // the limit is 4, so swiping never destroys and recreates a page.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.currentItem = 0

    }


    /**
     * create ignores modelClass and always returns this view model, so the factory must only be
     * asked for GoodHabitViewModel.
     */
    class GoodHabitViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitViewModel(activity) as T
        }
    }
}
