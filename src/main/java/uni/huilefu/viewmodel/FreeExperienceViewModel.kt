/*
 * Loads one page of free-experience course rows for a class id and publishes it through
 * mRecycleLV, and sets up the screen's list and its category tabs. allCategroies asks for page
 * mPage with 10 rows, does the network call on an IO thread and delivers the result on the main
 * thread. The list adapter from initRecycle reads mList directly, and nothing in this class writes
 * to mList, so whoever observes mRecycleLV has to copy rows into it and refresh adapter.
 * vpSetFragment builds one FreeExperienceFragment per entry of a fixed category list and binds
 * those fragments to a ViewPager and XTabLayout.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.AllCategoriesDataOldAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AllCateGoriesTagBean
import uni.huilefu.bean.AllCategoriesData
import uni.huilefu.bean.AllCategoriesRow
import uni.huilefu.fragment.FreeExperienceFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.utils.MyViewPagerCategoriesFragmentAdapter
import uni.huilefu.utils.SpacesItemTopUserWork

class FreeExperienceViewModel(private val activity: BaseActivity) : ViewModel() {

    /**
     * A custom factory is needed because the ViewModel takes the activity as a constructor
     * argument; the unchecked cast works only when this factory is asked for
     * FreeExperienceViewModel.
     */
    class FreeExperienceViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FreeExperienceViewModel(activity) as T
    }

    private var mAdapter: AllCategoriesDataOldAdapter? = null
    val mList = java.util.ArrayList<AllCategoriesRow>()
    var mRecycleLV = MutableLiveData<AllCategoriesData>()
    /**
     * Page number sent with each request, starting at 1; nothing in this class changes it, so
     * paging has to be done by callers.
     */
    var mPage = 1

    val adapter: AllCategoriesDataOldAdapter? get(){
        return mAdapter
    }

    /**
     * isShow is passed on to BaseObserver. A failed request is ignored and leaves mRecycleLV as it
     * was.
     */
    fun allCategroies(classId:String, isShow: Boolean) {
        var observable = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .freeExperience(
                classId,mPage,10
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object :
            BaseObserver<AllCategoriesData>(activity, "", isShow) {
            override fun onSuccess(t: BaseResp<AllCategoriesData>) {
                mRecycleLV.postValue(t.data)
            }
            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            }
        })
    }

    /**
     * 初始化adapter
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
            AllCategoriesDataOldAdapter(R.layout.all_categories_data_adapter, mList).apply {
                recyclerView.adapter = this
            }
        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                14,true))
        mAdapter?.notifyDataSetChanged()
        // The row at the clicked position must have couId, attr5, id and sectionLink set; if any
        // is null, the !! operator throws NullPointerException before the detail screen opens.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val couId = mList[position].couId!!
            val attr5 = mList[position].attr5!!
            val id = mList[position].id!!
            val sectionLink = mList[position].sectionLink!!
            CourseDetailActivity.getInstance(couId,attr5,id,sectionLink)
        }
    }

    fun vpSetFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        // The tab list is parsed from a fixed JSON string of four entries, each with a name and a
        // couId.
        val dalei = Gson().fromJson(
            "{\"theMap\":[{\"name\":\"全部\",\"couId\":\"1\"},{\"name\":\"爱能人生\",\"couId\":\"5\" },{\"name\":\"生命能量\",\"couId\":\"9\"},{\"name\":\"家庭教育\",\"couId\":\"2\" }]}",
            AllCateGoriesTagBean::class.java
        )
        val mFragment = java.util.ArrayList<FreeExperienceFragment>()
        dalei.theMap.forEach {
            // If newInstance returns null, return@forEach skips only that entry, and the loop goes
            // on to the next category.
            mFragment.add(FreeExperienceFragment.newInstance(it.couId.toString())?:return@forEach)
        }
        val mAdapter = MyViewPagerCategoriesFragmentAdapter(activity.supportFragmentManager,mFragment.toMutableList(),dalei.theMap.toMutableList())
        viewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(viewPager)
        // Setting the offscreen limit to the page count keeps every tab's fragment alive rather
        // than recreating it when the user swipes back.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerCategoriesFragmentAdapter).count
        // The first tab shown comes from the CURRENT_ITEM extra of BaseActivity.activity's intent,
        // not the constructor's activity; when the extra is absent, the default of 0 selects the
        // first tab.
        viewPager.currentItem = BaseActivity.activity.intent.getIntExtra("CURRENT_ITEM",0)
    }

}
