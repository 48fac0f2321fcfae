/*
 * Binds online course entries into two-column cards. Each card loads its cover from attr3 and
 * shows the title, purple while the entry is playing and grey otherwise. The time label is hidden
 * when the entry cannot play. No view count is set here.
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
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible

class EarlyYouthCourse2Adapter :
    BaseQuickAdapter<WangLuoCourseData, BaseViewHolder> {

    constructor(res: Int, list: MutableList<WangLuoCourseData>) : super(res, list)

    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        val imgLogo = holder.getView<ImageView>(R.id.img_logo)
        GlideUtil.loadImage(imgLogo, item.attr3, imgLogo)
        val tvContent = holder?.getView<TextView>(R.id.tv_content)
        tvContent?.setText(item.title)
        tvContent?.setTextColor(
            AppUtils.getColor(
                if (item.isPlaying) R.color.color_AB62F5
                else R.color.color_333333
            )
        )
        val tvTime = holder?.getView<TextView>(R.id.tv_time)
        if (!item.canPlay) tvTime?.invisible() else tvTime?.visible()


        val cardView = holder?.getView<CardView>(R.id.cardView)
        // Two cards share the screen minus 14 dp. At 1080 px, with 14 dp as 42 px, each card is
        // 519 px wide, and the 750:450 shape gives 450*519/750 = 311 px high.
        cardView!!.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(14f)) / 2
        cardView!!.layoutParams.height = 450*cardView!!.layoutParams.width/750
    }


}
