/*
 * Supplies a fragment skeleton: the subclass layout is inflated in onCreateView, then initView,
 * wingetListener and onObserve run in that order once the view exists. Meanwhile the user-visible
 * hint flips isBVisible and triggers lazyLoad each time it turns true.
 */
package uni.huilefu.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * 当前fragment是否可见
     */
    @get:JvmName("isBVisibleP") protected var isBVisible = false
    /**
     * The property getter is renamed so that it does not clash with this function on the JVM.
     */
    protected fun isBVisible() = isBVisible

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(setLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        wingetListener()

        onObserve()
    }

    /**
     * 根据可见性回调显示或隐藏
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isBVisible = true
            // The hint can arrive before onViewCreated, and nothing here checks for a view, so
            // lazyLoad may run without one.
            onVisible()
        } else {
            isBVisible = false
            onInvisible()
        }
    }

    /**
     * 显示
     */
    protected open fun onVisible() {
        lazyLoad()
    }

    /**
     * 隐藏
     */
    protected open fun onInvisible() {
    }

    open fun onObserve() {

    }

    abstract fun setLayoutId(): Int

    abstract fun initView()

    abstract fun wingetListener()

    protected abstract fun lazyLoad()
}
