/*
 * Splits its height into 28 equal cells (#, HOT and A to Z) and maps the y of a touch to one cell.
 */
package uni.huilefu.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The city list's letter index (SelectCityActivity's total_city_letters_lv): the list keys drawn top
 * to bottom; touching one passes its key to the listener.
 */
class LetterListView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val letters = listOf("#", "HOT") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textAlign = Paint.Align.CENTER }
    private var listener: ((String) -> Unit)? = null

    fun setOnTouchingLetterChangedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // A 560 px tall view gives 20 px cells; the text is then 14 px, with its baseline 16 px
        // into each cell.
        val cell = height / letters.size.toFloat()
        paint.textSize = cell * 0.7f
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, cell * (i + 0.8f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // y 0 gives #, and y 45 of 560 gives index 2, which is A. A drag above or below the view
        // falls outside the indices and is skipped.
        val i = (event.y / height * letters.size).toInt()
        if (i in letters.indices) listener?.invoke(letters[i])
        // Claiming every event keeps move events coming, so the listener fires on each move, even
        // when the key is the same.
        return true
    }
}
