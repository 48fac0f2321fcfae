/*
 * A Service that refuses binding, since onBind always returns null.
 */
package uni.huilefu.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

class JinGoodAdviceMusicService:Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
