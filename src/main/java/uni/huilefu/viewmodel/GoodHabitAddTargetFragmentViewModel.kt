/*
 * Loads the tab data for one id and wires caller-supplied fragments into a ViewPager with an
 * XTabLayout. loadTab posts the response to tabLV for observers. vpSetFragment sets up the pager
 * adapter, tabs, offscreen limit and first page, in an order the later steps depend on.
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
import uni.huilefu.bean.GoodHabitTargetTabBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class GoodHabitAddTargetFragmentViewModel(private val activity: BaseActivity) : ViewModel() {

    val tabLV = MutableLiveData<GoodHabitTargetTabBean>()

    /**
     * On failure nothing is posted, so tabLV keeps its previous value.
     */
    fun loadTab(id: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).goodHabitTargetTab(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitTargetTabBean>() {
                    override fun onSuccess(t: BaseResp<GoodHabitTargetTabBean>) {
                        tabLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    fun vpSetFragment(titles: List<String>,fragments: List<BaseFragment>, viewPager: ViewPager, xTabLayout: XTabLayout, fragmentManager: FragmentManager) {
        viewPager.adapter = MyViewPagerFragmentAdapter(fragmentManager, fragments, titles)
        // This must follow the adapter assignment, because the tabs are built from the pager's
        // adapter.
        xTabLayout.setupWithViewPager(viewPager)
        // The cast reads the adapter set just above. Making the limit the page count keeps every
        // fragment alive while swiping; with three fragments the limit is 3.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
    }

    class GoodHabitAddTargetFragmentViewModelFactory(
            private val activity: BaseActivity
    ) : ViewModelProvider.Factory {

        /**
         * Returns a new GoodHabitAddTargetFragmentViewModel cast to T without checking modelClass.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitAddTargetFragmentViewModel(activity) as T
        }

    }
}
