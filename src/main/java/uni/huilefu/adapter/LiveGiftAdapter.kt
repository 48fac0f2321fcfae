/*
 * Shows each gift event as the sender's name, the gift name taken from messageBody, and the gift
 * image from giftImageUrl, using LiveChatData as the row model. Each row binds on its own with no
 * shared state.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.LiveChatData
import uni.huilefu.utils.glide.GlideUtil

class LiveGiftAdapter(res:Int, list: MutableList<LiveChatData>) : BaseQuickAdapter<LiveChatData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: LiveChatData) {
        holder.getView<TextView>(R.id.tv_user_name).text = item.fromUserName
        holder.getView<TextView>(R.id.tv_gift_name).text = item.messageBody

        GlideUtil.loadImage(context, item.giftImageUrl, holder.getView<ImageView>(R.id.iv_gift))

    }
}
