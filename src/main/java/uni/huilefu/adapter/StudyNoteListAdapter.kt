/*
 * Binds shared note entries: author avatar and name, title, content, date, and an optional grid of
 * images that opens in an XPopup image viewer on tap. A delete icon appears only when the adapter
 * is built with isMy true, and its clicks are reported to the supplied ItemListener with the row's
 * adapter position.
 */
package uni.huilefu.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import uni.huilefu.R
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StudyNoteListData
import uni.huilefu.utils.ImageLoader
import uni.huilefu.utils.MultiImageView
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * 日记列表
 */
class StudyNoteListAdapter(res: Int, list: MutableList<StudyNoteListData>,
                           val itemListener: ItemListener,private val isMy:Boolean=false) :
        BaseQuickAdapter<StudyNoteListData, BaseViewHolder>(res, list) {

    override fun convert(holder: BaseViewHolder, item: StudyNoteListData) {

        val ivDelete=holder.getView<ImageView>(R.id.ivDelete)
        if (isMy){
            ivDelete.visible()
        }else{
            ivDelete.gone()
        }
       // adapterPosition is read when the click happens, so the listener gets the row's position
       // after any inserts or removals, not its position at bind time.
       ivDelete.click {
           itemListener.onClick(holder.adapterPosition)
        }
        GlideUtil.loadCircleImage(holder.getView(R.id.civHeader), item.attr3, holder.getView(R.id.civHeader))
        holder.setText(R.id.tvName, item.attr4)
        holder.setText(R.id.tvTitle, item.attr1)
        holder.setText(R.id.tvDescription, item.content)
        holder.setText(R.id.tvDate, item.shareDate)
        val mImgV=holder.getView<MultiImageView>(R.id.mImgV)
        // 有图片时展示九宫格，点击可大图浏览
        item.attr2?.let {
          if (it.isEmpty()){
              mImgV.gone()
              // This returns from convert itself, since let is inline; it is the last step, so no
              // other binding is skipped.
              return
          }
          mImgV.visible()
          mImgV.setList(it.split(","))
          // The viewer opens at the tapped index i over the same split list, so grid order and
          // viewer order match.
          mImgV.setOnItemClickListener { view, i ->
             XPopup.Builder(holder.itemView.context).asImageViewer(null,i,it.split(","),
                     false,false,-1,-1,-1,
                     false,null,  ImageLoader()).show()

          }

      }?:mImgV.gone()



    }

}
