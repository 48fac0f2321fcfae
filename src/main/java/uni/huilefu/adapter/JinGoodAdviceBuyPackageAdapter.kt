/*
 * Shows coin-package choices as square tiles. The last row is always a custom tile that shows only
 * its name; every other row shows the package name, the deductible audio and video counts, and the
 * price in 慧币. Selection styling follows each item's isSelect flag, which this adapter only reads,
 * so whatever changes it must refresh the rows. Tile size comes from the screen width on each
 * bind.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.JinGoodAdviceBuyPackageRow
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class JinGoodAdviceBuyPackageAdapter(res :Int,list :MutableList<JinGoodAdviceBuyPackageRow>) : BaseQuickAdapter<JinGoodAdviceBuyPackageRow, BaseViewHolder>(res,list) {

    override fun convert(holder: BaseViewHolder, item: JinGoodAdviceBuyPackageRow) {
        // The custom row is chosen by position, not by data. Whatever item is last becomes the
        // custom tile and its counts and price are ignored. After items are appended, the former
        // last row shows package details again only once it is rebound.
        if (holder.adapterPosition==(data.size-1)){
            val tvCustom=holder.getView<TextView>(R.id.tv_custom)
            tvCustom.text=item.name
            tvCustom.visible()
            holder.getView<View>(R.id.rl_data).gone()
        }else{
            holder.getView<TextView>(R.id.tv_money).text=item.name
            // The video count is left out only when it is 0. For example, audio 5 and video 2
            // gives "可抵扣:\n 5条音频 2条视频", while audio 5 and video 0 gives "可抵扣:\n 5条音频".
            holder.getView<TextView>(R.id.tv_cost).text= if (item.videoNumber==0) {"可抵扣:\n ${item.audioNumber}条音频"}else "可抵扣:\n ${item.audioNumber}条音频 ${item.videoNumber}条视频"
            holder.getView<TextView>(R.id.tv_kecoin).text="${item.price}慧币"
            holder.getView<View>(R.id.tv_custom).gone()
            holder.getView<View>(R.id.rl_data).visible()
        }

        // The == true comparison treats any other value as unselected. Both branches set the
        // background and all four text colours, so recycled tiles never keep another row's
        // styling.
        if (item.isSelect==true){
            holder.getView<RelativeLayout>(R.id.rl_parent).setBackgroundResource(R.drawable.my_coin_select_shape)
            holder.getView<TextView>(R.id.tv_money).setTextColor(AppUtils.getColor(R.color.white))
            holder.getView<TextView>(R.id.tv_cost).setTextColor(AppUtils.getColor(R.color.white))
            holder.getView<TextView>(R.id.tv_kecoin).setTextColor(AppUtils.getColor(R.color.white))
            holder.getView<TextView>(R.id.tv_custom).setTextColor(AppUtils.getColor(R.color.white))
        }else{
            holder.getView<RelativeLayout>(R.id.rl_parent).setBackgroundResource(R.drawable.my_coin_unselect_shape)
            holder.getView<TextView>(R.id.tv_money).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            holder.getView<TextView>(R.id.tv_cost).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            holder.getView<TextView>(R.id.tv_kecoin).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            holder.getView<TextView>(R.id.tv_custom).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }
        val lp =  holder.getView<RelativeLayout>(R.id.rl_parent).layoutParams as RecyclerView.LayoutParams
        // The tile is square, half of the screen width minus 52 dp. For example, on a 1080 px
        // screen at density 3: (1080 - 156) / 2 = 462 px for both width and height.
        lp.width = (AppUtils.screenWidth()-AppUtils.dp2px(52f))/2
        lp.height = lp.width
        holder.getView<RelativeLayout>(R.id.rl_parent).layoutParams=lp
    }

}
