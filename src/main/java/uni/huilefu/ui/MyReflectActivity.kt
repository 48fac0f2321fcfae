/*
 * Shows the user's withdrawable balance and bound payout account, and lets them bind an account
 * and request withdrawals. initView creates MyReflectViewModel, hands it the RecyclerView and
 * starts the balance and minimum-amount requests. onObserve copies the LiveData results into this
 * activity's fields, which both dialogs later read. Binding starts from tv_reflect through
 * ReflectMoneyDialog. A withdrawal starts in onReflect, called through
 * WithDrawListAdapter.ReflectListener, and passes WithDrawDialog's amount checks and a confirm
 * popup before withDrawAct runs; a reply with remark "OK" reloads the balance.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PopupInfo

import uni.huilefu.R
import uni.huilefu.adapter.WithDrawListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.dialog.ReflectMoneyDialog
import uni.huilefu.dialog.WithDrawDialog
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.MyReflectViewModel

class MyReflectActivity : BaseActivity() , WithDrawListAdapter.ReflectListener {


    /**
     * Filled from the balance response and passed into the bind-account dialog; empty until that
     * response arrives.
     */
    private var realName = ""
    var currentWithDrawAmount = 0
    /**
     * Floor of 100 used until minWithDrawAmountLV delivers the server value.
     */
    var minWithDrawAmount = 100
    /**
     * Id of the first bound account, sent with each withdrawal; stays 0 while the list is empty.
     */
    var accountId = 0

    private lateinit var mViewModel: MyReflectViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_my_reflect
    }

    override fun setTitle(): String {
       return AppUtils.getString(R.string.string_my_reflect)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(MyReflectViewModel::class.java)
        mViewModel.initRecycle(activity, findViewById(R.id.recyclerView))
        mViewModel.getWithDrawBalance(activity)
        mViewModel.getMinWithDrawAmount(activity)
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tv_note).click {
            val context = activity
            context.startActivity(Intent(context, WithDrawNotesActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        findViewById<TextView>(R.id.tv_reflect).click {
            val dialog =
                ReflectMoneyDialog(activity, realName).setListener({ tvSendCode, phone ->
                    // Skip while the verification code countdown is still running
                    if (!mViewModel.isTimer) {
                        mViewModel.getImgCode(activity, tvSendCode, phone)
                    }
                })
                { payPhone, idNo, mobilePhone, inputRealName, code ->
                    when {
                        // Only one bound account is allowed: if the list already holds one, a
                        // toast is shown and addWithDraw is not called.
                        mViewModel.mList.size>0 ->{
                            ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_draw))
                        }

                        else ->{
                            mViewModel.addWithDraw(activity, code, payPhone, idNo, mobilePhone, inputRealName)
                        }
                    }
                }
            // Touching outside does not close the dialog, so typed details are not lost by a stray
            // tap.
            dialog.popupInfo = PopupInfo().apply {
                isDismissOnTouchOutside = false
            }
            dialog.show()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.apply {
            withDrawBalanceLV.observe(this@MyReflectActivity, Observer {
                // Truncated to a whole number, which onReflect compares the typed amount against.
                currentWithDrawAmount = it.balance.toInt()
                findViewById<TextView>(R.id.tv_balance).text = "¥ ${it.balance}"
                realName = it.userName
                // Replaces the account list wholesale so repeated responses never duplicate
                // entries.
                mViewModel.mList.clear()
                mViewModel.mList.addAll(it.account)
                if (!mViewModel.mList.isNullOrEmpty()) {
                    accountId = mViewModel.mList[0].id
                }
                mViewModel.adapter?.notifyDataSetChanged()
            })

             minWithDrawAmountLV.observe(this@MyReflectActivity) {
                minWithDrawAmount = it.minWithdrawAmount
            }

            withDrawActLV.observe(this@MyReflectActivity, Observer {
                // Only a remark of exactly "OK" counts as success; any other reply shows nothing
                // here.
                if (it.remark == "OK") {
                    mViewModel.getWithDrawBalance(activity, false)
                    XPopup.Builder(activity)
                        .asConfirm("", AppUtils.getString(R.string.string_with_draw_waiting),
                            "",  AppUtils.getString(R.string.xpopup_ok), null, null, true)
                        .show()
                }
            })
        }
    }

    override fun onReflect() {
        val dialog = WithDrawDialog(activity, minWithDrawAmount).setListener {
            when {
                // Checks run in order, e.g. with balance 250 and minimum 100: 300 gets the
                // not-enough toast, 50 the minimum toast, 150 reaches the confirm popup.
                it.toInt() > currentWithDrawAmount -> {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_with_draw_no_enough))
                }
                it.toInt() < minWithDrawAmount -> {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_min_with_draw) + " $minWithDrawAmount")
                }
                else -> {
                    XPopup.Builder(activity)
                        .asConfirm("", AppUtils.getString(R.string.string_if_with_draw),  AppUtils.getString(R.string.xpopup_cancel), AppUtils.getString(R.string.xpopup_ok), {
                            mViewModel.withDrawAct(accountId.toString(), it)
                        }, null, false)
                        .show()
                }
            }
        }
        dialog.popupInfo = PopupInfo().apply {
            isDismissOnTouchOutside = false
        }
        dialog.show()
    }

}
