/*
 * Shows FreeCourse items in two columns with image, title and play count. convert passes attr3 to
 * GlideUtil and sets the title and getSeeNum text. The column width is applied once per holder, in
 * the constructor of MyViewHolder, which the overridden createBaseViewHolder makes the adapter
 * use.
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

class HomeFreeExperienceAdapter(res: Int, list: MutableList<FreeCourse>) : BaseQuickAdapter<FreeCourse, HomeFreeExperienceAdapter.MyViewHolder>(res, list) {

    override fun convert(holder: MyViewHolder, item: FreeCourse) {
        GlideUtil.loadImage(holder.itemView, item.attr3, holder.getView(R.id.iv_free_study))
        holder.setText(R.id.tv_free_study_title, item.title).setText(R.id.tv_free_study_play_time, getSeeNum(item.autoAddTimes))
    }

    companion object {
        const val marginRL = 14f
    }

    /**
     * The adapter calls this for each new row view, so returning MyViewHolder is what triggers the
     * width setup.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    class MyViewHolder : BaseViewHolder {
        lateinit var cvFreeStudy: CardView
        lateinit var llFreeStudyParent: LinearLayout

        /**
         * Sizing here runs once per created holder, not on every bind, since all rows share one
         * width.
         */
        constructor(itemView: View) : super(itemView) {
            itemView.apply {
                llFreeStudyParent = itemView.findViewById(R.id.ll_free_study_parent)
                cvFreeStudy = itemView.findViewById(R.id.cv_free_study)

                llFreeStudyParent.apply {
                    // The cast works only when ll_free_study_parent is the item's root view, whose
                    // params are RecyclerView.LayoutParams.
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        // The screen width minus 16dp and twice 14dp, halved. On a 1080 px screen
                        // at 3 px per dp: (1080 - 48 - 84) / 2 = 474. The height wraps the
                        // content.
                        width = (AppUtils.screenWidth() - AppUtils.dp2px(16f) - AppUtils.dp2px(14 * 2f)) / 2
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

}
