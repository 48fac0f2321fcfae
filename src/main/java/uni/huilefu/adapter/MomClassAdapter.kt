/*
 * Binds each course record into a card with a cover image from attr3, a title and a play count
 * formatted by getSeeNum. The title switches to the accent color while the item's isPlaying flag
 * is set, so the list marks the current course by flipping that flag and rebinding the row.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class MomClassAdapter(res: Int, list: MutableList<WangLuoCourseData>) :
        BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        //图片
        val imgCourse: ImageView = holder.getView(R.id.img_course)
        GlideUtil.loadImage(imgCourse, item.attr3, imgCourse)
        //标题
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        tvTitle.text = item.title
        val color = if (item.isPlaying) R.color.color_AB62F5 else R.color.color_333333
        tvTitle.setTextColor(AppUtils.getColor(color))
        //播放次数
        holder.setText(R.id.tv_seeNum,getSeeNum(item.autoAddTimes))
        // 宽高处理
        val carView : CardView = holder.getView(R.id.card_view)
        carView.layoutParams.width = AppUtils.dp2px(130f)
        // Height keeps a 750:450 ratio to the fixed width, multiplying before dividing so integer
        // math doesn't truncate the ratio to zero; a 390 px width gives 390*450/750 = 234 px.
        carView.layoutParams.height = carView.layoutParams.width*450/750
    }
}
