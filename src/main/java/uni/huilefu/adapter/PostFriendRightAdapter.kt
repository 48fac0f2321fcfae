/*
 * Loads each PostFriendDetailData's bg_pic into a card and sizes the card by hand: its width
 * depends on whether the left list is hidden, and its height keeps a 688:995 width-to-height
 * ratio. setLeftGone stores that flag and rebinds every row so all cards resize together.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PostFriendDetailData
import uni.huilefu.utils.AppUtils.Companion.dp2px
import uni.huilefu.utils.AppUtils.Companion.screenWidth
import uni.huilefu.utils.glide.GlideUtil

class PostFriendRightAdapter(res: Int, list: MutableList<PostFriendDetailData>) :
    BaseQuickAdapter<PostFriendDetailData, BaseViewHolder>(res, list) {

    /**
     * Read on every bind; only setLeftGone changes it.
     */
    private var leftGone: Boolean = false

    override fun convert(holder: BaseViewHolder, item: PostFriendDetailData) {
        val ivPic = holder.getView<ImageView>(R.id.ivPic)
        GlideUtil.loadImage(
            ivPic,item.bg_pic,ivPic
        )

        val cardView = holder.getView<CardView>(R.id.card_view)
        // Two columns; with the left list shown the grid takes three quarters of the screen
        if(!leftGone){
            // E.g. a 1080px screen with 30dp = 90px gives 1080/4*3 = 810, then (810 - 90)/2 =
            // 360px per card.
            cardView.layoutParams.width = (screenWidth() / 4*3 - dp2px(30f)) / 2
        }else{
            cardView.layoutParams.width = (screenWidth() - dp2px(30f)) / 2
        }
        // Integer math: a 360px width gives 360*995/688 = 520px height.
        cardView.layoutParams.height = cardView.layoutParams.width*995/688
    }

    fun setLeftGone(isGone: Boolean) {
        this.leftGone = isGone
        notifyDataSetChanged()
    }

}
