/*
 * Shows FreeCourse items in two columns. convert passes attr3 to GlideUtil for the image and sets
 * the title and the getSeeNum play-count text. Column width is set once, when the custom
 * MyViewHolder is constructed, because the overridden createBaseViewHolder makes the adapter build
 * that holder type.
 */
package uni.huilefu.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FreeCourse
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class HomeFreeAdapter(res: Int, list: MutableList<FreeCourse>) : BaseQuickAdapter<FreeCourse, HomeFreeAdapter.MyViewHolder>(res, list) {

    override fun convert(holder: MyViewHolder, item: FreeCourse) {
        GlideUtil.loadImage(holder.itemView, item.attr3, holder.getView(R.id.iv_zj_zhuangchang))
        // The play-count text goes into iv_zj_zhuangchang_play, whose id is used here as a text
        // view.
        holder.setText(R.id.tv_zj_zhuangchang_title, item.title).setText(R.id.iv_zj_zhuangchang_play, getSeeNum(item.autoAddTimes))
    }

    /**
     * Without this override the adapter would build plain BaseViewHolder instances and the
     * constructor sizing below would never run.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    class MyViewHolder : BaseViewHolder {
        private lateinit var cvZjZhuangchang: CardView
        private lateinit var llZjZhuanchang: LinearLayout

        constructor(itemView: View) : super(itemView) {
            itemView.apply {
                llZjZhuanchang = itemView.findViewById(R.id.ll_zj_zhuanchang)
                cvZjZhuangchang = itemView.findViewById(R.id.cv_zj_zhuangchang)

                llZjZhuanchang.apply {
                    // The cast works only when ll_zj_zhuanchang is the item's root view, whose
                    // params come from the RecyclerView.
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        // The screen width minus 32dp and a 14dp gap, split in two. On a 1080 px
                        // screen at 3 px per dp: (1080 - 96 - 42) / 2 = 471.
                        width = (AppUtils.screenWidth() - AppUtils.dp2px(16 * 2f) - AppUtils.dp2px(14f)) / 2
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }

            }
        }
    }

}
