/*
 * Shows each PublicPunchCard21HistoryData as its date plus one text block that lists every
 * sentence in item.s, numbered from 1.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PublicPunchCard21HistoryData

class PublicPunchCardHistoryAdapter(res: Int, list: MutableList<PublicPunchCard21HistoryData>) :
    BaseQuickAdapter<PublicPunchCard21HistoryData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: PublicPunchCard21HistoryData) {
        val textView = holder.getView<TextView>(R.id.tvHistoryContent)
        val sb = StringBuffer()
        // E.g. sentences A and B give "1、A\n2、B\n", with a trailing newline; an empty list gives
        // empty text.
        item.s.forEachIndexed { index, publicPunchCard21HistoryDataS ->
            sb.append("${index + 1}、${publicPunchCard21HistoryDataS.sentence}\n")
        }
        textView.text = sb
        holder.getView<TextView>(R.id.tv_time).text = item.date
    }

}
