/*
 * Ties a video view to the host's lifecycle and fetches one video entry by type. The annotated
 * methods run only after this object has been added as an observer of a lifecycle. They do nothing
 * until setParams has stored a view. loveLifeNet publishes the first returned item to butVideo.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import com.dueeeke.videoplayer.player.VideoView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.bean.ButVideoData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class VideoPlayerModel : ViewModel(), LifecycleObserver {
    var mVideoView: VideoView<*>? = null
    val butVideo = MutableLiveData<ButVideoData>()
    fun setParams(videoView: VideoView<*>) {
        mVideoView = videoView
    }

    /**
     * Only element 0 of the reply is posted. A null or empty list posts nothing, and errors are
     * only printed.
     */
    fun loveLifeNet(type: Int) {//获取信息
        val observable = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .loveLife(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({
            if (it.data != null && it.data.isNotEmpty()) {
                butVideo.postValue(it.data[0])
            }
        }, { it.printStackTrace() })
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (mVideoView != null) {
            mVideoView!!.resume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (mVideoView != null) {
            mVideoView!!.pause()
        }
    }

    /**
     * Releasing on destroy frees the player; the reference is kept, so the same view is not reused
     * after this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (mVideoView != null) {
            mVideoView!!.release()
        }
    }
}
