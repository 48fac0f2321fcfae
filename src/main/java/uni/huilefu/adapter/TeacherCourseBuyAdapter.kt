/*
 * Shows purchasable course options as a single-choice list of styled cards. The first row gets a
 * gold gradient and its own icon, every other row a darker theme, and only row 1 shows a
 * separator. Checked state is kept in mMap keyed by adapter position, not on the items, and each
 * checkbox change rewrites the map and redraws the whole list.
 */
package uni.huilefu.adapter

import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.TeacherCourseCourses520
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

/**
 * 购买视频列表
 */
class TeacherCourseBuyAdapter(res: Int, list: MutableList<TeacherCourseCourses520>) :
        BaseQuickAdapter<TeacherCourseCourses520, BaseViewHolder>(res, list) {

   /**
    * Maps adapter position to checked state; entries are added lazily in convert, so only rows
    * bound at least once appear, and a caller can read it to find the chosen position.
    */
   val  mMap = mutableMapOf<Int,Boolean>()

    override fun convert(holder: BaseViewHolder, item: TeacherCourseCourses520) {
        holder.setText(R.id.tv_title, item.courseName)
        holder.setText(R.id.tv_dec, item.brief)
        // Position 0 gets its own icon, color and background, and all other positions share the
        // second style; each branch sets every property, so recycled views are fully restyled.
        if (holder.adapterPosition==0){
            holder.getView<TextView>(R.id.tv_title).apply { setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.teacher_520_zhifu),null,null,null)
                compoundDrawablePadding=8
                setTextColor(AppUtils.getColor(R.color.color_8e3c14))
            }
            holder.getView<TextView>(R.id.tv_dec).apply {
                setTextColor(AppUtils.getColor(R.color.color_8e3c14))

            }
            holder.getView<LinearLayout>(R.id.ll_background).apply {
                setBackgroundResource(R.drawable.gradient_dab681_be7e31_radio7_shape)
            }
        }else{
            holder.getView<TextView>(R.id.tv_title).apply {setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.teacher_365_zhifu),null,null,null)
                compoundDrawablePadding=8
                setTextColor(AppUtils.getColor(R.color.color_fbd494)) }
            holder.getView<TextView>(R.id.tv_dec).apply {
                setTextColor(AppUtils.getColor(R.color.color_fbd494))

            }
            holder.getView<LinearLayout>(R.id.ll_background).apply {
                setBackgroundResource(R.drawable.gradient_827a72_5f5248_radio7_shape)
            }
        }
        if (holder.adapterPosition==1){
            holder.getView<View>(R.id.ll_line).visible()
        }else{
            holder.getView<View>(R.id.ll_line).gone()
        }

        // A new position starts unchecked, and an existing value is never overwritten, so a choice
        // survives rebinding.
        if (!mMap.containsKey(holder.adapterPosition))
            mMap[holder.adapterPosition]=false

        // 单选：选中一项时取消其余项
        holder.getView<CheckBox>(R.id.checkbox).apply {
            // The !! holds because the lines above guarantee the key exists.
            isChecked=mMap[holder.adapterPosition]!!
            setOnCheckedChangeListener { _, b ->
                Handler().post {
                    if (b){
                        // Only a check triggers the reset: every known position is set to whether
                        // it equals the tapped row, so tapping row 2 with keys 0,1,2 gives
                        // false,false,true. Unchecking leaves the map as it is, so the redraw
                        // ticks the box again.
                        mMap.forEach { (t, _) ->
                         mMap[t]=t==holder.adapterPosition
                        }
                    }
                    notifyDataSetChanged()
                }


            }
        }

    }

}
