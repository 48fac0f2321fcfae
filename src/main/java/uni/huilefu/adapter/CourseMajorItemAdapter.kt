/*
 * Shows course experts as cards sized so about two and a half fit across the screen, each with a
 * square head image, a name and an introduction. Tapping a card whose explain is non-empty opens
 * explain as a single-image popup through seeXPopOneImage on the hosting BaseActivity.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.CourseListDetailExpert
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.seeXPopOneImage
import uni.huilefu.utils.glide.GlideUtil

class CourseMajorItemAdapter(layoutResId: Int, data: MutableList<CourseListDetailExpert>) :
    BaseQuickAdapter<CourseListDetailExpert, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CourseListDetailExpert) {
        val ll_root = holder.getView<LinearLayout>(R.id.ll_root)
        ll_root.layoutParams.width= ((AppUtils.screenWidth() - AppUtils.dp2px(84f)) / 2.5).toInt()
        ll_root.setOnClickListener {
            // The card's context is cast to BaseActivity, so the list has to sit inside one. Cards
            // with no explain ignore taps.
            if(!item.explain.isNullOrEmpty()){
                (ll_root.context as BaseActivity).seeXPopOneImage(holder.getView<ImageView>(R.id.ivImg),item.explain)
            }}
        val ivHead = holder.getView<ImageView>(R.id.ivImg)
        // The head is square and half the card width. For example, 1080 px minus a 252 px margin
        // gives a 331 px card and a 165 px head.
        ivHead.layoutParams.width=((AppUtils.screenWidth() - AppUtils.dp2px(84f)) / 2.5/2).toInt()
        ivHead.layoutParams.height=ivHead.layoutParams.width
        // fall back to a default avatar when no head image is set
        GlideUtil.loadImage(ivHead, if (item.headImg.isNullOrEmpty()) "https://cdn.example/touxiang.png" else item.headImg,ivHead)
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvIntroduce, item.introduction)
    }
}
