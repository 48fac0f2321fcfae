/*
 * Renders habit activity posts with the content, the user name, the time and a circular avatar. It
 * also shows at most one picture, taken from the image field, which holds a JSON array of URLs
 * decoded with Gson.
 */
package uni.huilefu.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import uni.huilefu.R
import uni.huilefu.bean.GoodHabitActionListData
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitActionListAdapter(
    layoutResId: Int,
    data: MutableList<GoodHabitActionListData>
) :
    BaseQuickAdapter<GoodHabitActionListData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodHabitActionListData) {
        holder.setText(R.id.tv_name, item.content)
        holder.setText(R.id.tv_nick, item.username)
        holder.setText(R.id.tv_time, item.time)
        val iv_img = holder.getView<ImageView>(R.id.iv_img)
        // item.image must hold a JSON array of strings, and it is parsed again on every bind.
        val list: ArrayList<String> =
            Gson().fromJson(item.image, object : TypeToken<ArrayList<String?>?>() {}.getType())

        // only the first image is shown
        list.filterIndexed { index, _ ->
            index == 0
        }.forEach {
            GlideUtil.loadImage(holder.itemView, it, iv_img)
        }
        // Hiding the view when the list is empty keeps a recycled row from showing an earlier
        // item's picture.
        if (list.isEmpty()) iv_img.gone() else iv_img.visible()

        GlideUtil.loadCircleImage(context, item.avatar, holder.getView(R.id.iv_bg))
    }
}
