/*
 * Renders each string of the list into the tv_title view of its row, behind a diamond marker.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R

/** BeautifulCourseDetailCatalogueAdapter for plain catalogue names. */
class BeautifulCourseDetailCatalogueNewAdapter(res: Int, list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The marker and space are prepended on every bind.
        holder.setText(R.id.tv_title, " ◆ $item")
    }
}
