package uni.huilefu.bean

import android.graphics.Bitmap

/**
 * Implementations must handle a null bitmap, which the nullable parameter type allows.
 */
fun interface BitmapListener {

    fun onBitmap(bitmap:Bitmap?)

}
