/*
 * Shows each MyVIPAddNumberAdapterBean as its name beside a checkbox whose checked state is copied
 * from isSelect; the checkbox state is never read back into the bean here.
 */
package uni.huilefu.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R

class MyVIPAddNumberAdapter(res: Int, list: MutableList<MyVIPAddNumberAdapterBean>) :
    BaseQuickAdapter<MyVIPAddNumberAdapterBean, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyVIPAddNumberAdapterBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<CheckBox>(R.id.checkBox).isChecked = item.isSelect
    }

}
