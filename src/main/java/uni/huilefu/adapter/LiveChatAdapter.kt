/*
 * Turns each live chat message into one coloured line: the sender's name in the primary colour,
 * followed by the message. Join notices, whose body is "进入直播间", use a space instead of a
 * full-width colon and get their own text colour.
 */
package uni.huilefu.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.LiveChatData
import uni.huilefu.utils.AppUtils

class LiveChatAdapter(res:Int, list: MutableList<LiveChatData>) : BaseQuickAdapter<LiveChatData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: LiveChatData) {
        //进入房间时候没有sender使用fromUserName

        val result = SpannableStringBuilder()
        if (item.messageBody != "进入直播间") {
            // The first span covers the name plus the colon. For example, name "Ann" and body "hi"
            // give "Ann：hi", with 0..4 in the primary colour and 4..6 in white.
            result.append(item.fromUserName + "：").append(item.messageBody)
            result.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.colorPrimary)), 0, item.fromUserName.length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            result.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.white)), item.fromUserName.length + 1, result.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            // For a join, "Ann" gives "Ann 进入直播间". The name span is 0..3, and from 3 onward,
            // leading space included, the text is color_fbb666.
            result.append(item.fromUserName).append(" " + item.messageBody)
            result.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.colorPrimary)), 0, item.fromUserName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            result.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.color_fbb666)), item.fromUserName.length, result.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_content).text = result
    }
}
