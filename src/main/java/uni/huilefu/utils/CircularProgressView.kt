/*
 * Draws a faint full ring with a white arc over it whose sweep follows progress; setting progress
 * redraws the view.
 */
package uni.huilefu.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top with progress (0..100). */
class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var progress: Int = 0
        set(value) {
            // 150 is stored as 100 and -5 as 0, so the sweep never exceeds a full turn.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val stroke = AppUtils.dp2px(3f).toFloat()
    private val back = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#33FFFFFF")
    }
    private val front = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.WHITE; strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke straddles the oval's edge, so shrinking by one stroke keeps it inside the
        // view. A 100x80 view with a 9 px stroke gets a 71 px circle from (14.5, 4.5) to (85.5,
        // 75.5).
        val size = minOf(width, height) - stroke
        oval.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        canvas.drawArc(oval, 0f, 360f, false, back)
        // -90 degrees is the top, so progress 25 sweeps 90 degrees clockwise to the right-hand
        // side.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, front)
    }
}
