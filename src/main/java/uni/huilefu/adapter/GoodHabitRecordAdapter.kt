/*
 * Binds record rows by choosing the status label's background from the item's status, with 0, 1
 * and 2 each mapped to a different shape drawable.
 */
package uni.huilefu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.ui.GoodHabitRecordActivity

/**
 * 记录列表适配器
 */
class GoodHabitRecordAdapter(res: Int, list: MutableList<GoodHabitRecordActivity.RecordData>) :
    BaseQuickAdapter<GoodHabitRecordActivity.RecordData, BaseViewHolder>(res, list) {
    override fun convert(helper: BaseViewHolder, item: GoodHabitRecordActivity.RecordData) {
        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        // Values other than 0, 1 and 2 match no branch and leave the label's background as it
        // already is.
        when (item.status) {
            0 -> {
                tvStatus.background =
                    tvStatus.context.resources.getDrawable(R.drawable.stroke_primary_stroke_5_shape)
            }
            1 -> {
                tvStatus.background =
                    tvStatus.context.resources.getDrawable(R.drawable.stroke_primary_border_5_shape)
            }
            2 -> {
                tvStatus.background =
                    tvStatus.context.resources.getDrawable(R.drawable.rect_solid_c4c4c4_radius_5_shape)
            }
        }

    }
}
