/*
 * Binds comment rows showing the comment text, user name, a circular avatar, a numeric score and a
 * star rating, and toggles the divider so only the last row lacks one.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BeautifulCommentData
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * 详情列表评论
 */
class BeautifulTeacherCommentAdapter(res: Int, dataList: MutableList<BeautifulCommentData>)
    : BaseQuickAdapter<BeautifulCommentData, BaseViewHolder>(res, dataList) {

    override fun convert(holder: BaseViewHolder, item: BeautifulCommentData) {
        holder.setText(R.id.tvDiscuss, item.discuss)
        holder.setText(R.id.tvUserName, item.userName)
        val ivAvatar=holder.getView<ImageView>(R.id.ivAvatar)
        GlideUtil.loadCircleImage(ivAvatar,"https://oss.example/touxiang.png",ivAvatar)
        val tvline=holder.getView<View>(R.id.tvline)
        // 最后一项隐藏分隔线
        if (holder.adapterPosition == (itemCount - 1))
            tvline.gone()
        else
            tvline.visible()
        // The score is halved before display, so a stored 8 shows as 4.0 both in the text and in
        // the RatingBar.
        holder.setText(R.id.tvScore,(item.score / 2).toFloat().toString())
        holder.getView<RatingBar>(R.id.ratingBar).rating = (item.score / 2).toFloat()
    }
}
