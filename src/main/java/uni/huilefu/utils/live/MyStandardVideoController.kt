package uni.huilefu.utils.live

import android.content.Context
import android.view.View

/** StandardVideoController whose start button can be hidden, e.g. in the tiny window. */
class MyStandardVideoController(context: Context) : StandardVideoController(context) {
    fun startPlayGone() {
        startPlay?.visibility = View.GONE
    }
}
