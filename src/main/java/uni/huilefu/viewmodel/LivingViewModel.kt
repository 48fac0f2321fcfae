package uni.huilefu.viewmodel

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.LiveChatAdapter
import uni.huilefu.adapter.LiveGiftAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.LiveChatData
import uni.huilefu.dialog.CustomEditTextBottomPopup
import uni.huilefu.dialog.LiveSaleList2Popup
import uni.huilefu.dialog.LiveSaleListDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.live.MyStandardVideoController
import uni.huilefu.utils.requestBody
import uni.huilefu.utils.webSocket.WebSocket

/**
 * Content :单个直播
 */
class LivingViewModel : ViewModel(), LifecycleObserver {
    private var webSocket: WebSocket? = null

    // socket结果
    val mSocketResult: MutableLiveData<LiveChatData> = MutableLiveData<LiveChatData>()

    /**
     * initVideo must run before the dialog methods or any lifecycle callback. Otherwise these
     * lateinit fields throw UninitializedPropertyAccessException.
     */
    lateinit var mActivity:BaseActivity
    private lateinit var mVideoView : VideoView<*>
    /**
     * This is false until the first ON_RESUME. The first resume then skips reconnecting, since
     * initSocketClient opens the first connection. Every later resume reconnects after ON_STOP has
     * closed the socket.
     */
    private var isFirstShowPage = false

    var mChatList: MutableList<LiveChatData> = mutableListOf()
    private var mLiveChatAdapter: LiveChatAdapter? = null
    var mGiftList: MutableList<LiveChatData> = mutableListOf()
    private var mLiveGiftAdapter: LiveGiftAdapter? = null


    //预售，课程dialog
    private var liveSaleBookDialog: LiveSaleListDialog? = null
    private var mLiveSaleCourseListPopup: LiveSaleList2Popup? = null
    private var mLiveSaleCoursePopup: BasePopupView? = null
    private var commentDialog: BasePopupView? = null

    fun initVideo(activity: BaseActivity, videoView: VideoView<*>) {
        mVideoView = videoView
        mActivity = activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val controller =
            MyStandardVideoController(activity)
        controller.addDefaultControlComponent("", true)
        mVideoView.setVideoController(controller)
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
    }


    val socket:WebSocket? get(){
        return webSocket
    }
    val liveChatAdapter:LiveChatAdapter? get(){
        return mLiveChatAdapter
    }

    val liveGiftAdapter:LiveGiftAdapter? get(){
        return mLiveGiftAdapter
    }

    private fun start(string: String) {
        mVideoView.setUrl(string)
        mVideoView.start()
    }

    fun initSocketClient(mLiveId: String) {
        // The user id and token go in the query string, with the live id appended last.
        val uri =
            URI.create((System.getProperty("huilefu.ws.override") ?: "wss://live.example:9146") + "/liveViewerWs/${Globals.USER_ID}?token=${Globals.USER_TOKEN}" +
                    "&liveId=$mLiveId")
        webSocket = WebSocket(uri)
        webSocket!!.socketConnect()

        // The listener is added after socketConnect is called. Each value is set on the main
        // thread in turn, so observers get every one.
        webSocket!!.addSocketListener(object :WebSocket.SocketListener{
            override fun socketResult(item: LiveChatData) {
                Handler(Looper.getMainLooper()).post { mSocketResult.value = item }
            }
        })
    }


    /**
     * 初始化评论RecyclerView
     */
    fun initChatRecycle(rv_chat: RecyclerView) {
        mLiveChatAdapter = LiveChatAdapter(R.layout.live_chat_adapter, mChatList)
        rv_chat.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), RecyclerView.VERTICAL, false)
        rv_chat.adapter = mLiveChatAdapter
        mLiveChatAdapter!!.notifyDataSetChanged()
    }


    /**
     * 初始化礼物RecyclerView
     */
    fun initGiftRecycle(rv_chat: RecyclerView) {
        mLiveGiftAdapter = LiveGiftAdapter(R.layout.live_gift_adapter, mGiftList)
        rv_chat.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), RecyclerView.VERTICAL, false)
        rv_chat.adapter = mLiveGiftAdapter
        mLiveGiftAdapter!!.notifyDataSetChanged()
    }

    /**
     * 初始化评论Dialog
     */
    fun initCommentDialog(listener: CustomEditTextBottomPopup.SendMessageListener) {
        // The popup is built once and shown again on later calls.
        if (commentDialog!=null){
            commentDialog!!.show()
        }else {
            commentDialog = XPopup.Builder(mActivity)
                .autoOpenSoftInput(true)
                .asCustom(CustomEditTextBottomPopup(mActivity, "", listener)).show()
        }
    }

    /**
     * 直播预售 购买列表Dialog
     */
    fun initSaleListDialog() {
        // The dialog is built once. Touching outside does not dismiss it.
        if (liveSaleBookDialog == null) {
            liveSaleBookDialog = LiveSaleListDialog(mActivity)
            val popupInfo = PopupInfo()
            popupInfo.isDismissOnTouchOutside = false
            liveSaleBookDialog!!.popupInfo = popupInfo
        }
    }

    /**
     * 直播预售 购买列表Dialog
     */
    fun showSaleBookDialog() {
        // This does nothing until initSaleListDialog has run.
        liveSaleBookDialog?.show()
    }


    fun initSaleCourseDialog() {
        if (mLiveSaleCourseListPopup == null) {
            mLiveSaleCourseListPopup = LiveSaleList2Popup(mActivity)
        }
    }

    /**
     * initSaleCourseDialog must run first, or the popup is built around a null list popup.
     */
    fun showSaleCourseDialog() {
        if (mLiveSaleCoursePopup != null) {
            mLiveSaleCoursePopup!!.show()
        } else {

            /**
             * 预售列表
             */
            mLiveSaleCoursePopup = XPopup.Builder(mActivity)
                .moveUpToKeyboard(false)
                .enableDrag(true)
                .hasShadowBg(false)
                .asCustom(mLiveSaleCourseListPopup).show()
        }
    }

    fun livingUrl(liveId: String) {
        val mHashMap:MutableMap<String, String> = mutableMapOf("id" to liveId, "authPwd" to "")

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .getLivingUrl(mHashMap.requestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty URL means the player is not started.
                    if (it.data.isNotEmpty()) {
                        start(it.data)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * 获取直播预售列表
     */
    fun liveSaleList() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
                .liveSaleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the list arrives before initSaleListDialog has run, it is dropped.
                    liveSaleBookDialog?.setList(it.data)
                }
    }


    /**
     * 获取直播课程预售列表
     */
    fun liveSaleList2() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .liveSaleList2()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // If the list arrives before initSaleCourseDialog has run, it is dropped.
                mLiveSaleCourseListPopup?.setList(it.data)
            }
    }


    /**
     * Activity暂停和销毁的时候
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        // Playback pauses here and continues in onResume.
        mVideoView.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        mVideoView.resume()
        // Reconnecting is skipped on the first resume only. See isFirstShowPage.
        if (isFirstShowPage){
            webSocket?.socketReconnectBlocking()
        }
        isFirstShowPage = true
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // The player is released only on destroy. Pause and stop leave it in place.
        mVideoView.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        // The socket closes on every stop and is reopened by the next onResume.
        webSocket?.socketCloseConnect()
    }
}
