/*
 * Renders each PostFriendData as a text label, bold in the primary colour when isSelect is true
 * and in normal weight grey otherwise.
 */
package uni.huilefu.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PostFriendData
import uni.huilefu.utils.AppUtils.Companion.getColor

class PostFriendLeftAdapter(res: Int, list: MutableList<PostFriendData>) :
    BaseQuickAdapter<PostFriendData, (BaseViewHolder)>(res, list) {
    override fun convert(holder: BaseViewHolder, item: PostFriendData) {
        val textView = holder.getView<TextView>(R.id.tvLeft)
        textView.text = item.name
        // Both branches set typeface and colour, so a recycled view never keeps the selected style
        // of an earlier item.
        if (item.isSelect) {
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.setTextColor(getColor(R.color.colorPrimary))
        } else {
            textView.typeface = Typeface.DEFAULT
            textView.setTextColor(getColor(R.color.color_4f4f4f))
        }
    }
}
