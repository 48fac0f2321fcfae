package uni.huilefu.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import uni.huilefu.Globals
import java.io.ByteArrayOutputStream

/** Shares to WeChat. scene 1 sends to a chat, 0 posts to Moments. */
object WeChatShare {
    private fun send(context: Context, message: WXMediaMessage, scene: Int) {
        val api = WXAPIFactory.createWXAPI(context, Globals.WEI_XIN_APP_ID, true)
        api.registerApp(Globals.WEI_XIN_APP_ID)
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = System.currentTimeMillis().toString()
            this.message = message
            this.scene = if (scene == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        })
    }

    private fun thumb(bmp: Bitmap, width: Int, height: Int): ByteArray {
        val w = 150
        val h = maxOf(1, minOf(300, w * height / maxOf(1, width)))
        val out = ByteArrayOutputStream()
        Bitmap.createScaledBitmap(bmp, w, h, true).compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }

    @JvmStatic
    fun shareWeb(context: Context, url: String?, title: String?, description: String?, scene: Int) {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        send(context, message, scene)
    }

    @JvmStatic
    fun shareBitmap(activity: Activity, bmp: Bitmap, width: Int, height: Int, scene: Int) {
        val message = WXMediaMessage(WXImageObject(bmp))
        message.thumbData = thumb(bmp, width, height)
        send(activity, message, scene)
    }

    @JvmStatic
    fun shareImage(context: Context, bmp: Bitmap?, scene: Int) {
        bmp ?: return
        val message = WXMediaMessage(WXImageObject(bmp))
        message.thumbData = thumb(bmp, bmp.width, bmp.height)
        send(context, message, scene)
    }
}
