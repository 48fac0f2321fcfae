package uni.huilefu.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool()

    /** Runs at once when already on the main thread, otherwise posts to it. */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    fun runOnSubThread(block: () -> Unit) {
        executor.execute(block)
    }
}
