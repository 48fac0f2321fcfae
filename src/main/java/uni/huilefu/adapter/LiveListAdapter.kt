/*
 * Binds live-broadcast schedule rows that show the column name, topic, time range and lecturer as
 * labelled text, plus a vertical status label picked from item.status. An animated GIF is shown
 * only while the broadcast is live.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.LiveListData
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class LiveListAdapter(res: Int, list: MutableList<LiveListData>) :
    BaseQuickAdapter<LiveListData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: LiveListData) {
        holder.setText(R.id.tv_live_title, "直播栏目：${item.columnName}")//栏目名称
        holder.setText(R.id.tv_live_theme, "本次主题：${item.title}")//直播标题
        holder.setText(R.id.tv_live_time, "直播时间：${item.beginTime}~${item.endTime}")//直播时间
        holder.setText(R.id.tv_live_teacher, "主讲讲师：${item.actorName}")//直播老师

        // The newlines stack each status character on its own line. Only the four codes below are
        // matched; any other status leaves the status text and GIF view as the reused row last had
        // them.
        when (item.status) {
            "living" -> {
                holder.setText(R.id.tv_live_status, "正\n在\n直\n播")//直播状态
                GlideUtil.loadGif(context, R.drawable.music, holder.getView(R.id.iv_gif))
                holder.getView<View>(R.id.iv_gif).visible()
            }
            "F" -> {
                holder.setText(R.id.tv_live_status, "维\n护\n中")//直播状态
                // Using gone instead of invisible frees the GIF's space in rows that are not live.
                holder.getView<View>(R.id.iv_gif).gone()
            }
            "N" -> {
                holder.setText(R.id.tv_live_status, "已\n结\n束")//直播状态
                holder.getView<View>(R.id.iv_gif).gone()
            }
            "Y" -> {
                holder.setText(R.id.tv_live_status, "直\n播\n预\n告")//直播状态
                holder.getView<View>(R.id.iv_gif).gone()
            }
        }
    }
}
