/*
 * Shows each SharePosterData as a poster card with a selection marker. The bitmap is fetched
 * through GlideUtil.getBitmap using BaseActivity.getActivity. The card is sized and filled inside
 * the callback once the bitmap arrives, while the marker is set straight from isSelect.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.SharePosterData
import uni.huilefu.utils.AppUtils.Companion.dp2px
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class SharePosterAdapter(res: Int, list: MutableList<SharePosterData>) :
    BaseQuickAdapter<SharePosterData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: SharePosterData) {
        // Fixed height; width follows the poster's aspect ratio
        GlideUtil.getBitmap(BaseActivity.getActivity(),item.poster_url){
            val cardView = holder.getView<CardView>(R.id.card_view_poster)
            cardView.layoutParams.height = dp2px(100f)
            // E.g. dp2px(100f) = 300px and a 600x900 bitmap give a width of 300*600/900 = 200px;
            // the bitmap must be non-null or !! throws.
            cardView.layoutParams.width = cardView.layoutParams.height*it!!.width/it.height
            holder.getView<ImageView>(R.id.ivPic).setImageBitmap(it)
        }
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // Both branches set visibility, so a recycled view never keeps another item's marker.
        if (item.isSelect) {
            ivSelect.visible()
        } else {
            ivSelect.gone()
        }
    }
}
