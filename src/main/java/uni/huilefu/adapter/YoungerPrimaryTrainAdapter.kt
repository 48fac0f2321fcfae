/*
 * Binds each course catalog entry into a card row: it sizes the card to a fixed aspect, loads the
 * course image through GlideUtil, fills the title and lesson count, and forwards taps on the go
 * button to the shared ItemListener with the row's position.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil
import android.view.View

class YoungerPrimaryTrainAdapter(res: Int, list: MutableList<BeautifulCourseCatalogData>, private val listener: ItemListener) :
    BaseQuickAdapter<BeautifulCourseCatalogData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseCatalogData) {
        var cvHomeEducation = holder.getView<CardView>(R.id.cv_home_education)
        cvHomeEducation.layoutParams.width = AppUtils.dp2px(85f)
        // Height keeps a 750:1050 width-to-height ratio with integer division; a width of 255 px
        // gives 255 * 1050 / 750 = 357 px.
        cvHomeEducation.layoutParams.height = cvHomeEducation.layoutParams.width * 1050 / 750
        var imgEducation = holder.getView<ImageView>(R.id.img_home_education)
        GlideUtil.loadImage(imgEducation, item.courseImg, imgEducation)
        holder.getView<View>(R.id.tvGo).click {
            // The position is read at tap time, not at bind time, so it follows the row if it
            // moves after binding.
            listener.onClick(holder.adapterPosition)
        }
        holder.setText(R.id.tv_education_title, item.courseName)
        holder.setText(R.id.tv_education_number, "共" + item.hours + "节")
            .setText(R.id.tvEducationDesc, "作者：王小明")
    }
}
