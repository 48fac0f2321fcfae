/*
 * Binds FamilyGroupListData rows inside swipe-reveal layouts and reports taps on edit, delete and
 * the row body to a TwoSelectListener as positions. A ViewBinderHelper ties each row's swipe
 * layout to a string key so its open or closed state survives view recycling. saveStates and
 * restoreStates let the host carry that state through a Bundle.
 */
package uni.huilefu.adapter

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.ViewBinderHelper
import uni.huilefu.R
import uni.huilefu.bean.FamilyGroupListData
import uni.huilefu.bean.TwoSelectListener
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MyFamilyGroupListAdapter(res: Int, list: MutableList<FamilyGroupListData>,private val twoSelectListener: TwoSelectListener) :
    BaseQuickAdapter<FamilyGroupListData, BaseViewHolder>(res, list) {
    /**
     * One helper per adapter holds the open or closed state for every key it has bound.
     */
    private val viewBinderHelper = ViewBinderHelper()
    override fun convert(holder: BaseViewHolder, item: FamilyGroupListData) {
        GlideUtil.loadCircleImage(context,item.headPortraitUrl,holder.getView(R.id.iv_home_head))
        holder.setText(R.id.tv_home_name, item.groupName)
        holder.getView<View>(R.id.tvEdit).click {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects later
            // moves. It can be -1 if the row is being removed.
            twoSelectListener.selectOne(holder.adapterPosition)
        }
        holder.getView<View>(R.id.tvDelete).click {
            twoSelectListener.selectTwo(holder.adapterPosition)
        }
        holder.getView<View>(R.id.rlItem).click {
            twoSelectListener.selectThree(holder.adapterPosition)
        }

        // The key is the adapter position as text, so saved swipe state follows the position
        // rather than the group if rows shift.
        viewBinderHelper.bind(holder.getView(R.id.srl_parent), holder.adapterPosition.toString())
    }

    /**
     * Pairs with restoreStates: whatever the helper writes into the Bundle here is read back there
     * under the same position keys.
     */
    fun saveStates(outState: Bundle) {
        viewBinderHelper.saveStates(outState)
    }

    fun restoreStates(inState: Bundle) {
        viewBinderHelper.restoreStates(inState)
    }

}
