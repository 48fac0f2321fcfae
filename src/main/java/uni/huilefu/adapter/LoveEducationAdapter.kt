/*
 * Binds online course cards with a fixed-size cover, title, lesson count and author line. Taps on
 * the tvGo button are reported to the given ItemListener by row position.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class LoveEducationAdapter(res: Int, list: MutableList<WangLuoKeChengData>, private val listener: ItemListener) :
    BaseQuickAdapter<WangLuoKeChengData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: WangLuoKeChengData) {
        val cvHomeEducation = holder.getView<CardView>(R.id.cv_home_education)
        // Each bind sets the card to 80dp wide and 1050/750 of that width tall. For example, at
        // density 3 a 240px width gives 240*1050/750 = 336px; multiplying before dividing keeps
        // integer precision.
        cvHomeEducation.layoutParams.width = AppUtils.dp2px(80f)
        cvHomeEducation.layoutParams.height = cvHomeEducation.layoutParams.width * 1050 / 750
        val imgView = holder.getView<ImageView>(R.id.iv_book)
        GlideUtil.loadImage(imgView, item.courseImg, imgView)
        holder.getView<View>(R.id.tvGo).click {
            listener.onClick(holder.adapterPosition)
        }
        holder.setText(R.id.tv_title,item.courseName)
        holder.setText(R.id.tv_period_num,"共"+item.hours+"节")
        holder.setText(R.id.tv_author,"作者：陈雨")
    }
}
