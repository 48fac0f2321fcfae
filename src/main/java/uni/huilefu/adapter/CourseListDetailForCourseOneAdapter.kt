/*
 * Shows course catalogue entries as near full-width cover images with a 750:450 aspect ratio, and
 * reports taps on the row background to the ItemListener by adapter position.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CourseListDetailCourseCatalogue
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class CourseListDetailForCourseOneAdapter(
    layoutResId: Int,
    data: MutableList<CourseListDetailCourseCatalogue>,
    private val itemListener: ItemListener
) :
    BaseQuickAdapter<CourseListDetailCourseCatalogue, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CourseListDetailCourseCatalogue) {
        val coverImg = holder.getView<ImageView>(R.id.coverImg)
        // For example, on a 1080 px screen where dp2px(56f) is 168, the width is 912 and the
        // height is 912 * 450 / 750 = 547 in integer arithmetic.
        coverImg.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(56f)
        coverImg.layoutParams.height = coverImg.layoutParams.width * 450 / 750
        GlideUtil.loadImage(coverImg, item.courseImg,coverImg)
        // The position is read at tap time, so it stays correct after items move.
        holder.getView<RelativeLayout>(R.id.rlBg).setOnClickListener {
            itemListener.onClick( holder.adapterPosition)
        }
    }
}
