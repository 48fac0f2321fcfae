package uni.huilefu.utils.xml

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import uni.huilefu.utils.AppUtils

/**
 * Holds the picture of an HTML <img> once it has loaded and draws it centred in its bounds,
 * inset at the sides by a margin when haveMargin.
 */
class CenterDrawable(private val haveMargin: Boolean) : Drawable() {
    var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun draw(canvas: Canvas) {
        val b = bitmap ?: return
        val margin = if (haveMargin) AppUtils.dp2px(10f).toFloat() else 0f
        val width = bounds.width() - 2 * margin
        if (width <= 0 || b.width == 0) return
        val height = minOf(bounds.height().toFloat(), width * b.height / b.width)
        val w = height * b.width / b.height
        val left = bounds.left + (bounds.width() - w) / 2
        val top = bounds.top + (bounds.height() - height) / 2
        canvas.drawBitmap(b, null, RectF(left, top, left + w, top + height), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
