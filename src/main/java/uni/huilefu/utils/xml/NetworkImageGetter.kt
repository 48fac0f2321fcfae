/*
 * Supplies drawables for image tags in Html-rendered text by loading each source with Glide.
 * getDrawable returns an empty CenterDrawable at once, then fills in its bitmap and bounds when
 * Glide delivers the image. It then reassigns the TextView text so the layout picks up the new
 * size. Images wider than the TextView are scaled by mScale through resizeBitmap, and the rest
 * keep their size. Each non-empty source is also reported to the listener.
 */
package uni.huilefu.utils.xml

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.StringListener

class NetworkImageGetter(
    mTextView: TextView,
    mWidth: Int = 600,
    mHeight: Int = 600,
    mHaveMargin: Boolean = true,
    mScale: Float = 1.0F,
    listener: StringListener = object : StringListener {
        override fun onString(str: String) {}
    }
) : Html.ImageGetter {
    private var mTextView: TextView = mTextView
    private var mWidth: Int = mWidth
    private var mHeight: Int = mHeight
    private var mHaveMargin: Boolean = mHaveMargin
    private var mScale: Float = mScale
    // The default listener does nothing, so the call below is harmless when none is given.
    private var mListener: StringListener ?= null

    init {
        this.mListener = listener
    }

    override fun getDrawable(source: String): Drawable? {
        if (source.isNotEmpty()){
            mListener?.onString(source)
        }
        val drawable = CenterDrawable(mHaveMargin)
        // DATA caches the original downloaded bytes on disk rather than the decoded bitmap.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        // Glide is tied to the activity from BaseActivity.getActivity() rather than to the
        // TextView, and the cast fails if that activity is not a FragmentActivity.
        val builder = Glide.with(BaseActivity.getActivity() as FragmentActivity)
            .asBitmap()
            .apply(options)
            .load(source)
        // mWidth by mHeight is the size requested from Glide, so the bitmap may already be
        // downsampled when it arrives.
        builder.into(object : SimpleTarget<Bitmap>(mWidth, mHeight) {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                // For example, with mScale 0.5 a 1200 by 800 bitmap in a 1000-wide view becomes
                // 600 by 400. With mScale 1.0, a wide image is only copied at the same size.
                if (bitmap.width > mTextView.width) {
                    val afterWidth = (bitmap.width*mScale).toInt()
                    val afterHeight = (bitmap.height*mScale).toInt()
                    drawable.setBounds(
                        0, 0, afterWidth,
                        afterHeight
                    )
                    drawable.bitmap = resizeBitmap(bitmap, afterWidth, afterHeight)
                } else {
                    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    drawable.bitmap = bitmap
                }
                mTextView.invalidate()
                // Setting the same text makes the TextView lay out again with the new drawable
                // bounds.
                mTextView.text = mTextView.text
            }
        })
        return drawable
    }

    /**
     * 缩放
     * @param resource
     * @param afterWidth
     * @param afterHeight
     */
    private fun resizeBitmap(resource: Bitmap, afterWidth: Int, afterHeight: Int): Bitmap {
        val beforeWidth = resource.width
        val beforeHeight = resource.height
        val matrix = Matrix()
        // Each factor is target over source size, so 600 over 1200 gives 0.5.
        val scaleWidth = afterWidth.toFloat() / beforeWidth
        val scaleHeight = afterHeight.toFloat() / beforeHeight
        matrix.postScale(scaleWidth, scaleHeight)
        // Passing true filters the pixels while scaling, for a smoother result.
        return Bitmap.createBitmap(
            resource, 0, 0, beforeWidth, beforeHeight,
            matrix, true
        )
    }
}
