/*
 * Backs a list of past live sessions. livingHistory() posts the fetched list to dataLV, while
 * initRecycle binds an adapter over mList, which that fetch never writes to. Tapping a row
 * requests a playback record for that row's liveId and posts it to clickLV. cutPurchase buys a
 * section and then requests a playback record again, getUserData posts the user's integral to
 * coinLV, and startVideo plays a link.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.LivingHistoryAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.LivingHistoryBean
import uni.huilefu.bean.LivingHistoryClickData
import uni.huilefu.bean.UserData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.requestBody

class LiveHistoryViewModel : ViewModel() {
    /**
     * Null until initRecycle runs; it is read through the adapter getter.
     */
    var mAdapter: LivingHistoryAdapter? = null
    val dataLV = MutableLiveData<List<LivingHistoryBean>>()
    /**
     * The adapter is built over this same list object, so entries must be changed in place and the
     * adapter notified; the list itself is never replaced.
     */
    val mList: MutableList<LivingHistoryBean> = arrayListOf()
    val coinLV = MutableLiveData<Int>()
    val clickLV = MutableLiveData<LivingHistoryClickData>()

    val adapter: LivingHistoryAdapter? get(){
        return mAdapter
    }

    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        // Each call creates a new adapter over mList and replaces the previous one, along with its
        // click listener.
        mAdapter = LivingHistoryAdapter(R.layout.living_history_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            livingHistoryClick((mList[position].liveId).toString().toInt())
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 页面数据
     * */
    fun livingHistory() {
        val livingHistory: BaseObserver<List<LivingHistoryBean>> =
            object : BaseObserver<List<LivingHistoryBean>>(BaseActivity.activity) {
                override fun onSuccess(t: BaseResp<List<LivingHistoryBean>>) {
                    // Only dataLV receives the list; mList and the adapter stay as they are.
                    dataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .livingHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(livingHistory)
    }

    /**
     * 观看历史点击
     * */
    private fun livingHistoryClick(livingId: Int) {
        val livingHistoryClick: BaseObserver<LivingHistoryClickData> =
            object : BaseObserver<LivingHistoryClickData>(BaseActivity.activity, "", false) {
                override fun onSuccess(t: BaseResp<LivingHistoryClickData>) {
                    clickLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            }
        // The id is put into the request path, for example 7 gives "live/playBackUrl/7".
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .livingHistoryClick("live/playBackUrl/$livingId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(livingHistoryClick)
    }

    /**
     * 购买
     * */
    fun cutPurchase(item: LivingHistoryClickData) {
        // Ids are sent as their toString() text; requestBody builds the body from this map.
        val map = mutableMapOf<String, String?>()
        map["courseSectionId"] = item.sectionId.toString()
        map["classId"] = item.classifyId.toString()
        map["courseId"] = item.courseId.toString()
        // On success, livingHistoryClick runs with item.courseId, so clickLV receives a new record
        // after the purchase; the error handler does nothing.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .cutPurchase(requestBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean -> livingHistoryClick(item.courseId) }, { })
    }

    /**
     * 刷新用户数据
     * */
    fun getUserData() {
        // Globals.USER_MOBILE is read when the call is made, and only the integral field of the
        // response reaches coinLV.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .userData(Globals.USER_MOBILE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: BaseResp<UserData> ->
                val userData = resp.data
                coinLV.postValue(userData!!.integral)
            }, { })
    }

    /**
     * 播放视频
     * */
    fun startVideo(videoView: VideoView<*>, videoLink: String) {
        // Releasing first lets the same VideoView switch to a new link before start plays it.
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
    }

}
