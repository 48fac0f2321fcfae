/*
 * Inflates the given layout into the tab and finds its icon and title views, which any layout
 * passed in must contain. initialize and the two colour setters store their values and then
 * re-apply the current checked state, so they may be called in any order. setChecked picks the
 * checked or default drawable and colour.
 */
package uni.huilefu.utils.bottomPage

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import uni.huilefu.R

/** Bottom navigation tab: icon over title, each with a default and a checked look. */
open class SpecialTab(context: Context, layout: Int = R.layout.specialtab) : BaseTabItem(context) {
    private val icon: ImageView
    private val titleView: TextView
    private var defaultDrawable = 0
    private var checkedDrawable = 0
    private var defaultColor = 0
    private var checkedColor = 0
    /**
     * Kept so that later setters can redraw with the state the tab strip last set.
     */
    private var checked = false

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        icon = findViewById(R.id.ivTabIcon)
        titleView = findViewById(R.id.tvTabTitle)
    }

    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        defaultDrawable = drawableRes
        checkedDrawable = checkedDrawableRes
        titleView.text = title
        setChecked(checked)
    }

    fun setTextDefaultColor(color: Int) {
        defaultColor = color
        setChecked(checked)
    }

    fun setTextCheckedColor(color: Int) {
        checkedColor = color
        setChecked(checked)
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        icon.setImageResource(if (checked) checkedDrawable else defaultDrawable)
        titleView.setTextColor(if (checked) checkedColor else defaultColor)
    }
}
