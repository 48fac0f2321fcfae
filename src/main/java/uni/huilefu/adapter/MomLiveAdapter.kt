/*
 * Shows each catalog entry as a wide banner card holding only a cover image taken from courseImg,
 * with no text bound.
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

class MomLiveAdapter(res: Int, list: MutableList<BeautifulCourseCatalogData>) :
        BaseQuickAdapter<BeautifulCourseCatalogData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: BeautifulCourseCatalogData) {
        // 宽高处理
        val carView : CardView = holder.getView(R.id.card_view)
        carView.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // Width is the screen width less 28 dp of side margin, and height follows a 750:376 ratio;
        // on a 1080 px screen at density 3, width is 1080 - 84 = 996 and height 996*376/750
        // truncates to 499.
        carView.layoutParams.height = carView.layoutParams.width*376/750
        //图片
        val imgCourse : ImageView = holder.getView(R.id.img_course)
        GlideUtil.loadImage(imgCourse.context, item.courseImg, imgCourse)

    }
}
