package uni.huilefu.bean

import android.graphics.Bitmap

/**
 * Receives the loaded bitmap.
 */
fun interface BitmapListener {

    fun onBitmap(bitmap:Bitmap)

}
