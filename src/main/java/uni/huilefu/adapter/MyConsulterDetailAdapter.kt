/*
 * Binds each MyConsultDetailData row in the same way as the consulter list: a fixed circular
 * avatar, the name and mobile text, and a detail button. The button passes the row's id to
 * HomeDetailActivity.getInstance.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyConsultDetailData
import uni.huilefu.ui.HomeDetailActivity
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MyConsulterDetailAdapter(res: Int, list: MutableList<MyConsultDetailData>) : BaseQuickAdapter<MyConsultDetailData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: MyConsultDetailData) {
        // The image does not depend on the item, so all rows show an identical avatar.
        GlideUtil.loadCircleImage(context, "https://oss.example/touxiang.png", holder.getView(R.id.iv_icon))
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_order, item.mobile)
        holder.getView<View>(R.id.tv_detail).click {
            HomeDetailActivity.getInstance(item.id)
        }
    }
}
