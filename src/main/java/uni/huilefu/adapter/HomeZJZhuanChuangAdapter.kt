/*
 * Shows ZhuanChangX9 items as cards with a cover, the course name and a formatted view count.
 * createBaseViewHolder makes the library build MyViewHolder, whose init sizes each card once when
 * the holder is created. After that, convert only fills in content on each bind.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.ZhuanChangX9
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil

class HomeZJZhuanChuangAdapter(res:Int, list: MutableList<ZhuanChangX9>) : BaseQuickAdapter<ZhuanChangX9, HomeZJZhuanChuangAdapter.MyViewHolder>(res, list) {



    override fun convert(holder: MyViewHolder, item: ZhuanChangX9) {
            val iv = holder.getView<ImageView>(R.id.iv_zj_zhuangchang)
            // The image view serves both as the first argument and as the load target.
            GlideUtil.loadImage(iv, item.attr3, iv)
            holder.setText(R.id.tv_zj_zhuangchang_title, item.course_name)
            holder.setText(R.id.iv_zj_zhuangchang_play, getSeeNum(item.autoAddTimes))
    }

    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }

    /**
     * Holds the root and the card views and fixes the root's width at creation time, so rebinding
     * never recomputes the size.
     */
    class MyViewHolder(itemView: View) : BaseViewHolder(itemView){
        var llZjZhuanchang: LinearLayout
        var cvZjZhuangchang: CardView

        init {
            this.llZjZhuanchang =  itemView.findViewById(R.id.ll_zj_zhuanchang)
            this.cvZjZhuangchang =  itemView.findViewById(R.id.cv_zj_zhuangchang)
            // The cast assumes ll_zj_zhuanchang is the item's root view, sitting directly in the
            // RecyclerView.
            val lp = llZjZhuanchang.getLayoutParams() as RecyclerView.LayoutParams
            // Width is the screen minus 24 dp and 28 dp, split by 2.2. For example, on a 1080 px
            // screen at density 3: (1080 - 72 - 84) / 2.2 = 420 px, so about two and a fraction
            // cards fit across.
            lp.width =( (AppUtils.screenWidth() - AppUtils.dp2px(24f) - AppUtils.dp2px(28f))/2.2).toInt()
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            llZjZhuanchang.setLayoutParams(lp)
        }
    }

}
