/*
 * Wraps Glide requests for the app's image views. with picks the RequestManager from the first
 * argument, so a load bound to a View or Fragment follows that owner's lifecycle. The helpers add
 * placeholders, circle crop, cache bypass, GIF decoding or one of the two private transformations.
 * loadLongImage and getBitmap hand the bitmap to a BitmapListener through a CustomTarget.
 * CircleBorder and Blur implement equals, hashCode and updateDiskCacheKey so Glide's caches keep
 * their outputs apart.
 */
package uni.huilefu.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BitmapListener
import uni.huilefu.utils.AppUtils
import java.security.MessageDigest

/**
 * Glide loads. The first argument is what the request is bound to: a View, a Fragment or a
 * Context (an Activity included).
 */
object GlideUtil {
    /**
     * Null or any type other than View, Fragment or Context binds the request to the current
     * BaseActivity.activity.
     */
    private fun with(target: Any?): RequestManager = when (target) {
        is View -> Glide.with(target)
        is Fragment -> Glide.with(target)
        is Context -> Glide.with(target)
        else -> Glide.with(BaseActivity.activity)
    }

    @JvmStatic
    fun loadImage(target: Any?, url: Any?, iv: ImageView) {
        with(target).load(url).into(iv)
    }

    @JvmStatic
    fun loadDefaultImage(target: Any?, url: Any?, iv: ImageView, placeholder: Int) {
        // The same resource is shown while loading and when the load fails or url is null.
        with(target).load(url).placeholder(placeholder).error(placeholder).into(iv)
    }

    @JvmStatic
    fun loadCircleImage(target: Any?, url: Any?, iv: ImageView) {
        with(target).load(url).apply(RequestOptions.circleCropTransform()).into(iv)
    }

    @JvmStatic
    fun loadCircleBorderImage(target: Any?, url: Any?, iv: ImageView) {
        with(target).load(url).transform(CircleBorder(AppUtils.dp2px(2f))).into(iv)
    }

    @JvmStatic
    fun blurTransformation(target: Any?, url: Any?, iv: ImageView) {
        with(target).load(url).transform(Blur()).into(iv)
    }

    @JvmStatic
    fun loadImageNoCahe(target: Any?, url: Any?, iv: ImageView) {
        // Skips both the memory cache and the disk cache, so each call fetches and decodes the
        // image again.
        with(target).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv)
    }

    @JvmStatic
    fun loadGif(target: Any?, res: Int, iv: ImageView) {
        with(target).asGif().load(res).into(iv)
    }

    @JvmStatic
    fun loadGifImage(url: String?, iv: ImageView) {
        Glide.with(iv).asGif().load(url).into(iv)
    }

    /** Loads at full size (long pictures); the listener gets the bitmap before it is shown. */
    @JvmStatic
    fun loadLongImage(target: Any?, url: String?, iv: ImageView, listener: BitmapListener) {
        // SIZE_ORIGINAL stops Glide from downsampling to the view size, so a tall image keeps its
        // full resolution.
        with(target).asBitmap().load(url).override(Target.SIZE_ORIGINAL).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onBitmap(resource)
                iv.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Called when Glide clears the request; the view must let go of the bitmap because
                // Glide may reuse it from the pool.
                iv.setImageDrawable(placeholder)
            }
        })
    }

    /** The listener is called only when the bitmap has loaded. */
    @JvmStatic
    fun getBitmap(target: Any?, url: String?, listener: BitmapListener) {
        with(target).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onBitmap(resource)
            }

            // Nothing here holds the bitmap; a listener that keeps it must stop using it once the
            // request is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private class CircleBorder(private val border: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Crops to a square of the smaller output side: 200x120 gives a 120 px square with
            // radius 60.
            val size = minOf(outWidth, outHeight)
            val square = TransformationUtils.centerCrop(pool, toTransform, size, size)
            val out = pool.get(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            val r = size / 2f
            canvas.drawCircle(r, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            })
            // The ring's radius is pulled in by half the stroke so the whole stroke stays inside
            // the bitmap; a 6 px border is drawn on a circle of radius r - 3.
            canvas.drawCircle(r, r, r - border / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = border.toFloat(); color = Color.WHITE
            })
            return out
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The key includes the border width, so borders of different widths are cached
            // separately.
            messageDigest.update("CircleBorder$border".toByteArray())
        }

        override fun equals(other: Any?) = other is CircleBorder && other.border == border
        override fun hashCode() = border + 31
    }

    /** Shrinks the picture, box-blurs it and lets the view scale it back up. */
    private class Blur : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Works on an eighth-size copy, so 800x600 becomes 100x75; maxOf keeps at least one
            // pixel for tiny inputs. outWidth and outHeight are not used.
            val w = maxOf(1, toTransform.width / 8)
            val h = maxOf(1, toTransform.height / 8)
            // copy gives a mutable ARGB_8888 bitmap, so setPixels can write to it.
            val small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
            val px = IntArray(w * h)
            small.getPixels(px, 0, w, 0, 0, w, h)
            // Two rounds of a horizontal pass followed by a vertical pass give a smoother blur
            // than a single box pass.
            repeat(2) { boxBlur(px, w, h, 1, 0); boxBlur(px, w, h, 0, 1) }
            small.setPixels(px, 0, w, 0, 0, w, h)
            return small
        }

        private fun boxBlur(px: IntArray, w: Int, h: Int, dx: Int, dy: Int) {
            // Reads from a snapshot so that pixels already blurred in this pass don't feed the
            // later ones.
            val src = px.copyOf()
            val radius = 3
            for (y in 0 until h) for (x in 0 until w) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in -radius..radius) {
                    val xx = x + k * dx; val yy = y + k * dy
                    // Neighbours outside the image are skipped and n counts only the pixels used,
                    // so edges average fewer pixels: at x = 0 with radius 3, only 4 pixels are
                    // averaged.
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue
                    val c = src[yy * w + xx]
                    // ushr keeps alpha unsigned; shr with the mask takes out each 8-bit colour
                    // channel.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                px[y * w + x] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("GlideUtilBlur".toByteArray())
        }

        override fun equals(other: Any?) = other is Blur
        override fun hashCode() = 17
    }
}
