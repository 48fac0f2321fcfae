/*
 * Supplies the banner pages: each item gets a full-size ImageView scaled with CENTER_CROP, created
 * in onCreateHolder. BannerViewHolder holds that view so binding code can reach it without casting
 * itemView.
 */
package uni.huilefu.utils

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter

class ImageAdapter<T>(mDatas: List<T>) : BannerAdapter<T, ImageAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: T, position: Int, size: Int) {
    }

    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        /**
         * The same view as itemView, kept with its ImageView type.
         */
        var imageView: ImageView

        init {
            this.imageView = view
        }

    }
}
