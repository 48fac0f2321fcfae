/*
 * Shows books in a two-column grid: each card and its square cover are half of the screen width
 * minus 33dp. The cover URL is a fixed base joined to the item's file name, and minus and plus
 * taps go to an optional listener with the row's current position.
 */
package uni.huilefu.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.BookListData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

/**
 * 图书列表适配器
 */
class BookListAdapter(res: Int, dataList: MutableList<BookListData>)
    : BaseQuickAdapter<BookListData, BaseViewHolder>(res, dataList) {

    private val baseImageUrl="https://oss.example/bookCover/"
    /**
     * It is public and assigned directly, since this class has no setter; while it is null, the
     * plus and minus taps are ignored.
     */
    var mOnAddCutListener: OnAddCutListener? = null

    override fun convert(holder: BaseViewHolder, item: BookListData) {
        val cvContext=holder.getView<CardView>(R.id.cvContext)
        // Width for two columns: at density 3, a 1080-pixel screen gives (1080 - 99) / 2 = 490
        // pixels. The card's height wraps its content.
        cvContext.layoutParams.width=(AppUtils.screenWidth()- AppUtils.dp2px(33f))/2
        cvContext.layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT

        holder.setText(R.id.tvDiscuss,item.bookName)
        holder.setText(R.id.tv_price,"¥${item.unitprice}")
        val ivImg=holder.getView<ImageView>(R.id.ivImg)
        ivImg.layoutParams.width=(AppUtils.screenWidth()- AppUtils.dp2px(33f))/2
        // Cover height equals its width, keeping the image square at the same 490 pixels in that
        // example.
        ivImg.layoutParams.height=ivImg.layoutParams.width
        GlideUtil.loadImage(holder.itemView,baseImageUrl+item.coverImageFilename,ivImg)
        holder.getView<TextView>(R.id.tv_booknum).text=item.bookNum.toString()
        holder.getView<TextView>(R.id.tv_cut).setOnClickListener {
            mOnAddCutListener?.cut(holder.adapterPosition,item)
        }
        holder.getView<TextView>(R.id.tv_add).setOnClickListener {
            mOnAddCutListener?.add(holder.adapterPosition,item)
        }
    }

    interface OnAddCutListener{
        fun add(position:Int, item: BookListData)
        fun cut(position:Int, item: BookListData)
    }
}
