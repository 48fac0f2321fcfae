/*
 * Renders teacher list cards sized from BeautifulCourseDetailActivity2.WIDTH, showing the avatar,
 * name and introduction.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulTeacherData
import uni.huilefu.ui.BeautifulCourseDetailActivity2
import uni.huilefu.utils.glide.GlideUtil

/**
 * 老师列表适配器
 */
class BeautifulTeacherListAdapter(res: Int, dataList: MutableList<BeautifulTeacherData>)
    : BaseQuickAdapter<BeautifulTeacherData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BeautifulTeacherData) {
        val cvContent= holder.getView<CardView>(R.id.cvContent)
        cvContent.layoutParams.width=BeautifulCourseDetailActivity2.WIDTH
        // Height is one and a half times the width, computed in floating point and truncated by
        // toInt, so 300 gives 450 and 301 gives 451 (451.5 truncated).
        cvContent.layoutParams.height=(cvContent.layoutParams.width*1.5f).toInt()

        // The avatar is loaded through GlideUtil using the image view's own context.
        val ivIcon=holder.getView<ImageView>(R.id.ivIcon)
        GlideUtil.loadImage(ivIcon.context,item.avatar,ivIcon)
        holder.setText(R.id.tvUserName,item.name)
        holder.setText(R.id.tvContent,item.introduce)

    }
}
