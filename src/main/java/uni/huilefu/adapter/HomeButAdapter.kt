/*
 * Binds home category buttons, loading each course image through GlideUtil into iv_but and setting
 * the course name on tv_but.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.FamilyEduCourse
import uni.huilefu.utils.glide.GlideUtil

/**
 * 首页小分类适配器
 */
class HomeButAdapter(res: Int, list: MutableList<FamilyEduCourse>) :
    BaseQuickAdapter<FamilyEduCourse, BaseViewHolder>(res, list) {
    override fun convert(helper: BaseViewHolder, item: FamilyEduCourse) {
        GlideUtil.loadImage(helper.itemView, item.courseImg, helper.getView<ImageView>(R.id.iv_but))
        helper.setText(R.id.tv_but, item.courseName)
        // The name view is marked selected on every bind, since a TextView only scrolls
        // marquee-ellipsized text while it is selected.
        helper.getView<TextView>(R.id.tv_but).isSelected = true
    }

}
