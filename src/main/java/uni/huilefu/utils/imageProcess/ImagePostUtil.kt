/*
 * Turns views into in-memory bitmaps and saves a bitmap as a JPEG that the media scanner is told
 * about. Each capture method makes an RGB_565 bitmap, fills it with a background color, then lets
 * the view draw itself over it through a Canvas, so the picture is what the view shows at its
 * laid-out size. saveBitmap is a separate later step that works with any of these bitmaps.
 */
package uni.huilefu.utils.imageProcess

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.cardview.widget.CardView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import uni.huilefu.Globals
import uni.huilefu.utils.AppUtils

class ImagePostUtil {
    companion object {

        /**
         * 功能：view 转图片
         */
        @JvmStatic
        fun getImageViewBitmap(imageView: ImageView): Bitmap {
            // measure(0, 0) passes unspecified specs, but the bitmap size still comes from width
            // and height of the last layout pass; these are 0 before layout, and createBitmap
            // rejects a zero side.
            imageView.measure(0, 0)
            // RGB_565 stores 2 bytes per pixel with no alpha, so a 1080 x 2000 view takes about
            // 4.3 MB.
            val bm =
                Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.RGB_565)
            val c = Canvas(bm)
            c.drawColor(Color.WHITE)
            /** 如果不设置canvas画布为白色，则生成透明  */
            imageView.draw(c)
            return bm
        }

        fun getCardViewBitmap(cardView: CardView): Bitmap {
            val count: Int = cardView.childCount
            var height = 0
            // The height is the sum of the child heights, while the width stays the card's own;
            // for example, children of 120 and 300 pixels give a 420-pixel-tall bitmap.
            for (i in 0 until count) {
                cardView.getChildAt(i).measure(0, 0)
                height += cardView.getChildAt(i).height
            }
            cardView.measure(0, 0)
            val bm =
                Bitmap.createBitmap(cardView.width, height, Bitmap.Config.RGB_565)
            val c = Canvas(bm)
            c.drawColor(Color.WHITE)
            /** 如果不设置canvas画布为白色，则生成透明  */
            cardView.draw(c)
            return bm
        }

        @JvmStatic
        fun getLinearLayoutBitmap(linearLayout: LinearLayout): Bitmap {
            val count: Int = linearLayout.childCount
            var height = 0
            for (i in 0 until count) {
                linearLayout.getChildAt(i).measure(0, 0)
                height += linearLayout.getChildAt(i).height
            }
            linearLayout.measure(0, 0)
            val bm =
                Bitmap.createBitmap(linearLayout.width, height, Bitmap.Config.RGB_565)
            val c = Canvas(bm)
            c.drawColor(Color.WHITE)
            /** 如果不设置canvas画布为白色，则生成透明  */
            linearLayout.draw(c)
            return bm
        }

        fun getRelativeLayoutBitmap(relativeLayout: RelativeLayout): Bitmap {
            val count: Int = relativeLayout.childCount
            var height = 0
            for (i in 0 until count) {
                relativeLayout.getChildAt(i).measure(0, 0)
                height += relativeLayout.getChildAt(i).height
            }
            relativeLayout.measure(0, 0)
            val bm =
                Bitmap.createBitmap(relativeLayout.width, height, Bitmap.Config.RGB_565)
            val c = Canvas(bm)
            c.drawColor(Color.WHITE)
            /** 如果不设置canvas画布为白色，则生成透明  */
            relativeLayout.draw(c)
            return bm
        }

        /*
         * 功能：view 转图片
         */
        fun getViewBitmap(view: View, height: Int): Bitmap {
            view.measure(0, 0)
            // The caller supplies the height, so the capture can be shorter or taller than the
            // view; rows below the drawn content keep the white fill.
            val bm = Bitmap.createBitmap(view.width, height, Bitmap.Config.RGB_565)
            val c = Canvas(bm)
            c.drawColor(Color.WHITE)
            view.draw(c)
            return bm
        }

        /*
         * 功能：scrollview 转图片
         */
        fun getScrollViewBitmap(context: Context?, scrollView: ScrollView): Bitmap {
            var h = 0
            var bitmap: Bitmap? = null
            // A ScrollView holds its content in a child, so summing child heights gives the full
            // scrollable height, not just the visible part; no measure call is made here, so
            // laid-out sizes are used as they are.
            for (e in 0 until scrollView.childCount) {
                h += scrollView.getChildAt(e).height
            }
            bitmap =
                Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)

            val c = Canvas(bitmap)
            c.drawColor(Color.parseColor("#f2f7fa"))/** 如果不设置canvas画布为白色，则生成透明 */
            scrollView.draw(c)
            return bitmap
        }

        @JvmStatic
        fun saveBitmap(context: Context, fileName: String?, bm: Bitmap): Boolean {
            // Writes only when AppUtils.fileIsExist accepts Globals.SAVE_IMAGE_PATH; otherwise it
            // returns false without touching the bitmap.
            val state: Boolean = AppUtils.fileIsExist(Globals.SAVE_IMAGE_PATH)
            if (state) {
                val f = File(Globals.SAVE_IMAGE_PATH, fileName)
                try {
                    // use closes the stream even if compress or flush throws, and that IOException
                    // then reaches the catch below.
                    FileOutputStream(f).use { out ->
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    out.flush()
                    }
                    //刷新相册
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + f.absolutePath)
                        )
                    )
                    // Reached only after the file is written and the media scanner broadcast is
                    // sent, so gallery apps can list the image.
                    return true
                } catch (e: IOException) {
                    e.printStackTrace()
                    return false
                }
            }
            return false
        }
    }
}
