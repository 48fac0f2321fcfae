/*
 * Wraps a java-websocket client for live chat. Each incoming JSON message becomes a LiveChatData
 * for the one registered SocketListener, while open and error events post status text to
 * socketStatus. socketConnect starts a heartbeat on mHandler that checks isClosed every
 * HEART_BEAT_RATE milliseconds and, if it holds, reconnects on a worker thread. mHandler is bound
 * to the constructing thread, so that thread needs a looper; only socketCloseConnect stops the
 * heartbeat and ends the reconnect loop.
 */
package uni.huilefu.utils.webSocket

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import uni.huilefu.bean.LiveChatData
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.logE

class WebSocket @JvmOverloads constructor(
    serverUri: URI, protocolDraft: Draft = Draft_6455(),
    httpHeaders: Map<String, String?>? = null, connectTimeout: Int = 100000
) : WebSocketClient(serverUri, protocolDraft, httpHeaders, connectTimeout) {
    companion object{
        /**
         * Five seconds, in milliseconds, between heartbeat checks.
         */
        const val HEART_BEAT_RATE = (5 * 1000).toLong()
    }
    var mSocketListener: SocketListener? = null
    private val mHandler = Handler()
    /**
     * Socket threads set this with postValue, so observers receive it on the main thread; only
     * open and error update it.
     */
    val socketStatus = MutableLiveData<String>()


    /**
     * 在websocket连接开启时调用
     *
     * @param handshakedata
     */
    override fun onOpen(handshakedata: ServerHandshake?) {
        socketStatus.postValue(STATES.SUCCESS.DES)
    }

    /**
     * 接收消息
     *
     * @param message 消息内容
     */
    override fun onMessage(message: String?) {
        // A null or non-JSON message throws here. Each field below falls back to 0, -1 or empty
        // when its key is missing.
        var jsonObject = JSONObject(message)

        var onlineCount = 0
        if (jsonObject.has("onlineCount")){
           onlineCount =  jsonObject.getInt("onlineCount")
        }

        var onlineCountVirtual =0
        if (jsonObject.has("onlineCountVirtual")){
            onlineCountVirtual = jsonObject.getInt("onlineCountVirtual")
        }

        var messageType = -1
        if (jsonObject.has("messageType")){
            messageType =  jsonObject.getInt("messageType")
        }

        var fromUserName = ""
        if (jsonObject.has("fromUserName")){
            fromUserName = jsonObject.getString("fromUserName")
        }
        var messageBody = ""
        if(jsonObject.has("messageBody")){
            messageBody = jsonObject.getString("messageBody")
        }
        var giftImageUrl = ""
        if(jsonObject.has("giftImageUrl")){
            giftImageUrl = jsonObject.getString("giftImageUrl")
        }
        var liwuid  = 0
        if(jsonObject.has("liwuid")){
            liwuid = jsonObject.getInt("liwuid")
        }


        // Only one listener is kept, since addSocketListener replaces any earlier one.
        mSocketListener?.socketResult(
            LiveChatData(fromUserName, messageBody,giftImageUrl,  messageType,onlineCount, onlineCountVirtual,liwuid)
        )
    }

    /**
     * 在websocket连接关闭时调用
     *
     * @param code
     * @param reason
     * @param remote
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {

    }

    /**
     * 连接发生错误时调用
     *
     * @param ex
     */
    override fun onError(ex: Exception?) {
        socketStatus.postValue(STATES.LOADING.DES)
    }

    /**
     * 连接
     */
    fun socketConnect() {
        // connectBlocking runs on a worker thread, and the first heartbeat check is queued five
        // seconds out whether or not the connect has finished.
        ThreadUtils.runOnSubThread { this.connectBlocking() }
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
    }

    /**
     * 断开连接
     */
    fun socketCloseConnect() {
        // 1000 is the normal-closure code in the WebSocket protocol; removing the heartbeat
        // afterwards stops automatic reconnects.
        this.close(1000)
        mHandler.removeCallbacks(heartBeatRunnable)
        mHandler.removeMessages(0)
    }

    /**
     * 重连
     */
    fun socketReconnectBlocking() {
        // Removing before posting keeps only one heartbeat queued from this call.
        mHandler.removeCallbacks(heartBeatRunnable)
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
        // reconnectBlocking waits for the handshake, so it runs on a worker thread.
        ThreadUtils.runOnSubThread { this.reconnectBlocking() }
    }

    /**
     * 发送消息
     */
    fun socketSendMes(mgs: String) {
        logE("socket", "socketSendMes ${this.isOpen}")
        // While the socket is not open, the message is dropped with only the log line above.
        if (this.isOpen) {
            send(mgs)
        }
    }

    /**
     * 添加监听
     */
    fun addSocketListener(socketListener: SocketListener) {
        mSocketListener = socketListener
    }

    interface SocketListener {
        fun socketResult(item: LiveChatData)
    }

    /**
     * 心跳检测
     */
    private val heartBeatRunnable: Runnable = object : Runnable {
        override fun run() {
            // A reconnect starts only when isClosed holds; in every case the
            // check is rescheduled.
            if (isClosed) {
                socketReconnectBlocking()
            } //每隔一定的时间，对长连接进行一次心跳检测
            // Removing first leaves only one pending copy, even after socketReconnectBlocking has
            // just posted one.
            mHandler.removeCallbacks(this)
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }

}
