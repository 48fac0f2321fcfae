/*
 * Binds each MyExpandData row with its avatar as a circle, its name and its creation time. Its
 * detail button hands four of the row's fields to MyExpandDetailActivity.getInstance.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyExpandData
import uni.huilefu.ui.MyExpandDetailActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MyExpandAdapter(res: Int, list: MutableList<MyExpandData>) :
    BaseQuickAdapter<MyExpandData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: MyExpandData) {
        GlideUtil.loadCircleImage(context,item.avatar,holder.getView(R.id.iv_icon))
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_date,item.createdTime)
        holder.getView<View>(R.id.tv_detail).click {
            // Name, mobile, id and createdTime are all passed, rather than the id alone.
            MyExpandDetailActivity.getInstance(item.name,item.mobile,item.id,item.createdTime)
        }
    }

}
