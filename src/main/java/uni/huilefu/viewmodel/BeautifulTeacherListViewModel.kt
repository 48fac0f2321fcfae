/*
 * Backs a vertical list of teacher entries. initRecycle wires a RecyclerView to an adapter over
 * mList, and loadData sends a paged JSON request whose decoded result is published through dataLv.
 * loadData writes neither mList nor the adapter, so the response reaches the screen only through
 * observers of dataLv. initRecycle must run before the adapter property returns anything but null.
 */
package uni.huilefu.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulTeacherBean
import uni.huilefu.bean.BeautifulTeacherData
import uni.huilefu.bean.BeautifulTeacherParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulTeacherDetailActivity2
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulTeacherListViewModel(private val activity: BaseActivity) : ViewModel() {

    /**
     * Null until initRecycle runs; the adapter property hands out this same instance.
     */
    private var mTeacherAdapter: BeautifulTeacherListAdapter? = null

    /**
     * Read when loadData builds the request, so setting it to 3 first sends page 3.
     */
    var mPage = 1

    /**
     * Row clicks index this list by adapter position, so it has to hold the row the adapter shows
     * at that position.
     */
    val mList = mutableListOf<BeautifulTeacherData>()
    val dataLv = MutableLiveData<BeautifulTeacherBean>()

    /**
     * 初始化RecycleView
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mTeacherAdapter = BeautifulTeacherListAdapter(R.layout.adapter_beautiful_teacher_list, mList)
        recyclerView.adapter = mTeacherAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        // Each call of initRecycle adds one more spacing decoration, because RecyclerView keeps
        // every decoration added to it.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mTeacherAdapter?.notifyDataSetChanged()
        // Opens the detail screen with the id of the clicked row.
        mTeacherAdapter?.setOnItemClickListener { _, _, position ->
            BeautifulTeacherDetailActivity2.getInstance(mList[position].id)
        }

    }

    val adapter: BeautifulTeacherListAdapter? get(){
        return mTeacherAdapter

    }

    /**
     *  数据加载
     */
    fun loadData(isShow: Boolean = false) {

        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .beautifulTeacher(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(BeautifulTeacherParam(mPage)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTeacherBean>(activity, text = "", isShow = isShow) {
                override fun onSuccess(t: BaseResp<BeautifulTeacherBean>) {
                    // Publishes the whole payload. With postValue, several posts before the main
                    // thread handles them deliver only the last.
                    dataLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

            })

    }

    class BeautifulTeacherListViewModelFactory(private val activity: BaseActivity) :
        ViewModelProvider.Factory {
        /**
         * Builds the view model from the held activity, whatever modelClass asks for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulTeacherListViewModel(activity) as T
        }
    }
}
