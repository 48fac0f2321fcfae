/*
 * Binds one FreeCourse into a course card: cover image, title, description, a VIP or free badge, a
 * formatted view count, and a fixed card size. All the work happens in convert, which the list
 * calls for each row it shows, and nothing is kept between rows.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FreeCourse
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class HomeMapChildAdapter (res :Int,list: MutableList<FreeCourse>) : BaseQuickAdapter<FreeCourse, BaseViewHolder>(res,list) {

    override fun convert(holder: BaseViewHolder, item: FreeCourse) {
        //播放图片
        GlideUtil.loadImage(holder.itemView, item.attr3, holder.getView<ImageView>(R.id.iv_home_education))
        holder.setText(R.id.tv_home_education_title, item.title)
        holder.setText(R.id.tv_home_education_dec, item.attr4)
        val tvHomeEducationIsfree = holder.getView<TextView>(R.id.tv_home_education_isfree)
        // Only a freeTrail of 1 gets the gold VIP badge, and every other value, 0 included, gets
        // the black free badge. Both branches set the background, text and colour, so a recycled
        // row never keeps the previous item's badge.
        if (item.freeTrail == 1) {
            tvHomeEducationIsfree.background = context.resources.getDrawable(R.drawable.rect_rounded_10_border_e6a82e_shape)
            tvHomeEducationIsfree.setText(AppUtils.getString(R.string.string_vip))
            tvHomeEducationIsfree.setTextColor(AppUtils.getColor(R.color.color_E6A82E))
        } else {
            tvHomeEducationIsfree.background = context.resources.getDrawable(R.drawable.rect_rounded_10_border_000_shape)
            tvHomeEducationIsfree.setText(AppUtils.getString(R.string.string_free))
            tvHomeEducationIsfree.setTextColor(AppUtils.getColor(R.color.black))
        }
        holder.setText(R.id.tv_home_education_play_time, getSeeNum(item.autoAddTimes))

        val cardCha = holder.getView<CardView>(R.id.cv_home_education)
        // The cast only works while the card's parent is a RelativeLayout; any other parent type
        // throws ClassCastException here.
        val lp = cardCha.getLayoutParams() as RelativeLayout.LayoutParams;

        lp.width = AppUtils.dp2px(150f);
        // The height keeps a 750:450 ratio to the width, using integer division. For example, if
        // dp2px(150f) gives 450 px, the height is 450*450/750 = 270 px.
        lp.height = lp.width * 450 / 750;

        cardCha.setLayoutParams(lp);
    }
}
