/*
 * Shows SectionFree items as cards sized so that about 2.2 fit across the screen. convert passes
 * attr3 and a loading_450_750 drawable to GlideUtil.loadDefaultImage and sets the title and the
 * getSeeNum play count. The width is applied once in the MyViewHolder constructor, which the
 * overridden createBaseViewHolder makes the adapter build.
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
import uni.huilefu.bean.SectionFree
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class HomeFreeStudyAdapter(res: Int, list: MutableList<SectionFree>) : BaseQuickAdapter<SectionFree, HomeFreeStudyAdapter.MyViewHolder>(res, list) {

    companion object {
        const val marginRL = 14f
    }

    override fun convert(holder: MyViewHolder, item: SectionFree) {
        // Unlike the other free-course adapters, this passes a drawable resource as an extra
        // fourth argument to the GlideUtil call.
        GlideUtil.loadDefaultImage(holder.itemView, item.attr3, holder.getView(R.id.iv_free_study), R.drawable.loading_450_750)
        holder.setText(R.id.tv_free_study_title, item.title).setText(R.id.tv_free_study_play_time, getSeeNum(item.autoAddTimes))
    }

    /**
     * Returning MyViewHolder here is what makes the constructor sizing below apply to every row.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    class MyViewHolder : BaseViewHolder {
        private lateinit var cvFreeStudy: CardView
        private lateinit var llFreeStudyParent: LinearLayout

        constructor(itemView: View) : super(itemView) {
            itemView.apply {
                llFreeStudyParent = itemView.findViewById(R.id.ll_free_study_parent)
                cvFreeStudy = itemView.findViewById(R.id.cv_free_study)

                llFreeStudyParent.apply {
                    // The cast requires ll_free_study_parent to be the item's root view, whose
                    // params come from the RecyclerView.
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        // Dividing by 2.2 gives a Double that is truncated. On a 1080 px screen at
                        // 3 px per dp: (1080 - 72 - 84) / 2.2 = 420.
                        width = ((AppUtils.screenWidth() - AppUtils.dp2px(24f) - AppUtils.dp2px(14 * 2f)) / 2.2).toInt()
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

}
