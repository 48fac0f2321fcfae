/*
 * A base banner adapter that builds each page holder from the circle banner layout. Binding each
 * item's data is left to subclasses.
 */
package uni.huilefu.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import uni.huilefu.R

abstract class CircleBannerImageAdapter<T>(mData: List<T>) : BannerAdapter<T, BannerImageHolder>(mData) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
        val imageView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.circle_banner_image_adapter, parent, false)
        if (imageView==null){
            logE("TTT","-----null")
        }
        val bannerImage = imageView.findViewById<ImageView>(R.id.iv_base_banner)
        (bannerImage.parent as? ViewGroup)?.removeView(bannerImage)
        return BannerImageHolder(bannerImage)
    }
}
