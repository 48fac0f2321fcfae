/*
 * Binds each FamilyEducationSection to a row. convert passes attr3 to GlideUtil as the image
 * source, uses title and attr4 as heading and description, and styles a badge from freeTrail. It
 * also shows the getSeeNum text for autoAddTimes and fixes the card at 150dp wide with a 450:750
 * height.
 */
package uni.huilefu.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyEducationSection
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class HomeEducationAdapter(res: Int, list: MutableList<FamilyEducationSection>) : BaseQuickAdapter<FamilyEducationSection, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: FamilyEducationSection) {

        GlideUtil.loadImage(holder.itemView, item.attr3, holder.getView(R.id.iv_home_education))
        holder.setText(R.id.tv_home_education_title, item.title)
        holder.setText(R.id.tv_home_education_dec, item.attr4)

        //免费试听
        holder.getView<TextView>(R.id.tv_home_education_isfree)?.apply {
            // Only freeTrail equal to 1 gets the string_vip label with the E6A82E border and text
            // colour. Every other value shows string_free with a black border and black text.
            if (item.freeTrail == 1) {
                background = this@HomeEducationAdapter.context.resources.getDrawable(R.drawable.rect_rounded_10_border_e6a82e_shape)
                text = AppUtils.getString(R.string.string_vip)
                setTextColor(AppUtils.getColor(R.color.color_E6A82E))
            } else {
                background = this@HomeEducationAdapter.context.resources.getDrawable(R.drawable.rect_rounded_10_border_000_shape)
                text = AppUtils.getString(R.string.string_free)
                setTextColor(AppUtils.getColor(R.color.black))
            }
        }

        // The count text comes from getSeeNum applied to autoAddTimes, not from the raw number.
        holder.setText(R.id.tv_home_education_play_time, getSeeNum(item.autoAddTimes))

        holder.getView<CardView>(R.id.cv_home_education)?.apply {
            // The cast throws ClassCastException unless the card's parent is a RelativeLayout.
            // Writing layoutParams back through the setter makes the view request a new layout. A
            // 450 px width gives a height of 270.
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                width = AppUtils.dp2px(150.0f)
                height = width * 450 / 750
            }
        }
    }
}
