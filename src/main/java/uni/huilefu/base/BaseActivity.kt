/*
 * Gives every screen a shared frame: a title bar with a back button and right-side slots, with the
 * subclass layout inflated into a content container below it. onCreate fixes portrait orientation,
 * registers the activity with ActivityCollector, records it as the static current activity and
 * then calls the subclass hooks in a set order. That static reference is also used by showDialog
 * and by BaseObserver when it needs a context.
 */
package uni.huilefu.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import uni.huilefu.R
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.ActivityCollector
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.status.StatusBarUtils

abstract class BaseActivity : AppCompatActivity() {
    private lateinit var view: View

    companion object {
        /**
         * JvmName keeps the property getter from clashing with the getActivity function on the
         * JVM; because it is lateinit, reading it before any BaseActivity has run onCreate throws.
         */
        @get:JvmName("activityField")
        lateinit var activity: BaseActivity
        fun getActivity(): BaseActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setCustomDensity(this, application)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivityCollector.addActivity(this)
        setContentView(R.layout.activity_base)
        activity = this
        StatusBarUtils.setLightStatusBar(activity, true, false)
        var inflater = LayoutInflater.from(this)
        // Inflated with no parent and then added to fl_base_content, so the layout_ attributes on
        // the subclass layout's root are not applied.
        view = inflater.inflate(setLayoutId(), null)
        val viewGroup = findViewById<FrameLayout>(R.id.fl_base_content)
        viewGroup.addView(view)
        // The hooks run only after the subclass layout is attached, so initView and the listeners
        // can find its views; onObserve comes last.
        initTitle()
        initView()
        wingetListener()
        onObserve()
    }

    override fun onResume() {
        super.onResume()
        // Setting it again here makes the static reference follow whichever activity comes back to
        // the front, not just the last one created.
        activity = this
    }

    override fun onDestroy() {
        // The view models hold this activity, so they go with it, and the next one builds its own.
        if (isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this)
    }

    abstract fun wingetListener()

    abstract fun initView()

    abstract fun setTitle(): String?

    abstract fun setLayoutId(): Int

    open fun onObserve() {

    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_base_title).text = setTitle()
        findViewById<ImageView>(R.id.img_base_back).setOnClickListener {
            this.finish()
        }
    }

    protected open fun getBaseTitle(): TextView {
        return findViewById(R.id.tv_base_title)
    }

    protected open fun getRightClick(): TextView {
        return findViewById(R.id.tv_click_right)
    }

    protected open fun getBaseBack(): ImageView {
        return findViewById(R.id.img_base_back)
    }

    protected open fun getBaseRightTxt(): TextView {
        return findViewById(R.id.tv_base_right)
    }
    protected open fun getBaseRightTxt2(): TextView {
        return findViewById(R.id.tv_base_right2)
    }

    protected open fun getBaseRightImg(): ImageView {
        return findViewById(R.id.iv_base_right)
    }
    /**
     * Each JvmName renames the property getter, which would otherwise compile to the same name as
     * the open getter function it calls.
     */
    protected val baseTitle: TextView @JvmName("baseTitleP") get() = getBaseTitle()
    protected val rightClick: TextView @JvmName("rightClickP") get() = getRightClick()
    protected val baseBack: ImageView @JvmName("baseBackP") get() = getBaseBack()
    protected val baseRightTxt: TextView @JvmName("baseRightTxtP") get() = getBaseRightTxt()
    protected val baseRightTxt2: TextView @JvmName("baseRightTxt2P") get() = getBaseRightTxt2()
    protected val baseRightImg: ImageView @JvmName("baseRightImgP") get() = getBaseRightImg()
    protected open fun isShowTitle(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.ic_title)?.visible()
        } else if (!isShow) {
            findViewById<View>(R.id.ic_title)?.gone()
        }
    }

    /**
     * 封装dialog内容
     */
    fun showDialog(
        content: String,
        listener: ItemListener,
        cancelListener: ItemListener,
        isHideCancel: Boolean = false
    ) {
        // The dialog is built on the static current activity rather than on this one, and both
        // listeners receive 0 as their position.
        XPopup.Builder(activity)
            .asConfirm("", content,
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok), { listener.onClick(0) }, { cancelListener.onClick(0) }, isHideCancel).show()
    }
}
