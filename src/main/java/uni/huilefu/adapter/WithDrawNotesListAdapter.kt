/*
 * Binds withdrawal records, showing each one's type name, the reduced amount after a yuan sign,
 * and its creation date reformatted for display by AppUtils.dealDateFormat.
 */
package uni.huilefu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.WithDrawNotesData
import uni.huilefu.utils.AppUtils

/**
 * 提现记录
 */
class WithDrawNotesListAdapter(res: Int, list: MutableList<WithDrawNotesData>) :
        BaseQuickAdapter<WithDrawNotesData, BaseViewHolder>(res, list) {

    private var mReflectListener:ReflectListener?=null

    fun setReflectListener(reflectListener:ReflectListener){
        mReflectListener=reflectListener
    }
    override fun convert(holder: BaseViewHolder, item: WithDrawNotesData) {
        holder.setText(R.id.tvStyle,item.dic_name)
        // No rounding or padding is applied here; the text after the sign is the value's own
        // string form.
        holder.setText(R.id.tvMoney,"¥${item.amount_reduced}")
        holder.setText(R.id.tvDate,AppUtils.dealDateFormat(item.create_date))
    }
    interface ReflectListener{
        fun onReflect()
    }

}
