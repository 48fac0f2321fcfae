/*
 * Binds one paid course order per row: thumbnail, course name, price, order time, opening and
 * closing times and address. The buy image calls listener and the private-news view calls
 * sendListener. Each passes the row's adapter position, read at tap time, so the caller resolves
 * the order from its own list.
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
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseOrderAdapter(
    res: Int,
    list: MutableList<BeautifulCourseOrderData>,
    private val listener: ItemListener,
    private val sendListener: ItemListener
) : BaseQuickAdapter<BeautifulCourseOrderData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCourseOrderData) {
        val image = holder.getView<ImageView>(R.id.ivCourse)
        val params = image.layoutParams
        // The thumbnail is 130 dp wide with a 3:5 height, the same sizing used by the other order
        // row.
        params.width = AppUtils.dp2px(130f)
        params.height = params.width * 3 /5
        GlideUtil.loadImage(image, item.course_img, image)

        holder.setText(R.id.tvCourseName, item.course_name)
        holder.setText(R.id.tvPayMoney, "付款金额：¥${item.price}")
        holder.setText(R.id.tvOrderTime, "订单时间：${item.trade_date}")

        // start_date and end_date go through getTime, which must not return null because of !!.
        // They are shown to the minute in yyyy-MM-dd HH:mm form.
        val startTime = AppUtils.getTimeToString(AppUtils.getTime(item.start_date)!!.toLong(), "yyyy-MM-dd HH:mm")

        val endTime = AppUtils.getTimeToString(AppUtils.getTime(item.end_date)!!.toLong(), "yyyy-MM-dd HH:mm")

        holder.setText(R.id.tvOpenTime, "开课时间：$startTime\n结束时间：$endTime")
        holder.setText(R.id.tvAddress, "地址：${item.address}")

        val imageBuy = holder.getView<ImageView>(R.id.ivGoBuy)
        // The buy image is made visible on each bind, so a recycled row does not keep a hidden
        // state.
        visible(imageBuy)
        imageBuy.setOnClickListener {
            listener.onClick(holder.adapterPosition)
        }

        holder.getView<View>(R.id.ivPrivateNews).click {
            sendListener.onClick(holder.adapterPosition)
        }
    }
}
