/*
 * Lists withdrawal accounts with name, account number and payout method, forwarding taps on each
 * row's remove button to one listener set through setReflectListener.
 */
package uni.huilefu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.MyReflectBalanceAccountData
import uni.huilefu.utils.click

/**
 * 提现账户列表
 */
class WithDrawListAdapter(res: Int, list: MutableList<MyReflectBalanceAccountData>) :
        BaseQuickAdapter<MyReflectBalanceAccountData, BaseViewHolder>(res, list) {

    /**
     * Null until setReflectListener is called; taps before that are dropped by the safe call.
     */
    private var mReflectListener:ReflectListener?=null

    fun setReflectListener(reflectListener:ReflectListener){
        mReflectListener=reflectListener
    }
    override fun convert(holder: BaseViewHolder, item: MyReflectBalanceAccountData) {
        holder.setText(R.id.tv_name, "姓名: ${item.realName}")
        holder.setText(R.id.tv_account, "账号: ${item.accountNo}")
        holder.setText(R.id.tv_pay_type, "提现方式: ${item.remark}")
        // onReflect carries no position or item, so this call alone does not tell the listener
        // which row's remove button was tapped.
        holder.getView<View>(R.id.tv_remove_account).click {
            mReflectListener?.onReflect()
        }

    }

    interface ReflectListener{
        fun onReflect()
    }

}
