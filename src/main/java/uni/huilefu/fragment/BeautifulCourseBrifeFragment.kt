/*
 * Shows one long image, taken from the string given to newInstance, in ivBrief, and forwards every
 * scroll of its NestedScrollView to the host activity's OnCourseDetailOperationListener. When the
 * bitmap arrives, the view is sized to the screen width minus 28dp, with its height scaled to keep
 * the image's aspect ratio.
 */
package uni.huilefu.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView

import androidx.core.widget.NestedScrollView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.OnCourseDetailOperationListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseBrifeFragment : BaseFragment() {
    private var onOperationListener: OnCourseDetailOperationListener? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_brife
    }

    override fun initView() {
        // The plain cast throws ClassCastException unless the host activity implements
        // OnCourseDetailOperationListener.
        onOperationListener = activity as OnCourseDetailOperationListener
        // A null or empty argument skips loading and leaves ivBrief at its layout size.
        if (arguments?.getString(PARAM).isNullOrEmpty()) {
            return
        }
        GlideUtil.loadLongImage(BaseActivity.activity, arguments?.getString(PARAM), requireView().findViewById(R.id.ivBrief), object : BitmapListener {
            override fun onBitmap(bitmap: Bitmap) {
                // keep the image's aspect ratio at the padded screen width
                requireView().findViewById<ImageView>(R.id.ivBrief).layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
                // Multiplying before dividing limits integer truncation; if the width is 1080 − 84
                // = 996, a 750×3000 bitmap gives 996·3000/750 = 3984.
                requireView().findViewById<ImageView>(R.id.ivBrief).layoutParams.height = requireView().findViewById<ImageView>(R.id.ivBrief).layoutParams.width * bitmap.height / bitmap.width
            }
        })
    }


    override fun wingetListener() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
                .setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> onOperationListener?.onScrolled() }
    }

    companion object {
        private const val PARAM = "PARAM"
        /**
         * The content is stored in the arguments bundle, so it is restored when the fragment is
         * recreated.
         */
        fun newInstance(content: String): BeautifulCourseBrifeFragment {
            val bundle = Bundle()
            bundle.putString(PARAM, content)
            val fragment = BeautifulCourseBrifeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Left empty because the image is loaded in initView.
     */
    override fun lazyLoad() {
    }
}
