/*
 * Loads the boutique reading category tags and turns them into a tabbed pager. loadData posts the
 * fetched BoutiqueReadingBean to datalv. vpSetFragment takes the categories as a plain list,
 * builds one BoutiqueReadingFragment per category with a matching title, and links the pager to
 * the XTabLayout.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BoutiqueReadingBean
import uni.huilefu.bean.BoutiqueReadingData
import uni.huilefu.fragment.BoutiqueReadingFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class BoutiqueReadingViewModel (private val activity: BaseActivity) : ViewModel() {
    val datalv = MutableLiveData<BoutiqueReadingBean>()

    fun loadData(){
        //精品阅读分类标签
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java).boutiquesReading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BoutiqueReadingBean>(){
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<BoutiqueReadingBean>) {
                    datalv.postValue(t.data)
                }
            })
    }

    fun vpSetFragment(viewPager: ViewPager,xTabLayout: XTabLayout,list:List<BoutiqueReadingData>){
        val circleAdapterList: MutableList<BoutiqueReadingFragment>  = mutableListOf()
        val titleList: MutableList<String> = mutableListOf()
        // Each category's name is added as a tab title, and its numeric id is handed to its
        // fragment as a string.
        list.forEach {
            titleList+=it.name
            BoutiqueReadingFragment.newInstance(it.id.toString())?.let { fragment ->
                circleAdapterList+=fragment
            }
        }

        // The adapter gets the fragment manager from BaseActivity.activity rather than from the
        // activity passed to this view model.
        val myViewPagerFragmentAdapter =
            MyViewPagerFragmentAdapter(
                BaseActivity.activity.supportFragmentManager,
                circleAdapterList,
                titleList
            )

        viewPager.adapter = myViewPagerFragmentAdapter
        //关联ViewPager
        xTabLayout.setupWithViewPager(viewPager)

        // Setting the offscreen limit to the page count keeps every category fragment alive once
        // it is created. For example, six categories give a limit of six, so switching tabs does
        // not recreate them. An empty list gives zero, which ViewPager raises to its default of
        // one.
        val myViewPagerFragmentAdapter1 = viewPager.adapter as MyViewPagerFragmentAdapter
        val pageSize = myViewPagerFragmentAdapter1.count
        viewPager.offscreenPageLimit = pageSize
    }

    class BoutiqueReadingViewModelFactory(private val activity: BaseActivity):
        ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always returns a BoutiqueReadingViewModel,
            // cast unchecked to the requested type.
            return BoutiqueReadingViewModel(  activity) as T
        }
    }

}
