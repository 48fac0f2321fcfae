/*
 * Binds date rows by picking a status image: status 0 shows good_habit_click_today, 1 shows
 * good_habit_click_tomorrow and 2 shows good_habit_click_yesterday.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.ui.GoodHabitRecordActivity

/**
 * 日期列表适配器
 */
class GoodHabitRecordStatusAdapter(res: Int, list: MutableList<GoodHabitRecordActivity.RecordDStatusData>) :
    BaseQuickAdapter<GoodHabitRecordActivity.RecordDStatusData, BaseViewHolder>(res, list) {

    override fun convert(helper: BaseViewHolder, item: GoodHabitRecordActivity.RecordDStatusData) {
        val tvStatus = helper.getView<ImageView>(R.id.ivStatus)
        // Any other status matches no branch, so the ImageView keeps whatever image it already
        // shows.
        when (item.status) {
            0 -> {
                tvStatus.setImageResource(R.mipmap.good_habit_click_today)
            }
            1 -> {
                tvStatus.setImageResource(R.mipmap.good_habit_click_tomorrow)
            }
            2 -> {
                tvStatus.setImageResource(R.mipmap.good_habit_click_yesterday)
            }
        }

    }
}
