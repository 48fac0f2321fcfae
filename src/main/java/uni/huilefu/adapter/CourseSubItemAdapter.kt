/*
 * Lays out expert entries four to a row, each with a head photo sized from the screen width. A
 * placeholder avatar is loaded when headImg is null or empty. Tapping a row opens a full-image
 * popup of the entry's explain image, and does nothing when explain is null or empty.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseListDetailExpert
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.seeXPopOneImage

class CourseSubItemAdapter :
    BaseQuickAdapter<CourseListDetailExpert, BaseViewHolder> {

    constructor(res: Int, list: MutableList<CourseListDetailExpert>) : super(res, list)

    override fun convert(holder: BaseViewHolder, item: CourseListDetailExpert) {
        val llCourseListDetailSubContent =
            holder.getView<LinearLayout>(R.id.llCourseListDetailSubContent);
        // Four columns share the screen minus 84 dp. At 1080 px wide, with 84 dp as 252 px, each
        // column is 828/4 = 207 px.
        llCourseListDetailSubContent.layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(84f)) / 4
        llCourseListDetailSubContent.setOnClickListener {
            if (!item.explain.isNullOrEmpty()) {
                // The row's context must be a BaseActivity for the popup cast to succeed.
                val imgLogo = holder.getView<ImageView>(R.id.ivHead)
                (llCourseListDetailSubContent.context as BaseActivity).seeXPopOneImage(
                    imgLogo, item.explain
                )
            }
        }
        val imgLogo = holder.getView<ImageView>(R.id.ivHead)
        imgLogo.layoutParams.width = ((AppUtils.screenWidth() - AppUtils.dp2px(84f)) / 4 / 1.2).toInt()
        // The photo is the column width divided by 1.2, truncated, so 207 px gives 172 px. The
        // 161:179 shape then gives 179*172/161 = 191 px high.
        imgLogo.layoutParams.height =
            179 * imgLogo.layoutParams.width / 161
        GlideUtil.loadImage(
            imgLogo,
            if (item.headImg.isNullOrEmpty())
                "https://assets.example/touxiang.png"
            else item.headImg,
            imgLogo
        )
    }


}
