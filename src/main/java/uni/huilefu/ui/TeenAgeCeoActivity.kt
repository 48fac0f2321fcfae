/*
 * Shows the user's identity and three rows that open the profit, real-name authentication and
 * withdrawal screens. getInstance stores the identity text as an intent extra and starts this
 * activity from BaseActivity.getActivity(). initView then reads the extra back under a fixed
 * label. Each row starts its screen with FLAG_ACTIVITY_NEW_TASK from the current BaseActivity.
 */
package uni.huilefu.ui

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click

class TeenAgeCeoActivity : BaseActivity() {
    companion object {
        /**
         * Extra key that both getInstance and initView use.
         */
        private const val IDENTITY = "IDENTITY"
        /**
         * Returns nothing and starts the activity itself. Unlike the row listeners, it does not
         * check whether getActivity() returned null.
         */
        fun getInstance(identity: String) {
            val intent =
                Intent(BaseActivity.getActivity() as Context, TeenAgeCeoActivity::class.java)
            intent.putExtra(IDENTITY, identity)
            BaseActivity.getActivity().startActivity(intent)
        }
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_home_build_system)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_teen_age_ceo
    }

    override fun initView() {
        val intent = getIntent()
        // If the extra is missing, Kotlin string concatenation appends the text "null".
        findViewById<TextView>(R.id.tv_id_forward).text = "我的身份" + intent.getStringExtra(IDENTITY)
    }

    override fun wingetListener() {
        val rl_my_profit = findViewById<RelativeLayout>(R.id.rl_my_profit)
        rl_my_profit.click {
            // When there is no current activity, the row click is silently skipped.
            BaseActivity.getActivity()?.let {
                val intent: Intent = Intent(it, MyProfitActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
        val rl_real_name_auth = findViewById<RelativeLayout>(R.id.rl_real_name_auth)

        rl_real_name_auth.click {
            BaseActivity.getActivity()?.let {
                val intent: Intent = Intent(it, RealNameAuthActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
        val rl_withdrawal = findViewById<RelativeLayout>(R.id.rl_withdrawal)
        // Opens MyReflectActivity, handled the same way as the two rows above.
        rl_withdrawal.click {
            BaseActivity.getActivity()?.let {
                val intent: Intent = Intent(it, MyReflectActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }
}
