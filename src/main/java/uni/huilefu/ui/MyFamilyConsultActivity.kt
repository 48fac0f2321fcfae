/*
 * Lists the consultants under the user's family membership. It builds its view model through a
 * factory that is given the activity, hands the RecyclerView to that view model, and starts the
 * first load; the view model does all data loading and list binding.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_family_consulter.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.MyFamilyConsultViewModel

/**
 * desc  :我的家庭会员内的指导员（原指导员）
 */
class MyFamilyConsultActivity : BaseActivity() {
    private lateinit var mViewModel: MyFamilyConsultViewModel

    override fun setLayoutId(): Int = R.layout.activity_my_family_consulter

    override fun setTitle(): String = AppUtils.getString(R.string.string_my_consulter)

    override fun initView() {
        mViewModel = ViewModelProviders.of(this,
            MyFamilyConsultViewModel.MyFamilyConsultModelFactory(activity)
        ).get(
            MyFamilyConsultViewModel::class.java
        )

        // The RecyclerView is handed over before loading starts, so the view model holds the list
        // view by the time data arrives.
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData()
    }

    override fun wingetListener() {
    }

}
