/*
 * Binds book order rows with the contact name, status, phone, address, order id, amount, purchase
 * memo, and a creation date passed through AppUtils.dealDateFormat.
 */
package uni.huilefu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BookOrderData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.logE

/**
 * 图书订单适配器
 */
class BookOrderAdapter(res: Int, dataList: MutableList<BookOrderData>)
    : BaseQuickAdapter<BookOrderData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BookOrderData) {
        // Each field is set directly on its TextView; the recipient name gets a label prefix and
        // the amount gets the yuan sign.
        holder.getView<TextView>(R.id.tvUserName).text="收货人: ${item.contactName}"
        holder.getView<TextView>(R.id.tvStatus).text=item.statusName
        holder.getView<TextView>(R.id.tvPhone).text=item.contactPhone
        holder.getView<TextView>(R.id.tvAddress).text=item.contactAddress
        holder.getView<TextView>(R.id.tvOrderNum).text=item.orderId
        holder.getView<TextView>(R.id.tvMoney).text="¥ ${item.amount}"
        holder.getView<TextView>(R.id.tvTime).text= AppUtils.dealDateFormat(item.createDate)
        // Logs the formatted and raw createDate side by side under tag TTTT each time a row binds.
        logE("TTTT",AppUtils.dealDateFormat(item.createDate)+"  ---"+item.createDate)
        holder.getView<TextView>(R.id.tvBookName).text=item.purchaseMemo
    }
}
