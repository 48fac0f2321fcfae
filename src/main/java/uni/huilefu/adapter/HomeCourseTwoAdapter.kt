/*
 * Renders HomeNewCourse rows as cards narrower than the screen. convert sets the title and
 * description, then sizes the image to (screen width minus 38dp) divided by 1.2 at a 450:750
 * ratio. It gives the card the same width and forwards card clicks with the current adapter
 * position to ItemListener.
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

class HomeCourseTwoAdapter(res: Int, list: MutableList<HomeNewCourse>, private val itemListener: ItemListener) : BaseQuickAdapter<HomeNewCourse, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: HomeNewCourse) {

        holder.setText(R.id.tv_home_course_one_title, item.title)
        holder.setText(R.id.tv_home_course_one_dec, item.dec)

        holder.getView<ImageView>(R.id.iv_home_course_one)?.apply {
            layoutParams.apply {
                // Dividing by 1.2 gives a Double, which is truncated. On a 1080 px screen with
                // dp2px(38f) = 114, the result is 966/1.2 = 805.
                width = ((AppUtils.screenWidth() - AppUtils.dp2px(38.0f)) / 1.2).toInt()

                // This reaches the same ImageView's params object again, so width here is the
                // value just set; 805 gives a height of 805*450/750 = 483.
                holder.getView<ImageView>(R.id.iv_home_course_one)?.layoutParams?.apply {
                    height = width * 450 / 750
                }
            }
            GlideUtil.loadImage(this, item.imgurl, this)
        }

        holder.getView<CardView>(R.id.cv_home_course_two)?.apply {
            layoutParams.apply {
                width = ((AppUtils.screenWidth() - AppUtils.dp2px(38.0f)) / 1.2).toInt()
            }
            click {
                itemListener.onClick(holder.adapterPosition)
            }
        }
    }
}
