package uni.huilefu.utils

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A clickable stretch of text drawn in color, underlined or not; subclasses handle the click. */
open class MyClickSpan(context: Context, private val color: Int, private val underline: Boolean) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }

    override fun onClick(widget: View) {
        (widget as? TextView)?.highlightColor = Color.TRANSPARENT
    }
}
