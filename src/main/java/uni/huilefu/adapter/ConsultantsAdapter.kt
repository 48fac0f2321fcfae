/*
 * Shows consultants as fixed-size cards with a round head image and a name, sized so that three
 * and a half cards span the screen width.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class ConsultantsAdapter(layoutResId: Int, data: MutableList<FamilyConsultantData>) :
    BaseQuickAdapter<FamilyConsultantData, BaseViewHolder>(layoutResId, data) {
    /**
     * Card width in pixels, computed once in init and reused on every bind.
     */
    private var WIDTH = 0
    override fun convert(holder: BaseViewHolder, item: FamilyConsultantData) {
        val container = holder.getView<LinearLayout>(R.id.ll_root)
        container.layoutParams.width = WIDTH
        // The height is 1.2 times the width, truncated to an int.
        container.layoutParams.height = (container.layoutParams.width * 1.2f).toInt()
        val ivHead = holder.getView<ImageView>(R.id.coverImg)
        GlideUtil.loadCircleImage(
            ivHead.context,
            item.attr1,
            ivHead
        )
        holder.setText(R.id.tv_consultant_name, item.name)
    }

    init {
        // For example, on a 1080 px screen where dp2px returns 90 and 84, the width is (1080 - 90
        // - 84) / 3.5 = 258 and the height is 309.
        WIDTH = ((AppUtils.screenWidth() - AppUtils.dp2px(30f).toDouble() - AppUtils.dp2px(28f)
            .toDouble()) / 3.5).toInt()
    }
}
