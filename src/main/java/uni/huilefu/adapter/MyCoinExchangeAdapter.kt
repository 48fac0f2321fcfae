/*
 * Binds exchange records into rows that show a cover image at a fixed height, the record number as
 * the title, and the modify time.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.MyCoinExchangeData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class MyCoinExchangeAdapter(res: Int, list: MutableList<MyCoinExchangeData>) :
        BaseQuickAdapter<MyCoinExchangeData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyCoinExchangeData) {
        //图片
        val imgCourse : ImageView = holder.getView(R.id.iv_cover)
        val layoutParams = imgCourse.layoutParams
        layoutParams.height  = AppUtils.dp2px(84f)
        // Width is derived from the fixed height at 750:450; a 252 px height gives 252*750/450 =
        // 420 px.
        layoutParams.width = layoutParams.height * 750/450
        imgCourse.layoutParams = layoutParams
        // loading_450_750 stands in while courseImg loads.
        GlideUtil.loadDefaultImage(holder.itemView,item.courseImg, imgCourse, R.drawable.loading_450_750)

        holder.setText(R.id.tv_title, item.recordSn)
        holder.setText(R.id.tv_time, item.modifyTime)

    }
}
