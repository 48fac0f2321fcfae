/*
 * Binds one lecturer card per row. The container and the card take their width from the shared
 * WIDTH value on BeautifulCourseDetailActivity2. The avatar is loaded with GlideUtil using the
 * image view's context, and the name is set below it.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.glide.GlideUtil

class BeautifulCourseToTeacherAdapter(
    res: Int,
    list: MutableList<BeautifulTeacherListData>
) : BaseQuickAdapter<BeautifulTeacherListData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: BeautifulTeacherListData) {

        val llContainer = holder.getView<LinearLayout>(R.id.llContainer)
        val params = llContainer.layoutParams
        // Container and card get the same width, so the name beneath lines up with the card edges.
        params.width = BeautifulCourseDetailActivity2.WIDTH

        val cardView = holder.getView<CardView>(R.id.cardView)
        val params2 = cardView.layoutParams
        params2.width = BeautifulCourseDetailActivity2.WIDTH
        // The card is 1.5 times as tall as it is wide, truncated to an integer, so a width of 201
        // gives a height of 301.
        params2.height = (params2.width * 1.5).toInt()

        val image = holder.getView<ImageView>(R.id.image)
        GlideUtil.loadImage(image.context, item.avatar, image)

        holder.setText(R.id.tvName, item.name)
    }
}
