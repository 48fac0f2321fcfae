/*
 * Binds one course order per row: a fixed-size thumbnail, course name, order time, address and a
 * status icon chosen from the order status. Two tappable views report the row's adapter position
 * to the two ItemListener callbacks. The caller gets a position, not the item, and must look the
 * order up in its own list.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCourseOrderData
import uni.huilefu.bean.ItemListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseOrder2Adapter(
    res: Int,
    list: MutableList<BeautifulCourseOrderData>,
    private val listener: ItemListener,
    private val sendListener: ItemListener
) : BaseQuickAdapter<BeautifulCourseOrderData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseOrderData) {
        val image = holder.getView<ImageView>(R.id.ivCourse)
        val params = image.layoutParams
        // The thumbnail is 130 dp wide and three fifths as tall, so if 130 dp maps to 390 pixels
        // the image is 390 by 234.
        params.width = AppUtils.dp2px(130f)
        params.height = params.width * 3 /5
        GlideUtil.loadImage(image, item.course_img, image)

        holder.setText(R.id.tvCourseName, item.course_name)
        holder.setText(R.id.tvOrderTime, "订单时间：${item.trade_date}")
        holder.setText(R.id.tvAddress, "地址：${item.address}")
        // adapterPosition is read when the tap happens, so it follows the row's current place
        // after inserts or removals.
        holder.getView<View>(R.id.tvPrivateNews).click {
            sendListener.onClick(holder.adapterPosition)
        }

        holder.getView<View>(R.id.tvDetail).click {
            listener.onClick(holder.adapterPosition)
        }

        val imageStatus = holder.getView<ImageView>(R.id.ivStatus)
        // Statuses 1 and 2 each get their own icon; any other value, including 0, falls back to
        // the third icon.
        when(item.status) {
            1 -> imageStatus.setImageResource(R.mipmap.beautiful_course_status_2)
            2 -> imageStatus.setImageResource(R.mipmap.beautiful_course_status_1)
            else -> imageStatus.setImageResource(R.mipmap.beautiful_course_status_3)
        }
    }
}
