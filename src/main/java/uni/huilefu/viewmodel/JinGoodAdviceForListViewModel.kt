/*
 * Drives a list of items that may each carry an audio link and a video link. It loads pages into a
 * LiveData, binds the shared list to a vertical RecyclerView, and turns taps into audio or video
 * playback requests. mType records which kind of playback was last started (1 audio, 2 video).
 * Together with each item's isPlaying flag and MediaHelper.isPrepare, it filters repeated taps.
 * Audio goes through autoPlay, which asks MediaHelper to play and chains to the next item when a
 * track completes, wrapping to the first. Video only marks the item and hands it to the caller's
 * listener.
 */
package uni.huilefu.viewmodel

import android.media.MediaPlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.adapter.JinGoodAdviceForCatalogueAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.JinGoodAdviceBean
import uni.huilefu.bean.JinGoodAdviceData
import uni.huilefu.bean.JinGoodAdviceEventBusBean
import uni.huilefu.bean.OnJinGoodAdviceAdapterListener
import uni.huilefu.bean.OnJinGoodAdviceListener
import uni.huilefu.bean.OnPreparedListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MediaHelper
import uni.huilefu.utils.ToastUtil

class JinGoodAdviceForListViewModel:ViewModel() {
    /**
     * Receives each loaded page. This class neither appends the result to mList nor changes mPage
     * after a load.
     */
    val mGoodAdviceLV = MutableLiveData<JinGoodAdviceBean>()
    /**
     * The page number sent by goodAdviceLst. It starts at 1 and is not changed anywhere in this
     * class.
     */
    var mPage = 1
    private var mAdapter: JinGoodAdviceForCatalogueAdapter? = null
    val mList = ArrayList<JinGoodAdviceData>()
    /**
     * Stays 0 until a playback starts, then becomes 1 for audio or 2 for video.
     */
    private var mType = 0

    val adapter get() = mAdapter

    fun initRecycle(
        activity: BaseActivity,
        recyclerView: RecyclerView,
        smart_refresh: SmartRefreshLayout,
        listener: OnJinGoodAdviceListener
    ){
        mAdapter = JinGoodAdviceForCatalogueAdapter(R.layout.jin_good_advice_for_catalogue_adapter, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setListener(object : OnJinGoodAdviceAdapterListener {
            // The guards run in order: refuse while the refresh layout is loading, refuse items
            // with an empty audio link, and ignore a tap on an item already marked playing while
            // audio is the current type. Otherwise playback is handed to autoPlay.
            override fun musicPlay(position: Int) {
                //需要Data加载完再播放
                if (smart_refresh.isLoading){
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_load_success_play))
                    return
                }
                //没有音频不进行播放
                if (mList[position].sectionLink.isEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_source))
                    return
                }
                //如果多次点击一个item无需处理
                if (mList[position].isPlaying && mType == 1) {//type判断是否是音频播放
                    return
                }
                autoPlay(position, listener)
            }

            override fun videoPlay(position: Int) {
                // Checks that position lies inside the list before indexing. For example, with
                // size 3, position 3 is rejected because 3 < 4.
                if (mList.isEmpty() || mList.size < position + 1) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_error))
                    return
                }
                //需要Data加载完再播放
                if (smart_refresh.isLoading){
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_load_success_play))
                    return
                }
                val videoLink = mList[position].videoLink
                if (videoLink == null || videoLink.isEmpty()) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_video_source_first_listen_audio_please))
                    return
                }
                //如果多次点击一个item无需处理
                if (mList[position].isPlaying && mType == 2) {//type判断是否是视频播放
                    return
                }
                // Marks only the tapped item as playing, so the full redraw shows a single active
                // row.
                mList.forEachIndexed { index, item ->
                    item.isPlaying = index == position
                }
                mAdapter?.notifyDataSetChanged()
                mType = 2
                listener.onClick(mType, position, mList[position])
            }

        })
    }

    //自动连续播放
    private fun autoPlay(position: Int, listener: OnJinGoodAdviceListener) {
        //如果多次点击一个item无需处理
        if (MediaHelper.isPrepare && mType == 1) {//type判断是否是音频播放
            // A new audio start while a previous one is still being prepared is dropped here. The
            // flag is set to true just below and is not cleared anywhere in this class.
            return
        }

        //音频准备中
        MediaHelper.isPrepare = true
        //开始音频播放，关闭正在播放的音频
        EventBus.getDefault().post(JinGoodAdviceEventBusBean(mList[position].id, 1))

        // Set before playSound, so the prepared callback and later tap checks see audio as the
        // current type.
        mType = 1
        MediaHelper.playSound(mList[position].sectionLink,  //播放完成之后进行下一个音频的播放
            {
                // Continues with the next item and wraps around. For example, with 5 items,
                // finishing position 4 gives i = 5, so playback restarts at position 0.
                val i = position + 1
                autoPlay(if (i >= mList.size) 0 else i, listener)
            }, object : OnPreparedListener {
                override fun onPrepared(mPlayer: MediaPlayer) {
                    // Passes the prepared MediaPlayer to the caller together with the position and
                    // item that started this track.
                    listener.onClick(mType, position, mList[position],mPlayer)
                }
            })
    }

    /**
     * Requests page mPage filtered by flag and subTabNum, sending -1 when no sub-tab is given.
     * isShow is forwarded to BaseObserver, and failures are ignored.
     */
    fun goodAdviceLst(activity: BaseActivity, isShow: Boolean, flag: Int, subTabNum:Int = -1) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodAdviceList(mPage, flag, subTabNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JinGoodAdviceBean>(activity, isShow = isShow) {
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<JinGoodAdviceBean>) {
                    mGoodAdviceLV.postValue(t.data)
                }

            })
    }

}
