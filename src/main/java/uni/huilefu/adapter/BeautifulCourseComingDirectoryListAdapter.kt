/*
 * Binds an upcoming-course row for the directory list. It works like BeautifulCourseComingAdapter
 * but leaves the outer layout unsized and adds the address as text.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseComingRow
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseComingDirectoryListAdapter(res: Int, list: MutableList<BeautifulCourseComingRow>) :
    BaseQuickAdapter<BeautifulCourseComingRow, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseComingRow) {
        holder.getView<CardView>(R.id.cardViewPic).let {
            it.layoutParams.width = BeautifulCourseDetailActivity2.COURSE_WIDTH
            // Card height is 3/5 of COURSE_WIDTH, so 400 px wide gives 240 px.
            it.layoutParams.height = it.layoutParams.width * 3 / 5
        }
        holder.getView<ImageView>(R.id.ivCourseBannerImg).let {
            GlideUtil.loadImage(it, item.course_img, it)
        }
        holder.setText(R.id.tvTitle, item.course_name)
        // toString turns the address field into text whatever its type. If the field is nullable,
        // a null shows as the word null.
        holder.setText(R.id.tvAddress, item.address.toString())
        holder.setText(R.id.tvPrice, "¥" + item.price)
        // The start date needs non-null getTime output, or the !! throws.
        holder.setText(
            R.id.tvDate,
            AppUtils.getDataStr(AppUtils.getTime(item.start_date)!!.toLong(), "MM-dd") + " 开课"
        )
    }
}
