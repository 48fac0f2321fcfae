/*
 * Binds one AllCategoriesSection per row through BaseQuickAdapter, which calls convert each time a
 * row view is bound or rebound. Each bind fills the title, the description and a count formatted
 * by getSeeNum. It loads the cover from attr3 through GlideUtil, styles a badge by freeTrail, and
 * sizes the cover card to a 150 dp width.
 */
package uni.huilefu.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.AllCategoriesSection
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class AllCategoriesDataAdapter(res: Int, list: MutableList<AllCategoriesSection>) :
    BaseQuickAdapter<AllCategoriesSection, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: AllCategoriesSection) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_dec, item.attr4)
            .setText(R.id.tv_ll, getSeeNum(item.autoAddTimes))


        //设置课程图片
        GlideUtil.loadDefaultImage(
            holder.itemView,
            item.attr3,
            holder.getView(R.id.ivCourseCover),
            R.drawable.loading_450_750
        )

        val v = holder.getView<TextView>(R.id.tv_isfree)

        // A freeTrail of 1 gets the VIP badge, and any other value gets the free badge. Both
        // branches set the background, the text and the color, because a recycled row keeps
        // whatever the last bind left.
        if (item.freeTrail == 1) {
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
        // Integer math keeps a 450:750 ratio, so a 450 px width gives a 270 px height.
        p.height = p.width * 450 / 750
        holder.getView<CardView>(R.id.cv_home_education).layoutParams = p
    }
}
