/*
 * Backs a two-column course grid. request fetches the course list on an IO thread and posts a
 * non-empty result to wangLuoKeCourseDataLV on the main thread. initRecycleView binds an adapter
 * to the list field and opens a detail screen on tap. Neither the adapter nor the tap handler
 * reads the LiveData, and request never writes list, so rows appear only once list is filled and
 * the adapter is notified. initRecycleView must run before adapter is read, because mAdapter is
 * lateinit and unset until then.
 */
package uni.huilefu.viewmodel

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.WangLuoCourseAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.WangLuoCourseDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GridItemDecoration3
import uni.huilefu.utils.glide.GlideUtil

/**
 * Describe  网络课ViewModel
 */
class WangLuoCourseViewModel:ViewModel() {

    var wangLuoKeCourseDataLV = MutableLiveData<List<WangLuoKeChengData>>()

    fun initRecycleView(recyclerView: RecyclerView) {
        mAdapter = WangLuoCourseAdapter(R.layout.adapter_wang_luo_course, list)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.activity as Context?, 2)
        recyclerView.addItemDecoration(GridItemDecoration3(6, 10))
        mAdapter.notifyDataSetChanged()
        // The tapped position indexes list directly, so list must hold the same items, in the same
        // order, as the adapter shows.
        mAdapter.setOnItemClickListener { _, _, i ->
            WangLuoCourseDetailActivity.getInstance(list[i].id.toString())
        }
    }

    private lateinit var mAdapter: WangLuoCourseAdapter

    val list = ArrayList<WangLuoKeChengData>()

    fun image(image: ImageView) {
        val layoutParams = image.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = AppUtils.screenWidth()
        // Height follows the screen width at a fixed 412:686 ratio, using integer division: a
        // width of 1080 gives 1080*412/686 = 648.
        layoutParams.height = layoutParams.width * 412 / 686
        image.layoutParams = layoutParams
        GlideUtil.loadImage(image,"https://oss.example/image/Onlinecourse/wlkc.jpg",image)
    }

    fun request(activity: BaseActivity) {
        val apiService = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        apiService.wangLuoKeCheng().subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :BaseObserver<ArrayList<WangLuoKeChengData>>(activity){
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoKeChengData>>) {
                    // An empty list is dropped, so observers keep any earlier value; a failed
                    // request is likewise ignored in onFailure.
                    if (t.data.isNotEmpty()){
                        wangLuoKeCourseDataLV.postValue(t.data)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })

    }

    val adapter: WangLuoCourseAdapter get() = mAdapter
}
