/*
 * Renders teacher cards sized from the WIDTH constant on BeautifulCourseDetailActivity2, with the
 * avatar loaded through GlideUtil and the teacher's name below it.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulIndexTeacher
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.glide.GlideUtil

/**
 * 老师适配器
 */
class BeautifulTeacherAdapter(res: Int, dataList: MutableList<BeautifulIndexTeacher>)
    : BaseQuickAdapter<BeautifulIndexTeacher, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BeautifulIndexTeacher) {
        val llFather= holder.getView<LinearLayout>(R.id.llFather)
        // Layout params are rewritten on every bind, so recycled rows always take the current
        // width.
        llFather.layoutParams.width=BeautifulCourseDetailActivity2.WIDTH
        val cvContent= holder.getView<CardView>(R.id.cvContent)
        cvContent.layoutParams.width=BeautifulCourseDetailActivity2.WIDTH
        // Portrait ratio of 8:6 in integer arithmetic: a width of 300 gives 300*8/6 = 400, and 250
        // gives 2000/6 = 333 after truncation.
        cvContent.layoutParams.height=cvContent.layoutParams.width*8/6

        val ivIcon=holder.getView<ImageView>(R.id.ivIcon)
        GlideUtil.loadImage(ivIcon.context,item.avatar,ivIcon)
        holder.setText(R.id.tvTeacherName,item.name)

    }
}
