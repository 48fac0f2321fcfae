/*
 * Binds NumberGroupDetailCatalogue rows as course names. The entry marked isPlaying gets the
 * accent colour and the rest get the default dark text colour.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.NumberGroupDetailCatalogue
import uni.huilefu.utils.AppUtils

class MyFamilyNumberGroupCourseListAdapter(res: Int, list: MutableList<NumberGroupDetailCatalogue>) :
    BaseQuickAdapter<NumberGroupDetailCatalogue, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: NumberGroupDetailCatalogue) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = item.course_name
        // Setting a colour on both branches keeps a recycled row from inheriting a previous item's
        // highlight.
        tvName.setTextColor(if(item.isPlaying)AppUtils.getColor(R.color.color_AB62F5) else AppUtils.getColor(R.color.color_0f0f0f))
    }
}
