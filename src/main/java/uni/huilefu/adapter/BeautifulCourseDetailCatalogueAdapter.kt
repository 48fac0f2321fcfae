/*
 * Binds one catalogue entry per row, writing courseName into tv_title after a diamond marker and a
 * leading space. No other view state is set.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseCatalogData

class BeautifulCourseDetailCatalogueAdapter(res: Int, list: MutableList<BeautifulCourseCatalogData>) :
    BaseQuickAdapter<BeautifulCourseCatalogData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseCatalogData) {
        holder.setText(R.id.tv_title, " ◆ ${item.courseName}")
    }
}
