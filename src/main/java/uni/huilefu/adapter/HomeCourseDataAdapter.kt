/*
 * Binds each HomeCourseData to a row: convert passes the image URL to GlideUtil, sets the
 * description text and sizes the cv_home_course_two card to 150dp wide with a 450:750 height
 * ratio.
 */
package uni.huilefu.adapter

import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.HomeCourseData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class HomeCourseDataAdapter(res: Int, list: MutableList<HomeCourseData>) : BaseQuickAdapter<HomeCourseData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: HomeCourseData) {

        GlideUtil.loadImage(holder.itemView, item.imgurl, holder.getView(R.id.iv_home_course_one))
        holder.setText(R.id.tv_home_course_one_dec, item.dec).apply {
            holder.getView<CardView>(R.id.cv_home_course_two)?.apply {
                layoutParams.apply {
                    width = AppUtils.dp2px(150.0f)
                    // Integer math on the width just set, so if dp2px(150f) returns 450 px, the
                    // height is 450*450/750 = 270.
                    height = (width * 450 / 750)
                }
            }
        }

    }
}
