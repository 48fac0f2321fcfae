/*
 * Rebuilds its children on every setList call: one horizontal row for each chunk of urls, with
 * each picture a square ImageView loaded through GlideUtil. The click listener is read only when a
 * picture is tapped, so it may be set before or after setList.
 */
package uni.huilefu.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import uni.huilefu.utils.glide.GlideUtil

/** Grid of square pictures, three to a row (two rows of two for four pictures). */
class MultiImageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private var listener: OnItemClickListener? = null
    private val gap = AppUtils.dp2px(4f)

    init {
        orientation = VERTICAL
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setList(list: List<String>) {
        // An empty list leaves the view with no children.
        removeAllViews()
        // Four pictures use a 2x2 grid; any other count uses three columns.
        val columns = if (list.size == 4) 2 else 3
        list.chunked(columns).forEachIndexed { row, urls ->
            val line = LinearLayout(context)
            urls.forEachIndexed { column, url ->
                val iv = object : ImageView(context) {
                    // Measuring with the width spec for both sides makes each picture as tall as
                    // it is wide.
                    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
                }
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                // Positions count across rows: with three columns, row 1 column 1 is picture 4.
                val position = row * columns + column
                iv.setOnClickListener { listener?.onItemClick(it, position) }
                GlideUtil.loadImage(iv, url, iv)
                line.addView(iv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { if (column > 0) leftMargin = gap })
            }
            // Pads a short last row with empty weighted cells. Five pictures give rows of 3 and 2,
            // plus one Space, so every picture keeps the same width.
            repeat(columns - urls.size) { line.addView(Space(context), LayoutParams(0, 0, 1f).apply { leftMargin = gap }) }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { if (row > 0) topMargin = gap })
        }
    }
}
