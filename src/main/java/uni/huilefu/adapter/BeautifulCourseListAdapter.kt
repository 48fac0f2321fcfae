/*
 * Binds one course record per list row. The card is sized from the screen width and the image is
 * loaded through GlideUtil. Name, rating with address, lecturer, start and end dates and price go
 * into the row's text views.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseListData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseListAdapter(
    res: Int,
    list: MutableList<BeautifulCourseListData>
) : BaseQuickAdapter<BeautifulCourseListData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseListData) {
        val cardView = holder.getView<CardView>(R.id.cardView)
        val params = cardView.layoutParams
        // The card is a third of the screen wide and three fifths as tall, so a 1080-pixel screen
        // gives 360 by 216.
        params.width = AppUtils.screenWidth() / 3
        params.height = params.width * 3 / 5

        val image = holder.getView<ImageView>(R.id.image)
        GlideUtil.loadImage(image, item.courseImg, image)
        holder.setText(R.id.tvCourseName, item.courseName)
        // The integer part of score is followed by a literal 0, so a score of 9 displays as 90%.
        holder.setText(R.id.tvScoreOrAddress, "好评度 ${item.score.toInt()}0% | ${item.address}")
        holder.setText(R.id.tvName, "讲师：${item.teacherName}")

        // getTime must return a value here, because !! throws on null; the result is converted to
        // Long and shown as year-month-day.
        val startTime = AppUtils.getTimeToString(AppUtils.getTime(item.startDate)!!.toLong(), "yyyy-MM-dd")

        val endTime = AppUtils.getTimeToString(AppUtils.getTime(item.endDate)!!.toLong(), "yyyy-MM-dd")

        holder.setText(R.id.tvDate, "开始：$startTime\n结束：$endTime")
        holder.setText(R.id.tvPrice, "¥ ${item.price}")
    }
}
