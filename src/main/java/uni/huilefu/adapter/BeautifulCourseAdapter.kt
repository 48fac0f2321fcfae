/*
 * Binds a course card: a cover image via GlideUtil, the title, a rating line whose number is
 * highlighted, the author, and the hour count.
 */
package uni.huilefu.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 美课也适配器
 * */

class BeautifulCourseAdapter(res: Int, list: MutableList<BeautifulCourseData>) :
        BaseQuickAdapter<BeautifulCourseData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseData) {
        val ivCover = holder.getView<ImageView>(R.id.ivCourseCover)
        //设置封面
        GlideUtil.loadImage(ivCover, item.courseImg, ivCover)

        //设置课程名
        holder.setText(R.id.tvTitle, item.courseName)

        //设置评分
        val score = SpannableString("美课评分 ${item.score}")
        // Index 4 comes right after the four-character label, so the span covers the space and the
        // score. For a score of 4.5 the text has 8 characters, and the span runs from 4 to 8.
        score.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.color_E6A82E)), 4, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Bold is applied to the same range, leaving the label in the default style.
        score.setSpan(StyleSpan(Typeface.BOLD), 4, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tvScore, score)

        //设置作者
        holder.setText(R.id.tvName, "作者：${item.teacherName}")
        //设置课时数
        holder.setText(R.id.tvCourseHours, "共${item.hours}课室")
    }
}
