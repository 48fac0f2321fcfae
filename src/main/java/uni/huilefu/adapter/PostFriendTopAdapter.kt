/*
 * Renders each PostFriendData as a label whose width is a third of the screen minus 28dp, bold in
 * the primary colour when isSelect is true and in normal weight grey otherwise.
 */
package uni.huilefu.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PostFriendData
import uni.huilefu.utils.AppUtils.Companion.dp2px
import uni.huilefu.utils.AppUtils.Companion.getColor
import uni.huilefu.utils.AppUtils.Companion.screenWidth

class PostFriendTopAdapter(res: Int, list: MutableList<PostFriendData>) :
    BaseQuickAdapter<PostFriendData, (BaseViewHolder)>(res, list) {

    override fun convert(holder: BaseViewHolder, item: PostFriendData) {
        val textView = holder.getView<TextView>(R.id.tvLeft)
        // E.g. a 1080px screen with 28dp = 84px gives (1080 - 84)/3 = 332px per label.
        textView.layoutParams.width = (screenWidth() - dp2px(28f)) / 3
        textView.text = item.name
        if (item.isSelect) {
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.setTextColor(getColor(R.color.colorPrimary))
        } else {
            textView.typeface = Typeface.DEFAULT
            textView.setTextColor(getColor(R.color.color_4f4f4f))
        }
    }
}
