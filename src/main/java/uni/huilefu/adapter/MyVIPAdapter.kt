/*
 * Binds each MyVIPRow into a list row: a fixed circular avatar, the name followed by a bracketed
 * purchase label chosen by item.buy, the mobile number, and a detail button that opens
 * HomeDetailActivity for the row's id.
 */
package uni.huilefu.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyVIPRow
import uni.huilefu.ui.HomeDetailActivity
import uni.huilefu.utils.AppUtils.Companion.getColor
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MyVIPAdapter(res: Int, list: MutableList<MyVIPRow>) :
    BaseQuickAdapter<MyVIPRow, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyVIPRow) {
        GlideUtil.loadCircleImage(
            context, "https://cdn.example/touxiang.png",
            holder.getView(R.id.ivLogo)
        )

        val name = "${item.name} (${if (item.buy) "已购买" else "未购买"})"
        val ssb = SpannableStringBuilder(name)
        if (item.buy) {
            // The span starts at item.name.length, so only the appended bracketed label is tinted;
            // e.g. name "Ann" gives a 9-character text and a span over 3..9.
            ssb.setSpan(ForegroundColorSpan(getColor(R.color.colorPrimary)), item.name.length, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            ssb.setSpan(ForegroundColorSpan(getColor(R.color.color_0f0f0f)), item.name.length, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_vip_name, ssb)
        holder.setText(R.id.tv_tel, item.mobile)
        // The listener is replaced on every bind, so a recycled row always opens the detail of the
        // item it currently shows.
        holder.getView<TextView>(R.id.tv_detail).click {
            HomeDetailActivity.getInstance(item.id)
        }
    }

}
