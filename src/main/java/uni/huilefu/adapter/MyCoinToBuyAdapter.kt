/*
 * Builds a grid of coin packages in which the last position is a custom-amount entry that turns a
 * typed coin count into a price. MyViewHolder sizes each tile once when it is created, and convert
 * styles tiles by isSelect and switches the last row to its input layout. The watcher on the input
 * writes the computed price back into the item's money field. Rebinding clears the input whenever
 * a regular package is selected, which keeps the custom price from showing next to another choice.
 */
package uni.huilefu.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.math.BigDecimal

import uni.huilefu.R
import uni.huilefu.bean.CoinToBuyBeanData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class MyCoinToBuyAdapter(res: Int, list: MutableList<CoinToBuyBeanData>) :
        BaseQuickAdapter<CoinToBuyBeanData, MyCoinToBuyAdapter.MyViewHolder>(res, list) {
    /**
     * Keeps the tile root in a field and sizes it in init, so each holder is sized once rather
     * than on every bind.
     */
    class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var llCoinToBuyParent: LinearLayout

        init {
            llCoinToBuyParent = itemView.findViewById(R.id.ll_coin_to_buy_parent) as LinearLayout
            val layoutParams: ViewGroup.LayoutParams? = llCoinToBuyParent.layoutParams
            // The cast requires the item root to be a direct child of a RecyclerView; other parent
            // params would throw here.
            val params = layoutParams as RecyclerView.LayoutParams
            // Three square tiles share the screen width less 60 dp; on a 1080 px screen at density
            // 3 that is (1080 - 180)/3 = 300 px a side.
            params.width = (AppUtils.screenWidth() - AppUtils.dp2px(60f)) / 3
            params.height = params.width
            llCoinToBuyParent.layoutParams = params

        }
    }

    override fun convert(holder: MyViewHolder, item: CoinToBuyBeanData) {
        // Both branches set background, text and colors, so a recycled tile never keeps the look
        // of its previous item.
        if (item.isSelect) {
            holder.llCoinToBuyParent.setBackgroundResource(R.drawable.my_coin_select_shape)
            holder.getView<TextView>(R.id.tv_coin).text = item.coin + " 慧币"
            holder.getView<TextView>(R.id.tv_coin).setTextColor(AppUtils.getColor(R.color.white))

            holder.getView<TextView>(R.id.tv_money).text = item.money + " 元"
            holder.getView<TextView>(R.id.tv_money).setTextColor(AppUtils.getColor(R.color.white))
        } else {
            holder.llCoinToBuyParent.setBackgroundResource(R.drawable.my_coin_unselect_shape)
            holder.getView<TextView>(R.id.tv_coin).text = item.coin + " 慧币"
            holder.getView<TextView>(R.id.tv_coin).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))

            holder.getView<TextView>(R.id.tv_money).text = item.money + " 元"
            holder.getView<TextView>(R.id.tv_money).setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
        }
        // Only the last position swaps the package layout for the custom input layout; every other
        // row restores the normal layout, because views are recycled.
        if (holder.position == itemCount - 1) {
            gone(holder.getView<LinearLayout>(R.id.ll_item1))
            visible(holder.getView<View>(R.id.ll_item2))
            val etCoin = holder.getView<EditText>(R.id.et_coin)
            (etCoin.tag as? TextWatcher)?.let { etCoin.removeTextChangedListener(it) }
            etCoin.tag = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A holder that once showed the last row keeps its watcher after being
                    // recycled to another position, so the watcher checks the position again and
                    // does nothing unless it still sits on the last row.
                    if (holder.position == itemCount - 1) {
                        // 双重保险
                        if (item.id == -1) {
                            if (s != null && s.isNotEmpty()) {
                                // 保留两位小数后四舍五入
                                val string = BigDecimal(s.toString().toDouble() / 10).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                                val tvMoney = holder.getView<TextView>(R.id.tv_money2)
                                tvMoney.text = string + " 元"
                                visible(tvMoney)
                                // The computed price is stored on the item itself, not only shown
                                // in the view.
                                item.money = string

                            } else {
                                // Clearing the input hides the price line, but item.money keeps
                                // the last computed value.
                                gone(holder.getView<TextView>(R.id.tv_money2))
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
            etCoin.addTextChangedListener(etCoin.tag as TextWatcher)
            // When a regular package is selected and the custom entry is not, the typed amount and
            // its price are blanked; this setText also triggers the new watcher, which hides
            // tv_money2.
            if (!item.isSelect && data.any { it.isSelect && it.id != -1 }) {
                etCoin.setText("")
                holder.getView<TextView>(R.id.tv_money2).text = ""
            }
        } else {
            visible(holder.getView<LinearLayout>(R.id.ll_item1))
            gone(holder.getView<View>(R.id.ll_item2))
        }

        // Runs for every row, so a selected regular package also blanks any input and price views
        // in its own layout.
        if (item.isSelect && item.id != -1) {
            holder.getView<EditText>(R.id.et_coin).setText("")
            holder.getView<TextView>(R.id.tv_money2).text = ""
        }
    }

    /**
     * Overridden so the adapter creates MyViewHolder; convert depends on its llCoinToBuyParent
     * field and on the sizing done in its init.
     */
    override fun createBaseViewHolder(view: View): MyViewHolder {
        return MyViewHolder(view)
    }
}
