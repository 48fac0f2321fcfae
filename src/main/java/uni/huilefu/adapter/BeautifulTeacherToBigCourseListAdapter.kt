/*
 * Lists a teacher's related courses, each with a cover image a third of the screen wide, the
 * course name and a price prefixed with the yuan sign.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BigCourseCatalogue
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 老师相关课程列表适配器
 */
class BeautifulTeacherToBigCourseListAdapter(res: Int, dataList: MutableList<BigCourseCatalogue>)
    : BaseQuickAdapter<BigCourseCatalogue, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BigCourseCatalogue) {
        val ivImg=holder.getView<ImageView>(R.id.ivIcon)
        // The cover takes a third of the screen width and three fifths of that as its height, so a
        // 1080-pixel screen gives 360 by 216.
        ivImg.layoutParams.width=AppUtils.screenWidth()/3
        ivImg.layoutParams.height=ivImg.layoutParams.width*3/5
        GlideUtil.loadImage(ivImg.context,item.course_img,ivImg)
        holder.setText(R.id.tvUserName,item.courseName)
        holder.setText(R.id.tvMoney,"¥"+item.price)
    }
}
