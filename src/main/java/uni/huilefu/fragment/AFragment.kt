/*
 * Whenever onVisible runs, this fragment opens MainFamilyActivity2 with a fade transition.
 * initView marks the view as prepared and then calls lazyLoad, which acts only once both that flag
 * and isBVisible hold.
 */
package uni.huilefu.fragment

import android.content.Intent
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.ui.MainFamilyActivity2

class AFragment : BaseFragment() {

    private var isPrepared = false
    private var isFirst = true

    override fun wingetListener() {
    }

    override fun initView() {
        isPrepared = true
        lazyLoad()
    }

    override fun onVisible() {
        super.onVisible()
        activity?.let {
            it.startActivity(Intent(it, MainFamilyActivity2::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            // Must follow startActivity so that the fade applies to this launch.
            it.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun lazyLoad() {
        //视图已创建且页面可见时，只在第一次执行
        if (isPrepared && isBVisible) {
            // Clears isFirst so that later calls do nothing.
            if (isFirst) {
                isFirst = false
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_a
    }

}
