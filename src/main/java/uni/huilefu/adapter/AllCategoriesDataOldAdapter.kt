/*
 * Binds one AllCategoriesRow per row, with the same layout and styling as the section adapter but
 * over nullable fields. convert sets the title, the description and the getSeeNum count, and loads
 * the attr3 cover through GlideUtil. It then picks the VIP or free badge and fixes the card at 150
 * dp wide with a 450:750 height.
 */
package uni.huilefu.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.AllCategoriesRow
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class AllCategoriesDataOldAdapter(res: Int, list: MutableList<AllCategoriesRow>) :
    BaseQuickAdapter<AllCategoriesRow, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: AllCategoriesRow) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_dec, item.attr4)
            .setText(R.id.tv_ll, getSeeNum(item.autoAddTimes!!))


        //设置课程图片
        GlideUtil.loadDefaultImage(
            holder.itemView,
            item.attr3,
            holder.getView(R.id.ivCourseCover),
            R.drawable.loading_450_750
        )

        val v = holder.getView<TextView>(R.id.tv_isfree)

        // A null freeTrail falls through to the free badge, like any value other than 1.
        if (item.freeTrail != null && item.freeTrail == 1) {
            v.background = context.resources.getDrawable(R.drawable.rect_rounded_10_border_e6a82e_shape)
            v.text = AppUtils.getString(R.string.string_vip)
            v.setTextColor(AppUtils.getColor(R.color.color_E6A82E))
        } else {
            v.background = context.resources.getDrawable(R.drawable.rect_rounded_10_border_000_shape)
            v.text = AppUtils.getString(R.string.string_free)
            v.setTextColor(AppUtils.getColor(R.color.black))
        }



        val im = holder.getView<CardView>(R.id.cv_home_education).layoutParams
        val p = im as RelativeLayout.LayoutParams
        p.width = AppUtils.dp2px(150f)
        // Same 450:750 sizing, so a 300 px width gives 180 px.
        p.height = p.width * 450 / 750
        holder.getView<CardView>(R.id.cv_home_education).layoutParams = p
    }
}
