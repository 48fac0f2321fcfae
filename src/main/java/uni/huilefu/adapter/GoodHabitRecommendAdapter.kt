/*
 * Shows recommended habits two per row: createBaseViewHolder makes the base adapter build
 * MyViewHolder, whose init sizes the card once per holder, and convert fills image, title and
 * count on each bind, so recycled holders keep their size without being resized again.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitRecommendData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 好习惯推荐适配器
 */
class GoodHabitRecommendAdapter(res: Int, list: MutableList<GoodHabitRecommendData>) :
    BaseQuickAdapter<GoodHabitRecommendData, GoodHabitRecommendAdapter.MyViewHolder>(res, list) {

    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    override fun convert(holder: MyViewHolder, item: GoodHabitRecommendData) {
        val view = holder.getView<ImageView>(R.id.ivImage)
        GlideUtil.loadDefaultImage(view, item.image,view,R.drawable.loading_300_750)
        holder.getView<TextView>(R.id.tvText).text = item.title
        holder.getView<TextView>(R.id.tvPeople).text = "${item.counts}个人在坚持"
    }

    class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var cvGood: CardView = itemView.findViewById(R.id.cvGood)

        init {
            // The cast requires cvGood's parent to be a LinearLayout; any other parent type throws
            // ClassCastException when the holder is built.
            val layoutParams = cvGood.layoutParams as LinearLayout.LayoutParams
            layoutParams.width =
                (AppUtils.screenWidth() - AppUtils.dp2px(70f) - AppUtils.dp2px(14f)) / 2
            // Example at 1080px and density 3: (1080 - 210 - 42) / 2 = 414px wide, then 414 * 370
            // / 500 = 306px tall.
            layoutParams.height = layoutParams.width * 370 / 500
            cvGood.layoutParams = layoutParams
        }
    }
}
