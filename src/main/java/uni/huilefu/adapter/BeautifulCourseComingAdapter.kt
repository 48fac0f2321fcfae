/*
 * Binds an upcoming-course card. The row and the picture card both take the width
 * BeautifulCourseDetailActivity2.COURSE_WIDTH, and the cover loads from course_img. The name, the
 * price and the start date are then filled in.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseComingRow
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseComingAdapter(res: Int, list: MutableList<BeautifulCourseComingRow>) :
    BaseQuickAdapter<BeautifulCourseComingRow, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseComingRow) {
        holder.getView<LinearLayout>(R.id.llMain).layoutParams.width = BeautifulCourseDetailActivity2.COURSE_WIDTH
        holder.getView<CardView>(R.id.cardViewPic).let {
            it.layoutParams.width = BeautifulCourseDetailActivity2.COURSE_WIDTH
            // Height is three fifths of the width, so a 500 px width gives 300 px, and integer
            // division drops any fraction.
            it.layoutParams.height = it.layoutParams.width * 3 / 5
        }
        holder.getView<ImageView>(R.id.ivCourseBannerImg).let {
            GlideUtil.loadImage(it.context, item.course_img, it)
        }
        holder.setText(R.id.tvName, item.course_name)
        holder.setText(R.id.tvAddress, "¥" + item.price)
        // getTime must return a non-null value for start_date or the !! throws. Its value becomes
        // a Long, formatted as MM-dd with a start suffix.
        holder.setText(
            R.id.tvDate,
            AppUtils.getDataStr(AppUtils.getTime(item.start_date)!!.toLong(), "MM-dd") + " 开课"
        )
    }
}
