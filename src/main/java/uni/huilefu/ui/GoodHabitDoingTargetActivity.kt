/*
 * Lists the current habit targets. initView registers on the default EventBus, creates the view
 * model, binds it to the RecyclerView and loads data. Each observed result replaces the list shown
 * by the adapter. The add button opens the add-target screen, and an event with flag 13 triggers a
 * reload.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.GoodHabitDoingTargetViewModel

class GoodHabitDoingTargetActivity : BaseActivity()
{
    override fun setTitle(): String
    {
        return AppUtils.getString(R.string.string_target_manner)
    }

    override fun setLayoutId(): Int
    {
        return R.layout.activity_good_habit_doing_target
    }

    private lateinit var mViewModel : GoodHabitDoingTargetViewModel

    override fun initView()
    {
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this,GoodHabitDoingTargetViewModel.GoodHabitDoingTargetViewModelFactory(activity)).get(
            GoodHabitDoingTargetViewModel::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData()
    }

    override fun wingetListener()
    {
        val tvAddTarget = findViewById<TextView>(R.id.tvAddTarget)
        tvAddTarget.click {
            val intent = Intent(activity, GoodHabitAddTargetActivity::class.java)
            // Android requires this flag when the context that starts the activity is not itself
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
    override fun onObserve()
    {
        super.onObserve()
        mViewModel.dataLV.observe(this){
            // Clearing first makes a reload replace the shown records instead of appending
            // duplicates after them.
            mViewModel.mList.clear()
            mViewModel.mList . addAll(it.targetRecord)
            mViewModel.adapter?.notifyDataSetChanged()
            // The empty view is set only when the result has no records.
            if (it.targetRecord . isEmpty())
            {
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // A null event compares unequal to 13, so it causes no reload.
        if (result?.flag == 13)
        {
            mViewModel.loadData()
        }
    }
}
