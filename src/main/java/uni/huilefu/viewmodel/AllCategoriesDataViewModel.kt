/*
 * Loads one page of course sections for a category id and shows them in a vertical list, with two
 * parallel paths: a current one (allCategroies, initRecycle, mList, mRecycleLV) and an old one
 * (allCategroiesOld, initRecycleOld, mOldList, mRecycleOldLV). Each fetch method reads mPage and
 * asks for 10 items, then posts the response data to its LiveData on success. Nothing in this
 * class adds to mList or mOldList, so the adapters show only what callers put into these public
 * lists. The init methods must run before adapter or oldAdapter return non-null, and a click on a
 * row opens course detail for that row.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.AllCategoriesDataAdapter
import uni.huilefu.adapter.AllCategoriesDataOldAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AllCategoriesData
import uni.huilefu.bean.AllCategoriesRow
import uni.huilefu.bean.AllCategoriesSection
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.utils.SpacesItemTopUserWork

class AllCategoriesDataViewModel(private val activity: BaseActivity) : ViewModel() {

    private var mAdapter: AllCategoriesDataAdapter? = null
    private var mOldAdapter: AllCategoriesDataOldAdapter? = null

    /**
     * One-based page number, read at the moment of each request by both fetch methods, so callers
     * set it before calling them to page forward.
     */
    var mPage: Int = 1

    /**
     * Backing list handed by reference to the current adapter, whose click handler also indexes it
     * by position.
     */
    val mList = ArrayList<AllCategoriesSection>()
    val mOldList = ArrayList<AllCategoriesRow>()

    var mRecycleLV: MutableLiveData<AllCategoriesData> = MutableLiveData()
    var mRecycleOldLV: MutableLiveData<AllCategoriesData> = MutableLiveData()

    /**
     * Stays null until initRecycle runs.
     */
    val adapter get() = mAdapter

    val oldAdapter get() = mOldAdapter

    fun allCategroies(mId: String, isShow: Boolean) {

        // The page is encoded into the path as mId/mPage/10, so mId "7" with mPage 2 ends in
        // "/7/2/10"; results arrive on the main thread.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .allCategoriesData("https://web.example:443/api/huilefu/v1/course/sectionQueryOrderBySectionOrder/" + mId + "/" + mPage + "/10")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AllCategoriesData>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<AllCategoriesData>) {
                    // Only the data part of the response is published; observers are not told
                    // about failures.
                    mRecycleLV.postValue(t.data)
                }

                // Failures are ignored here, so the LiveData keeps whatever value it last held.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    fun allCategroiesOld(mId: String, isShow: Boolean) {

        // Same paging as the current path, but mPage and the page size 10 go in as separate
        // arguments next to the literal "9" and mId.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .allCategoriesData("9",mPage,10,mId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AllCategoriesData>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<AllCategoriesData>) {
                    mRecycleOldLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initRecycle(recyclerView: RecyclerView) {

        // The adapter wraps mList itself rather than a copy, so later changes to mList show up
        // after a notify.
        mAdapter = AllCategoriesDataAdapter(R.layout.all_categories_data_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true));
        mAdapter?.notifyDataSetChanged()

        // Position indexes mList directly, which stays correct only while mList is the adapter's
        // data.
        mAdapter?.setOnItemClickListener { adapter, view, position ->

            CourseDetailActivity.getInstance(
                mList[position].couId,
                "" + mList[position].attr5,
                mList[position].id,
                ""
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initRecycleOld(recyclerView: RecyclerView) {

        mOldAdapter = AllCategoriesDataOldAdapter(R.layout.all_categories_data_old_adapter, mOldList)
        recyclerView.adapter = mOldAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true));
        mOldAdapter?.notifyDataSetChanged()

        // couId and id are asserted non-null, so a row without either throws when it is clicked.
        mOldAdapter?.setOnItemClickListener { adapter, view, position ->

            CourseDetailActivity.getInstance(
                mOldList[position].couId!!,
                "" + mOldList[position].attr5,
                mOldList[position].id!!,
                ""
            )
        }
    }

    /**
     * Ignores modelClass and always builds an AllCategoriesDataViewModel bound to the given
     * activity, cast unchecked to T.
     */
    class AllCategoriesDataViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AllCategoriesDataViewModel(activity) as T
        }
    }
}
