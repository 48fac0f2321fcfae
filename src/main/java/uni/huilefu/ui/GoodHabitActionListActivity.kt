/*
 * Detail-list screen that leaves data work to GoodHabitActionListViewModel. initView builds the
 * view model, gives it the RecyclerView, then asks it to load. The activity itself holds no list
 * state.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.GoodHabitActionListViewModel

class GoodHabitActionListActivity: BaseActivity() {
    private lateinit var mViewModel: GoodHabitActionListViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_action_list
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_detail_list)
    }

    override fun initView() {
        // The factory receives the current activity from BaseActivity.getActivity().
        // ViewModelProviders scopes the instance to this activity, so it survives configuration
        // changes.
        mViewModel = ViewModelProviders.of(this, GoodHabitActionListViewModel.GoodHabitActionListViewModelModelFactory(BaseActivity.getActivity())).get(
            GoodHabitActionListViewModel::class.java
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData()
    }

    override fun wingetListener() {

    }

}
