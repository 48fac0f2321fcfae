/*
 * Backs the fragment for one course section. request fetches the section's play link and posts it
 * to dataLV. startVideo loads that link into a player view. setHtml splits a list of image URLs
 * between a header ImageView and an HTML TextView. startTinyScreen switches the player to its
 * small floating mode with a fresh controller.
 */
package uni.huilefu.viewmodel

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dueeeke.videoplayer.player.VideoView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WangLuoCourseVideoLinkData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.videoController
import uni.huilefu.utils.xml.NetworkImageGetter

class WangLuoCourseDetailFragmentViewModel : ViewModel() {
    val dataLV = MutableLiveData<WangLuoCourseVideoLinkData>()
    fun setHtml(
        list: ArrayList<String>, tv_html: TextView,image : ImageView
    ) {//设置Html文件
        // An empty list leaves both views untouched.
        if (list.size <= 0) {
            return
        }
        var html = ""
        // The first URL goes to the ImageView and the rest become img tags. For example,
        // ["a","b","c"] loads a into image and builds "<img src=b><img src=c>".
        for ((index,value) in list.withIndex()) {
            if (index == 0) {
                GlideUtil.loadImage(image, value, image)
            }else {
                var textHtml = String.format("<img src=%s>", value)
                html += textHtml
            }
        }
        // With a single URL the HTML stays empty, so the TextView keeps whatever text it had.
        if (html.isNotEmpty()) {
            // The images are fetched over the network and sized to the screen width minus 28dp of
            // horizontal space.
            tv_html.text = Html.fromHtml("<p>$html</p>",
                NetworkImageGetter(
                    tv_html,
                    AppUtils.screenWidth() - AppUtils.dp2px(28f),
                    AppUtils.screenHeight(),
                    false
                ), null
            )
        }
    }
    fun startVideo(videoView : VideoView<*>, videoLink : String){
        // An empty link keeps the current source and playback as they are.
        if (videoLink.isEmpty()) {
            return
        }
        // The old player is released before the new URL is set; nothing here calls start, so
        // playback waits for the caller.
        videoView.release()
        videoView.setUrl(videoLink)
    }
    fun request(activity: BaseActivity,id : String) {
        val observable: Observable<BaseResp<WangLuoCourseVideoLinkData>> =
            RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .wangLuoCourseVideoLink("https://api.app.example:443/api/app/v1/course/sectionPlayUrl/${id}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : BaseObserver<WangLuoCourseVideoLinkData>(activity) {
            override fun onSuccess(t: BaseResp<WangLuoCourseVideoLinkData>) {
                // The data is posted as received, with no null check.
                dataLV.postValue(t.data)
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
        })
    }
    fun startTinyScreen(videoView : VideoView<*>){
        // The player switches to tiny screen first and then gets a new controller, which replaces
        // any controller it had.
        videoView.startTinyScreen()
        val controller = videoController(BaseActivity.getActivity(), false)
        videoView.setVideoController(controller)
        controller.startPlayGone()
    }
}
