/*
 * Lets the user spend their coin balance (integral) on a package. initView registers with EventBus
 * and asks the view model for the package list and the user's data. The user-data observer keeps
 * integral and the shown balance current, and an event with flag 11 reloads that data. Both the
 * buy button and the CustomPackageDialog callback compare a price with integral, then show either
 * a not-enough toast or a confirm popup whose OK button calls changeSetMeal.
 */
package uni.huilefu.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.dialog.CustomPackageDialog
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.JinGoodAdviceBuyPackageViewModel

class JinGoodAdviceBuyPackageActivity : BaseActivity(), CustomPackageDialog.BuyOnClickListener {

    private lateinit var mViewModel: JinGoodAdviceBuyPackageViewModel

    // 当前的回慧币
    private var integral: Int = 0

    override fun initView() {
        // Paired with the unregister in onDestroy, so the bus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this).get(JinGoodAdviceBuyPackageViewModel::class.java)
        mViewModel.initRecycleView(activity, findViewById<RecyclerView>(R.id.recyclerView))
        mViewModel.packageList()
        // The balance used by both buy paths arrives through userDataLV in onObserve; until that
        // first emits, integral stays 0 and any positive price is refused.
        mViewModel.getUserData(activity)

    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tv_recharge).click {
            // Passes the balance as known at the moment of the tap.
            MyCoinToBuyActivity.getInstance(integral)
        }


        findViewById<TextView>(R.id.tv_buy).click {

            // Only the first item with isSelect set is handled, because return@click leaves the
            // click lambda after it; if no item is selected the tap does nothing.
            for (item in mViewModel.mList) {

                if (item.isSelect) {

                    // Example: price 120 with integral 100 shows the not-enough toast, while price
                    // 100 with integral 100 goes on to the popup, since only a strictly larger
                    // price is refused.
                    if (item.price > integral) {
                        //回慧币不足

                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_coin_not_enough))

                    } else {
                        //去兑换

                        XPopup.Builder(activity)
                            .asConfirm("温馨提示",
                                "是否愿意花${item.price}慧币兑换",
                                AppUtils.getString(R.string.xpopup_cancel),
                                AppUtils.getString(R.string.xpopup_ok), {
                                    // Runs only when OK is pressed; every value is sent as a
                                    // string.
                                    mViewModel.changeSetMeal(activity,item.id.toString(),item.price.toString(),item.videoNumber.toString(),item.audioNumber.toString())
                                }, null, false)
                            .show()
                    }

                    return@click
                }
            }

        }

    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.userDataLV.observe(this, Observer {

            // Keeps integral in step with the displayed balance so the next price check uses the
            // latest value.
            integral = it.integral
            findViewById<TextView>(R.id.tv_money).text = it.integral.toString()
        })

    }

    override fun setLayoutId(): Int = R.layout.activity_jin_good_advice_buy_package

    override fun setTitle(): String = "购买套餐"

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result == null) {
            return
        }

        when (result.flag) {

            11 -> {
                // Re-fetches the user data so integral and the shown balance refresh, passing
                // false as the second argument.
                mViewModel.getUserData(activity,false)
            }


        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Callback from CustomPackageDialog, with the same balance check as the buy button. The
     * exchange sends the literal id "53" together with the dialog's price and counts, not a list
     * item's id.
     */
    override fun onClickToBuy(price: Int, videoNumber: Int, audioNumber: Int) {
        if (price > integral) {
            //回慧币不足

            ToastUtil.showShortToast(AppUtils.getString(R.string.string_coin_not_enough))

        } else {
            //去兑换

            XPopup.Builder(activity)
                .asConfirm("温馨提示",
                    "是否愿意花${price}慧币兑换",
                    AppUtils.getString(R.string.xpopup_cancel),
                    AppUtils.getString(R.string.xpopup_ok), {
                        mViewModel.changeSetMeal(activity,
                            "53",
                            price.toString(),
                            videoNumber.toString(),
                            audioNumber.toString())
                    }, null, false)
                .show()

        }
    }

}
