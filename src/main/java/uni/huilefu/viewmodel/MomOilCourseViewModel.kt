/*
 * Runs a course section list in which tapping a row marks it as playing and asks the screen to
 * start that video. It also fetches the section list for an id and shows a server-supplied QR code
 * image in a dialog. initRecycle binds the adapter to mList. request posts fetched lists to dataLV
 * and leaves mList to whoever observes it. The isPlaying flags inside mList are the state shared
 * by the click handler and the adapter, and startVideoLV carries the tapped row's index.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.MomOilCourseAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.bean.ZxsUrl
import uni.huilefu.dialog.ShowImageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class MomOilCourseViewModel(private val activity: BaseActivity) : ViewModel() {

    var isPay = false
    private var mAdapter: MomOilCourseAdapter? = null
    /**
     * The adapter reads this same list, so the isPlaying flags set here decide how each row is
     * drawn.
     */
    val mList: MutableList<WangLuoCourseData> = ArrayList()
    val dataLV = MutableLiveData<ArrayList<WangLuoCourseData>>()
    val startVideoLV = MutableLiveData<Int>()

    val adapter: MomOilCourseAdapter? get(){
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MomOilCourseAdapter(R.layout.mom_oil_course_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
        // Tapping the row that is already playing does nothing. Any other tap rewrites every item
        // so only the tapped one is playing. For example, tapping row 2 of four gives false,
        // false, true, false. The whole list is then redrawn and 2 is posted to startVideoLV.
        mAdapter?.setOnItemClickListener { _, _, it ->
            if (!mList[it].isPlaying) {
                mList.forEachIndexed { index, wangLuoCourseData ->
                    wangLuoCourseData.isPlaying = index == it
                }
                mAdapter?.notifyDataSetChanged()
                startVideoLV.postValue(it)
            }
        }
    }


    /**
     * The dialog opens only when the request succeeds, on the main thread. It shows the reply's
     * wxQrCodeUrl, or a fixed image address when that field is empty.
     */
    fun zxsWx() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .zxsWx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ZxsUrl>() {
                override fun onSuccess(t: BaseResp<ZxsUrl>) {
                    val dialog = ShowImageDialog(
                        activity,
                        if (t.data.wxQrCodeUrl.isNotEmpty()) t.data.wxQrCodeUrl else "https://cdn.example/image/comcode.jpg"
                    )
                    dialog.popupInfo = PopupInfo()
                    dialog.show()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * The id becomes the last segment of a full section-list URL, the same form used by the
     * class-list model.
     */
    fun request(id: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).wangLuoCourse("https://web.example:443/api/huilefu/v1/course/sectionList/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // A null or empty reply shows a data-error toast and returns, so this call
                    // never posts an empty list to dataLV.
                    if (t.data.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }


    @Suppress("UNCHECKED_CAST")
    class MomOilCourseViewModelViewModelFactory(
        private val activity: BaseActivity
    ) : ViewModelProvider.Factory {
        /**
         * Passes the held activity into a new MomOilCourseViewModel, whatever class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MomOilCourseViewModel(activity) as T
        }
    }
}
