/*
 * Renders tab labels for a note page, styling each by its isSelect flag so the selected tab is
 * filled with the primary color and the others are outlined.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.StudyNoteTabData
import uni.huilefu.utils.AppUtils

/**
 * 日记页面列表
 */
class StudyNoteAdapter(res: Int, list: MutableList<StudyNoteTabData>) :
        BaseQuickAdapter<StudyNoteTabData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: StudyNoteTabData) {
        val tv = holder.getView<TextView>(R.id.tvText)
        tv.text = (item.text)
        // Both branches reset text color and background, since a recycled view would otherwise
        // keep the other state; the selected branch replaces the outlined drawable with a plain
        // color.
        if (item.isSelect) {
            tv.setTextColor(AppUtils.getColor(R.color.white))
            tv.setBackgroundColor(AppUtils.getColor(R.color
                    .colorPrimary))
        } else {
            tv.setTextColor(AppUtils.getColor(R.color.color_4f4f4f))
            tv.background = tv.context.resources.getDrawable(R.drawable.rect_stroke_b2b2b2_border1_shape)
        }

    }

}
