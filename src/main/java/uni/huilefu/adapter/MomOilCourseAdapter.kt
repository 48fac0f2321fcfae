/*
 * Each course row gets a cover from attr3, a title, and a view count from getSeeNum. The title is
 * tinted by the item's isPlaying flag, so the highlighted row changes only when that flag changes
 * and the row is bound again.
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

/**
 * 精油课程
 */
class MomOilCourseAdapter(res: Int, list: MutableList<WangLuoCourseData>) :
        BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        //图片
        val imgCourse: ImageView = holder.getView(R.id.img_course)
        GlideUtil.loadImage(imgCourse, item.attr3, imgCourse)
        //标题
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        tvTitle.text = item.title
        // Both colors are set explicitly, so a recycled view that showed a playing item doesn't
        // keep the accent color for a row that isn't playing.
        val color = if (item.isPlaying) R.color.color_AB62F5 else R.color.color_333333
        tvTitle.setTextColor(AppUtils.getColor(color))
        //播放次数
        holder.setText(R.id.tv_seeNum,getSeeNum(item.autoAddTimes))
        // 宽高处理
        val carView : CardView = holder.getView(R.id.card_view)
        carView.layoutParams.width = AppUtils.dp2px(130f)
        // Integer math gives the card a 750:450 shape; a 390 px width makes 234 px of height.
        carView.layoutParams.height = carView.layoutParams.width*450/750
    }
}
