/*
 * Renders HomeNewCourse rows as wide cards. convert sets the title and description, sizes the
 * image to the screen width minus 28dp at a 450:750 ratio, gives the card the same width, and
 * sends card clicks to the supplied ItemListener with the row's position.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.HomeNewCourse
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class HomeCourseOneAdapter(res: Int, list: MutableList<HomeNewCourse>,private val itemListener: ItemListener) : BaseQuickAdapter<HomeNewCourse, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: HomeNewCourse) {
        holder.setText(R.id.tv_home_course_one_title, item.title)
        holder.setText(R.id.tv_home_course_one_dec, item.dec)
        holder.getView<ImageView>(R.id.iv_home_course_one)?.apply {
            layoutParams.apply {
                // On a 1080 px screen where dp2px(28f) is 84, the width is 996 and the height is
                // 996*450/750 = 597 after integer truncation.
                width = AppUtils.screenWidth() - AppUtils.dp2px(28.0f)
                height = (width * 450 / 750)
            }
            GlideUtil.loadImage(this, item.imgurl, this)
        }
        holder.getView<CardView>(R.id.cv_home_course_one)?.apply {
            layoutParams.apply {
                width = AppUtils.screenWidth() - AppUtils.dp2px(28.0f)
            }
            click {
                // adapterPosition is read at click time, so the index follows later inserts or
                // removals; it is RecyclerView.NO_POSITION once the holder is no longer bound.
                itemListener.onClick(holder.adapterPosition)
            }
        }
    }
}
