/*
 * Binds saved items into rows with a cover image set at a fixed width, the item title and its
 * modify time.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.MyCollectionData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class MyCollectionAdapter(res: Int, list: MutableList<MyCollectionData>) :
        BaseQuickAdapter<MyCollectionData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyCollectionData) {
        val img : ImageView = holder.getView(R.id.iv_cover)
        val layoutParams = img.layoutParams
        layoutParams.width = AppUtils.dp2px(150f)
        // Height follows 750:450 from the 150 dp width; a 450 px width gives 450*450/750 = 270 px.
        layoutParams.height = layoutParams.width *450/750
        img.layoutParams = layoutParams
        // The image URL comes from csattr, and loading_450_750 shows until it loads.
        GlideUtil.loadDefaultImage(holder.itemView,item.csattr, img, R.drawable.loading_450_750)
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_time, item.moddifyTime)

    }
}
