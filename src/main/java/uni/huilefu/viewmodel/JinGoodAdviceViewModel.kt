/*
 * Backs a screen with two tabbed pages, a media area and exchange actions for audio and video
 * items. initVP builds the pager, while setPlayingImage, startTinyScreen and startVideo drive the
 * gramophone view and the video player handed in by the caller. limits() and mealNumber() fetch
 * server values into the limits field and mealNumberLV. Each exchange, once the server accepts it,
 * runs the caller's onDone, shows a toast, starts a count update that always ends in a
 * mealNumber() refresh, and posts a JinGoodAdviceEventBusBean built from the id and 2.
 */
package uni.huilefu.viewmodel

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.dueeeke.videoplayer.player.VideoView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.JinGoodAdviceEventBusBean
import uni.huilefu.bean.MealNumberData
import uni.huilefu.fragment.JinGoodAdviceForBuyFragment
import uni.huilefu.fragment.JinGoodAdviceForCatalogueFragment
import uni.huilefu.music.utils.GramophoneView1
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.videoController

class JinGoodAdviceViewModel : ViewModel() {
    /**
     * Written only by limits() when a response succeeds; it stays false until then, so reads made
     * before that call returns see the default.
     */
    var limits: Boolean = false
    /**
     * Holds the balance from mealNumber(); after an exchange it is updated only once the matching
     * update request has completed.
     */
    val mealNumberLV = MutableLiveData<MealNumberData>()

    fun initVP(
        activity: BaseActivity,
        viewPager: ViewPager,
        xTabLayout: XTabLayout
    ) {
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        // The adapter pairs fragments with fragmentTitleList by position, so both lists must keep
        // the same order and length; index 0, the catalogue fragment, is the page selected below.
        val fragmentList: MutableList<BaseFragment> =
            arrayOf<BaseFragment>(
                JinGoodAdviceForCatalogueFragment(),
                JinGoodAdviceForBuyFragment()
            ).toMutableList()
        val fragmentTitleList: MutableList<String> = arrayOf("课程目录", "已购买").toMutableList()
        val myViewPagerFragmentAdapter =
            MyViewPagerFragmentAdapter(fragmentManager, fragmentList, fragmentTitleList)
        viewPager.adapter = myViewPagerFragmentAdapter
        // Called after the adapter is set, so the tab layout has pages to bind to.
        xTabLayout.setupWithViewPager(viewPager)
        val adapter = viewPager.adapter as MyViewPagerFragmentAdapter
        // A limit equal to the page count (2 here) keeps both fragments attached while the user
        // switches tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.currentItem = 0
    }

    /**
     * 加载播放图片
     * */
    fun setPlayingImage(
        activity: BaseActivity,
        gramophone_view: GramophoneView1,
        iv_back: ImageView,
        imgUrl: String
    ) {
        // The loaded bitmap reaches the gramophone view through the callback; the blurred
        // background below uses the same imgUrl.
        GlideUtil.getBitmap(
            activity,
            imgUrl
        ) { bitmap -> gramophone_view.setPictureRes(bitmap) }
        gramophone_view.isPlaying = true

        // 加载高斯模糊背景
        GlideUtil.blurTransformation(BaseActivity.activity, imgUrl, iv_back)
    }

    /**
     * 启动小窗
     * */
    fun startTinyScreen(videoView: VideoView<*>) {
        // The player enters the small window first, and a new controller is then attached;
        // startPlayGone is called on that controller only after setVideoController.
        videoView.startTinyScreen()
        val controller = videoController(BaseActivity.activity, false)
        videoView.setVideoController(controller)
        controller.startPlayGone()
    }

    /**
     * 播放视频
     * */
    fun startVideo(videoView: VideoView<*>, videoLink: String) {
        // Releasing first resets the view, so one VideoView can be reused for a new link; start
        // then plays from the URL just set.
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
    }

    /**
     * 获取限制
     * */
    fun limits(activity: BaseActivity) {
        val limits: BaseObserver<Boolean?> = object : BaseObserver<Boolean?>(activity, "", false) {
            override fun onSuccess(t: BaseResp<Boolean?>) {
                // The qualified this points at the ViewModel's Boolean field rather than at the
                // local observer val that shares the name.
                this@JinGoodAdviceViewModel.limits = t.data!!
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
        }
        // Uses getService, while mealNumber and the exchanges use getServiceAPP; the request runs
        // on the io scheduler and the observer is called on the main thread.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .goodAdviceLimits()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(limits)
    }

    /**
     * 获取余额
     * */
    fun mealNumber(activity: BaseActivity) {
        val mealNumber: BaseObserver<MealNumberData> =
            object : BaseObserver<MealNumberData>(activity, "", false) {
                override fun onSuccess(t: BaseResp<MealNumberData>) {
                    // postValue hands the value to observers on a later main-thread pass; if
                    // several values are posted before then, only the last one is delivered.
                    mealNumberLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            }
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .mealNumber()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mealNumber)
    }

    /**
     * 兑换MP3
     * */
    fun exChangeMp3(
        activity: BaseActivity,
        id: String, attr2: String, couId: String,
        attr4: String, title: String, mAudioNumber: Int, onDone: () -> Unit
    ) {
        // All arguments, including mAudioNumber, go to the request unchanged; the success lambda
        // checks bean.rel before anything else.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .exchangeMp3(id, attr2, couId, attr4, title, mAudioNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                // A refusal shows the server's message and changes nothing.
                if (!bean.rel) {
                    ToastUtil.showShortToast(bean.errmsg)
                    return@subscribe
                }
                // onDone runs before the balance refresh has started, so a caller that reads
                // mealNumberLV inside it still sees the old balance.
                onDone()
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_dui_huan_success))
                // Sets off a chain: once updateMp3 finishes, mealNumber runs and posts the new
                // balance to mealNumberLV.
                updateMp3(activity)

                // id must parse as an Int here; the event carries it with the fixed value 2 for
                // any EventBus subscribers.
                EventBus.getDefault().post(JinGoodAdviceEventBusBean(id.toInt(), 2))
            }, { e -> e.printStackTrace() })
    }

    /**
     * 更新MP3兑换数量
     * */
    private fun updateMp3(activity: BaseActivity) {
        // Both the success and the error callbacks call mealNumber, so the balance is fetched
        // again whether or not the count update succeeded.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .updateMp3()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean -> mealNumber(activity) }, { e -> mealNumber(activity) })
    }

    /**
     * 兑换MP4
     * */
    fun exChangeMp4(
        activity: BaseActivity,
        id: String, attr2: String, couId: String,
        attr4: String, title: String, mVideoNumber: Int, onDone: () -> Unit
    ) {
        // Mirrors exChangeMp3, with exchangeMp4 and mVideoNumber in place of the audio request and
        // count.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .exchangeMp4(id, attr2, couId, attr4, title, mVideoNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                // A refusal shows the server's message and changes nothing.
                if (!bean.rel) {
                    ToastUtil.showShortToast(bean.errmsg)
                    return@subscribe
                }
                onDone()
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_dui_huan_success))
                // Same chain as the MP3 exchange: the balance in mealNumberLV is refreshed once
                // updateMp4 finishes.
                updateMp4(activity)
                EventBus.getDefault().post(JinGoodAdviceEventBusBean(id.toInt(), 2))
            }, { e -> e.printStackTrace() })
    }

    /**
     * 更新MP4兑换数量
     * */
    private fun updateMp4(activity: BaseActivity) {
        // As in updateMp3, both outcomes end in mealNumber, so mealNumberLV is refreshed after
        // every accepted MP4 exchange.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .updateMp4()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean -> mealNumber(activity) }, { e -> mealNumber(activity) })
    }
}
