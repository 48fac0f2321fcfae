/*
 * Lays out course catalogue entries two per row, each with a cover, a name and a star rating, and
 * forwards taps on the row background to the ItemListener as the adapter position.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.CourseListDetailCourseCatalogue
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class CourseListDetailForCourseTwoAdapter(
    layoutResId: Int,
    data: MutableList<CourseListDetailCourseCatalogue>,
    private val itemListener: ItemListener
) :
    BaseQuickAdapter<CourseListDetailCourseCatalogue, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CourseListDetailCourseCatalogue) {
        val coverImg = holder.getView<ImageView>(R.id.coverImg)
        // The two columns share the screen width minus dp2px(61f). With 1080 px and 183 that gives
        // 897 / 2 = 448 px wide and 448 * 450 / 750 = 268 px high.
        coverImg.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(61f)) / 2
        coverImg.layoutParams.height = coverImg.layoutParams.width*450/750
        GlideUtil.loadImage(coverImg, item.courseImg,coverImg)
        holder.setText(R.id.tvName, item.courseName)
        val ratingBar2 = holder.getView<RatingBar>(R.id.ratingbar2)
        // The score is halved for the bar, so a score of 7 shows 3.5 stars.
        ratingBar2.rating=(item.score/2.0).toFloat()
        holder.getView<RelativeLayout>(R.id.rlBg).setOnClickListener {
            itemListener?.onClick( holder.adapterPosition)
        }
    }
}
