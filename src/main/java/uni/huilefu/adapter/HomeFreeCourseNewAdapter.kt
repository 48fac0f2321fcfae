/*
 * Binds HomeNewFissionX items as rows with a fixed-size cover card. convert sets the card to 80dp
 * wide with a 3:4 width-to-height ratio and gives the row container the same height. It passes
 * headImg to GlideUtil and fills the title, description, lecturer and price texts from the item.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.HomeNewFissionX
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class HomeFreeCourseNewAdapter(res: Int, list: MutableList<HomeNewFissionX>) : BaseQuickAdapter<HomeNewFissionX, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: HomeNewFissionX) {

        holder.getView<CardView>(R.id.cv_home_course_two)?.layoutParams?.apply {
            width = AppUtils.dp2px(80.0f)
            // With dp2px(80f) = 240, the height is 240*400/300 = 320.
            height = (width * 400 / 300)
        }

        holder.getView<RelativeLayout>(R.id.rl_item_home_free_new)?.layoutParams?.apply {
            // This height is recomputed from the same formula rather than read from the card, so
            // these two lines must change together to keep the row and the card the same height.
            height = (AppUtils.dp2px(80.0f) * 400 / 300)
        }

        holder.getView<ImageView>(R.id.iv_home_course_one)?.apply {
            // The ImageView's own context is passed as the load context, and the view is the
            // target.
            GlideUtil.loadImage(context, item.headImg, this)
        }
        // Each setText returns the holder, so the four texts are set in one chain.
        holder.setText(R.id.tv_item_home_free_new_title, item.courseTitle)
                .setText(R.id.tv_item_home_free_new_commit, item.desc)
                .setText(R.id.tv_item_home_free_new_user_name, item.lecturer)
                .setText(R.id.tv_item_home_free_new_user_fee, item.price)

    }

}
