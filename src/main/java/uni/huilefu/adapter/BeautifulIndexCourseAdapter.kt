/*
 * Renders home-page course cards whose width comes from the shared COURSE_WIDTH constant on
 * BeautifulCourseDetailActivity2, loading the cover through GlideUtil and showing the course name
 * and brief.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulIndexData
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.glide.GlideUtil

/**
 * 首页课程适配器
 */
class BeautifulIndexCourseAdapter(res: Int, dataList: MutableList<BeautifulIndexData>)
    : BaseQuickAdapter<BeautifulIndexData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BeautifulIndexData) {
        val llFather= holder.getView<LinearLayout>(R.id.llFather)
        // The outer layout and the card get the same width, so the card fills its cell. The card
        // height is three fifths of that width, computed as width*3 then /5 in integer arithmetic,
        // so 500 gives 300 and 333 gives 199.
        llFather.layoutParams.width=BeautifulCourseDetailActivity2.COURSE_WIDTH
        val cvContent= holder.getView<CardView>(R.id.cvContent)
        cvContent.layoutParams.width=BeautifulCourseDetailActivity2.COURSE_WIDTH
        cvContent.layoutParams.height=cvContent.layoutParams.width*3/5

        val ivIcon=holder.getView<ImageView>(R.id.ivIcon)
        GlideUtil.loadImage(ivIcon.context,item.courseImg,ivIcon)
        holder.setText(R.id.tvTeacherName,item.courseName)
        holder.setText(R.id.tvDesc,item.brief)

    }
}
