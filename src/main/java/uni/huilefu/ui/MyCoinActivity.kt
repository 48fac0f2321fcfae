/*
 * Shows the user's coin balance and opens the buy, detail and exchange screens. initView registers
 * with EventBus and asks the view model for user data. onObserve copies the returned integral into
 * coinNum and the balance text. onEvent reloads the data when an event with flag 11 arrives, and
 * onDestroy unregisters from EventBus.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_my_coin.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.MyCoinViewModel

class MyCoinActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_my_coin
    override fun setTitle(): String = AppUtils.getString(R.string.string_my_coin)
    lateinit var mViewModel: MyCoinViewModel
    /**
     * Holds the last balance from userData; it stays 0 until the first response arrives, so a buy
     * tap before then passes 0.
     */
    private var coinNum = 0
    override fun initView() {
        // Registered here and unregistered in onDestroy, so events reach onEvent only while this
        // activity exists.
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this).get(MyCoinViewModel::class.java)
        mViewModel.getUserData(activity)
    }

    override fun wingetListener() {
        rl_coin_buy_parent.click {      //购买慧币
            MyCoinToBuyActivity.getInstance(coinNum)
        }

        rl_coin_detail_parent.click {   //慧币明细
            val intent = Intent(this@MyCoinActivity, MyCoinDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@MyCoinActivity.startActivity(intent)
        }

        rl_coin_already_parent.click {  //已购慧币兑换
            val intent = Intent(this@MyCoinActivity, MyCoinExchangeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@MyCoinActivity.startActivity(intent)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.userData.observe(this) {
            coinNum = it.integral
            tv_coin_num.text = "慧币余额\n" + it.integral
        }
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events and any other flag are ignored.
        if (result != null && result.flag == 11) {
            mViewModel.getUserData(activity,false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
