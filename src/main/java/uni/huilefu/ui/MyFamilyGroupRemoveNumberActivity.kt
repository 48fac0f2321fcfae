/*
 * Lets the user pick members to remove from a family group. The view model is built from the group
 * id in the intent; it sets up the list and loads the members. The confirm button asks it to
 * remove the chosen members. A true result on removeNumberLV shows a success toast, posts an
 * EventBus event with code 19 and closes the screen.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_family_group_remove_number.*
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.MyFamilyGroupRemoveNumberViewModel

class MyFamilyGroupRemoveNumberActivity : BaseActivity() {
    companion object {
        private const val FAMILY_GROUP_ID: String = "FAMILY_GROUP_ID"
        fun getInstance(
            groupId: Int
        ) {
            val intent: Intent = Intent(getActivity(), MyFamilyGroupRemoveNumberActivity::class.java)
            intent.putExtra(FAMILY_GROUP_ID, groupId)
            getActivity().startActivity(intent)
        }
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_remove_number)
    }

    private lateinit var mViewModel: MyFamilyGroupRemoveNumberViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_group_remove_number
    }

    override fun initView() {
        // When the extra is missing, the view model gets -1 as the group id.
        mViewModel =
            ViewModelProviders.of(
                this,
                MyFamilyGroupRemoveNumberViewModel.MyFamilyGroupRemoveNumberViewModelFactory(
                    getActivity(),
                    intent.getIntExtra(FAMILY_GROUP_ID, -1)
                )
            ).get(MyFamilyGroupRemoveNumberViewModel::class.java)

        mViewModel.run {
            // The list view is bound first, so the data from loadData has a view to fill.
            initRecycle(recyclerView)
            loadData()
        }
    }

    override fun wingetListener() {
        tvConfirmRemove.click {
            mViewModel.removeNumber()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.removeNumberLV.observe(this, {
            // A false result is ignored and the screen stays open, so the user can try again.
            if (!it) return@observe
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_remove_success))
            // The event is posted before finish() so that subscribers can react to the removed
            // members.
            EventBus.getDefault().post(EventBusBean(19))
            finish()
        })
    }
}
