/*
 * Binds each MyConsultData row in a BaseQuickAdapter list. A row gets a circular avatar, the name
 * and mobile number as text, and a detail button that passes the row's id to
 * MyFamilyConsultDetailActivity.getInstance.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyConsultData
import uni.huilefu.ui.MyFamilyConsultDetailActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MyConsulterAdapter(res: Int, list: MutableList<MyConsultData>) : BaseQuickAdapter<MyConsultData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyConsultData) {
        // Every row loads the same fixed avatar URL, so no field of the item affects the image.
        GlideUtil.loadCircleImage(context, "https://oss.example/touxiang.png", holder.getView(R.id.iv_icon))
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_order, item.mobile)
        holder.getView<View>(R.id.tv_detail).click {
            MyFamilyConsultDetailActivity.getInstance(item.id)
        }
    }
}
