/*
 * Binds one catalogue course per row: a card sized from COURSE_WIDTH on
 * BeautifulCourseDetailActivity2, an image loaded through GlideUtil, and the course name and
 * brief.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulDirectoryData
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.glide.GlideUtil

class BeautifulDirectoryListAdapter(
    res: Int,
    list: MutableList<BeautifulDirectoryData>
) : BaseQuickAdapter<BeautifulDirectoryData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulDirectoryData) {

        val cardView = holder.getView<CardView>(R.id.cardView)
        val params = cardView.layoutParams
        // The height keeps a 5:3 width-to-height ratio using integer division, so a width of 302
        // gives 181.
        params.width = BeautifulCourseDetailActivity2.COURSE_WIDTH
        params.height = params.width * 3 / 5

        val image = holder.getView<ImageView>(R.id.image)
        GlideUtil.loadImage(image, item.courseImg, image)
        holder.setText(R.id.tvCourseName, item.courseName)
        holder.setText(R.id.tvContent, item.brief)
    }
}
