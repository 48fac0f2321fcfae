/*
 * Fills a portrait card per teacher entry with a cover image from courseImg, a course name, a
 * brief description and a name line, and sizes the card on each bind.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.MomTeacherData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class MomTeacherAdapter(res: Int, list: MutableList<MomTeacherData>) :
        BaseQuickAdapter<MomTeacherData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MomTeacherData) {
        // 宽高处理
        val carView : CardView = holder.getView(R.id.card_view)
        carView.layoutParams.width = AppUtils.dp2px(100f)
        // Height follows a 420:540 portrait ratio; a 300 px width gives 300*540/420 = 385 px after
        // truncation.
        carView.layoutParams.height = carView.layoutParams.width*540/420
        //图片
        val imgCourse : ImageView = holder.getView(R.id.img_course)
        GlideUtil.loadImage(imgCourse.context, item.courseImg, imgCourse)
        //标题
        holder.setText(R.id.tv_course_name,item.courseName)
        //简介
        holder.setText(R.id.tv_description,item.brief)
        // The name field is filled from the item's code value, not from a name property.
        holder.setText(R.id.tv_name,item.code)
    }
}
