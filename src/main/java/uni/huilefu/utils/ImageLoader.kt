/*
 * Lets XPopup image viewers load pictures through Glide: loadImage shows the launcher icon as a
 * placeholder and loads at original size, while getImageFile downloads the source to a file.
 */
package uni.huilefu.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.interfaces.XPopupImageLoader

import java.io.File

import uni.huilefu.R

class ImageLoader : XPopupImageLoader {

    override fun loadImage(position: Int, url: Any, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(
            RequestOptions()
                .placeholder(R.mipmap.ic_launcher_round)
                .override(Target.SIZE_ORIGINAL)
        )
            .into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        return try {
            // Blocks until the download finishes; any failure is printed and returned as null.
            Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
