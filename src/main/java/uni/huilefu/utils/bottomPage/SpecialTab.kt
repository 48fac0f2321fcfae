package uni.huilefu.utils.bottomPage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import uni.huilefu.R

/** Bottom navigation tab: icon over title, each with a default and a checked look. */
open class SpecialTab(context: Context, layout: Int = R.layout.specialtab) : BaseTabItem(context) {
    private val icon: ImageView
    private val titleView: TextView
    private val messages: TextView
    private var defaultDrawable = 0
    private var checkedDrawable = 0
    private var defaultColor = 0
    private var checkedColor = 0
    private var checked = false

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        icon = findViewById(R.id.ivTabIcon)
        titleView = findViewById(R.id.tvTabTitle)
        messages = findViewById(R.id.tvTabMessages)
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

    override fun setMessageNumber(number: Int) {
        messages.visibility = if (number > 0) View.VISIBLE else View.GONE
        messages.text = if (number > 99) "99+" else number.toString()
    }

    override fun setHasMessage(hasMessage: Boolean) {
        messages.visibility = if (hasMessage) View.VISIBLE else View.GONE
        messages.text = ""
    }

    override fun getTitle(): String = titleView.text.toString()
}
