/*
 * Form for adding a member to a family. It takes a name, relation, phone, password and an SMS
 * code. The family id comes from the launch intent, and the view model comes from the default
 * provider with no factory. Tapping the countdown text asks the view model to send a code to the
 * entered phone. The add button sends all fields, with the family id as a string, once each is
 * filled in. A result of 200 posts an EventBus event with code 5, and the view model is cleared
 * when the screen is destroyed.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_family_number_add.*
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.MyFamilyNumberAddViewModel

class MyFamilyNumberAddActivity : BaseActivity() {

    companion object {

        private const val FAMILY_ID = "FAMILY_ID"
        fun getInstance(familyId: Int) {
            val intent = Intent(getActivity(), MyFamilyNumberAddActivity::class.java)
            intent.putExtra(FAMILY_ID, familyId)
            getActivity().startActivity(intent)
        }
    }

    /**
     * Keeps the value 0 until initView reads the intent extra, which also falls back to 0.
     */
    private var mFamilyId: Int = 0

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_number_add)
    }

    /**
     * Nullable, so every call below uses ?. and quietly does nothing if the view model is not set.
     */
    var mViewModel: MyFamilyNumberAddViewModel? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_number_add
    }

    override fun initView() {
        mFamilyId = getActivity().intent.getIntExtra(FAMILY_ID, 0)
        mViewModel = ViewModelProviders.of(this).get(MyFamilyNumberAddViewModel::class.java)
    }

    override fun wingetListener() {
        tvCountDown.click {
            // A phone number that is blank after trimming stops the code request with a toast.
            if (et_phone.text.toString().trim().isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
                return@click
            }
            // The countdown view itself is passed along, so the view model can drive the countdown
            // on it.
            mViewModel?.changePhoneForCode(
                getActivity(), tvCountDown, et_phone.text.toString().trim()
            )
        }
        tv_add.click {
            val e_username = et_username.text.toString().trim()
            val e_relation = et_relation.text.toString().trim()
            val e_phone = et_phone.text.toString().trim()
            val e_password = et_password.text.toString().trim()
            val e_code = et_code.text.toString().trim()
            // All five fields, trimmed, must be non-empty; if even one is blank, the single toast
            // below is shown instead.
            if (e_username.isNotEmpty() && e_relation.isNotEmpty() && e_phone.isNotEmpty() &&
                e_password.isNotEmpty() && e_code.isNotEmpty()
            ) {
                mViewModel?.addFamilyNumberNet(
                    mFamilyId.toString(),
                    e_username,
                    e_relation,
                    e_phone,
                    e_password,
                    e_code
                )
                return@click
            }
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_all_please))

        }
        iv_eyes.click {
            // The eye icon and the password field go to pwShow together, so it can change both of
            // them.
            mViewModel?.pwShow(iv_eyes, et_password)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel?.addFamilyNumberSuccess?.observe(this, { integer ->
            if (integer == 200) {
                EventBus.getDefault().post(EventBusBean(5))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup of the view model is tied to the screen's destruction.
        mViewModel?.clearAll()
    }

}
