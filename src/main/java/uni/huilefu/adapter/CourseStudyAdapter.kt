/*
 * Binds online course entries into fixed-size cards. Each card loads its cover from attr3 and
 * shows the title, purple while the entry is playing and grey otherwise. The time label is hidden
 * when the entry cannot play, and a formatted view count comes from playTimes. The constructor
 * only hands the layout and backing list to BaseQuickAdapter.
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
import uni.huilefu.utils.getSeeNum

class CourseStudyAdapter :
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
        holder?.setText(R.id.tv_num, getSeeNum(item.playTimes))

        val cardView = holder?.getView<CardView>(R.id.cardView)
        cardView!!.layoutParams.width = AppUtils.dp2px(130f)
        // Height keeps a 750:450 shape from the width, and integer division drops any fraction. If
        // the 130 dp width comes to 390 px, 450*390/750 gives 234 px.
        cardView!!.layoutParams.height = 450*cardView!!.layoutParams.width/750
    }



}
