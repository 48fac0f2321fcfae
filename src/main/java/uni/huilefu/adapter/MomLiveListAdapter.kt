/*
 * Renders catalog entries as full-width image cards that are sized from the screen and filled with
 * the courseImg picture; the row has no text or state.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class MomLiveListAdapter(res: Int, list: MutableList<BeautifulCourseCatalogData>) :
        BaseQuickAdapter<BeautifulCourseCatalogData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: BeautifulCourseCatalogData) {
        // 宽高处理
        val carView : CardView = holder.getView(R.id.card_view)
        carView.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // Card size is set on every bind, so a recycled view always matches the current screen;
        // for 996 px of width the 750:376 ratio yields 499 px of height after integer division.
        carView.layoutParams.height = carView.layoutParams.width*376/750
        //图片
        val imgCourse : ImageView = holder.getView(R.id.img_course)
        GlideUtil.loadImage(imgCourse.context, item.courseImg, imgCourse)

    }
}
