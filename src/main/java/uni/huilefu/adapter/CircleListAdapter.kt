/*
 * Binds each circle post to a row showing a round image from attr1, the author, the message, the
 * formatted reader count and the date, plus an image grid built from attr2. Tapping a grid image
 * opens an XPopup image viewer over all of the post's images, starting at the tapped one.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import uni.huilefu.R
import uni.huilefu.bean.CircleListRow
import uni.huilefu.utils.ImageLoader
import uni.huilefu.utils.MultiImageView
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.visible
import uni.huilefu.utils.gone
import uni.huilefu.utils.glide.GlideUtil

class CircleListAdapter(layoutResId: Int, data: MutableList<CircleListRow>) :
    BaseQuickAdapter<CircleListRow, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CircleListRow) {
        val ivImg = holder.getView<ImageView>(R.id.ivImg)
        GlideUtil.loadCircleImage(ivImg, item.attr1, ivImg)
        holder.setText(R.id.tvName, item.author)
        holder.setText(R.id.tvContent, item.message)
        holder.setText(R.id.tvSeeNum, item.reader.getSeeNum())
        holder.setText(R.id.tvTime, item.dateline)
        val imgList=holder.getView<MultiImageView>(R.id.gv_img)
        // attr2 holds comma-separated image paths, so "a.jpg,b.jpg" fills two grid cells and an
        // empty string hides the grid.
        if(item.attr2.isNotEmpty()) {
            imgList.visible()
            imgList.setList(item.attr2.split(","))
            imgList.setOnItemClickListener(object :MultiImageView.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    // attr2 is split again here so the viewer gets the images in the same order as
                    // the grid, and the tapped position points at the same image.
                    XPopup.Builder(holder.itemView.context).asImageViewer(null,position,item.attr2.split(","), false,false,-1,-1,-1,false,null,ImageLoader())
                        .show()
                }

            })
        }else{
            imgList.gone()
        }
    }
}
