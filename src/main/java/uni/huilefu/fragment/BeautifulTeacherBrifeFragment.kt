/*
 * Shows one long image in a scroll view and reports its scrolling to the host activity.
 * newInstance stores a string in the arguments, initView passes it to GlideUtil.loadLongImage, and
 * the bitmap callback resizes the ImageView. wingetListener forwards every scroll change of the
 * NestedScrollView to the host's onScrolled.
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

class BeautifulTeacherBrifeFragment : BaseFragment() {
    private var onOperationListener: OnCourseDetailOperationListener? = null

    override fun initView() {
        // The host activity must implement OnCourseDetailOperationListener, or this cast throws.
        // It runs before the early return, so scroll forwarding still works when there is no
        // image.
        onOperationListener = activity as OnCourseDetailOperationListener
        // A null or empty argument skips loading, and ivBrief keeps its layout size.
        if (arguments?.getString(PARAM).isNullOrEmpty()) return
        GlideUtil.loadLongImage(BaseActivity.getActivity(), arguments?.getString(PARAM),
                view!!.findViewById(R.id.ivBrief), object :BitmapListener{
            override fun onBitmap(bitmap: Bitmap) {
                val ivBrief = view!!.findViewById<ImageView>(R.id.ivBrief)
                // Fit the image to the screen width and keep its aspect ratio
                ivBrief.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
                // Height is width times the bitmap's height-to-width ratio, using integer math.
                // For example, a width of 996 px and a 750x3000 bitmap give 996*3000/750 = 3984
                // px.
                ivBrief.layoutParams.height = ivBrief.layoutParams.width * bitmap.height / bitmap.width
            }
        })
    }

    override fun lazyLoad() {}

    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_teacher_brife
    }

    override fun wingetListener() {
        view!!.findViewById<NestedScrollView>(R.id.scrollView)
                .setOnScrollChangeListener { view: NestedScrollView?, i: Int, i1: Int, i2: Int, i3: Int ->
                    onOperationListener?.onScrolled() }
    }

    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(content: String): BeautifulTeacherBrifeFragment {
            val args = Bundle()
            args.putString(PARAM, content)
            val fragment = BeautifulTeacherBrifeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
