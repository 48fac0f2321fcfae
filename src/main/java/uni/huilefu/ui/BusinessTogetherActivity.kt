/*
 * Displays the user's business-partner page. The identity label is set from Globals.USER_IDENTITY,
 * and a profit request is sent for Globals.USER_ID. The reply fills the service-code view and
 * stores the price in mProfitMoney. That price is the state the network callback and the profit
 * row's click handler share. The other rows open further screens or a confirm dialog whose OK
 * button copies a text to the clipboard.
 */
package uni.huilefu.ui

import android.content.Intent
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_business.*
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyBusinessProfitMoneyData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click

class BusinessTogetherActivity : BaseActivity() {

    /**
     * Value handed to the profit screen, which does not read it. It stays "0.0" until the
     * request below succeeds.
     */
    var mProfitMoney = "0.0"

    override fun setLayoutId(): Int {
        return R.layout.activity_business
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_my_business_together)
    }

    override fun initView() {

        // Only identities 1 and 2 get a label here; any other value leaves the text as the layout
        // defines it.
        when (Globals.USER_IDENTITY) {
            1 -> {
                tv_id_forward.text = "联合发起人"
            }
            2 -> {
                tv_id_forward.text = "VIP会员"
            }
        }
        // The request runs asynchronously, so mProfitMoney keeps its default until onSuccess runs.
        myProfitMoney(activity)
    }

    override fun wingetListener() {
        rl_expand.click {
            val intent = Intent(activity, MyExpandActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        rl_my_profit.click {
            // Passes the value current at click time, so a tap before the response arrives sends
            // "0.0".
            MyBusinessProfitActivity.getInstance(mProfitMoney)
        }
        tv_how_expand.click {
            // Only the OK callback acts: it copies the id and shows a toast. The cancel listener
            // is null.
            XPopup.Builder(activity).asConfirm(
                "如何推广",
                "请加推广培训客服微信，进推广培训交流群，一起学习，赚钱更多收益。（微信号：demo_wechat_01）",
                AppUtils.getString(R.string.xpopup_cancel),
                AppUtils.getString(R.string.xpopup_ok),
                {
                    AppUtils.copeTxt("demo_wechat_01")
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_cope))
                },
                null, false)
                .show()
        }
        rl_how_profit.click {
            // These rows null-check activity before launching; the expand row uses it directly.
            activity?.let {
                val intent = Intent(it, HowToProfitActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
        rl_my_reflect.click {
            activity?.let {
                val intent = Intent(it, MyReflectActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

    //我的业务提成
    private fun myProfitMoney(activity: BaseActivity) {
        // The path embeds the user id; for example, USER_ID 42 gives "app/familyUser/42". Work
        // runs on the io scheduler and results arrive on the main thread, so the callbacks can
        // write to views.
        RetrofitFactory.INSTANCE
            .getServiceAPP(APIService::class.java)
            .myBusinessProfit("app/familyUser/${Globals.USER_ID}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<MyBusinessProfitMoneyData>(activity, "", false) {
                override fun onSuccess(t: BaseResp<MyBusinessProfitMoneyData>) {
                    tv_service_code_forward.text = t.data.courseCode
                    mProfitMoney = t.data.price
                }

                // Only network errors produce a toast here; other failures show nothing extra in
                // this method.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    // Server messages are already shown by BaseObserver.
                    if (isNetWorkError) ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                }
            })
    }
}
