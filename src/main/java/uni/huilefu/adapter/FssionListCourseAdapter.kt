/*
 * Lists fission courses as full-width cards sized from the screen width. Each card shows a cover
 * and a name and opens the course screen through FssionCourseActivity.getInstance when tapped.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.HomeNewFissionCourse
import uni.huilefu.ui.FssionCourseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class FssionListCourseAdapter(
    layoutResId: Int,
    data: MutableList<HomeNewFissionCourse>
) :
    BaseQuickAdapter<HomeNewFissionCourse, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: HomeNewFissionCourse) {
        val cvCard = holder.getView<CardView>(R.id.cvCard)
        // Width is the screen width minus 56dp, and height follows a 750:450 ratio. For example,
        // 1080px - 168px gives 912px wide and 912*450/750 = 547px high.
        cvCard.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(56f)
        cvCard.layoutParams.height = cvCard.layoutParams.width * 450 / 750

        val iv_cover = holder.getView<ImageView>(R.id.iv_cover)
        GlideUtil.loadImage(iv_cover, item.imgUrl, iv_cover)
        holder.setText(R.id.tv_title, item.name)

        holder.getView<LinearLayout>(R.id.llGroup).setOnClickListener {
            // A tap needs couId, name, imgUrl, headPicture, price and teacher to be non-null,
            // because each is force-unwrapped here. couId is also passed through toInt.
            FssionCourseActivity.getInstance(
                item.couId!!.toInt(),
                item.name!!, item.imgUrl!!, item.headPicture!!, item.price!!, item.teacher!!
            )
        }
    }
}
