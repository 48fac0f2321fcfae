/*
 * Shows the live event schedule in a pull-to-refresh list and links to the replay screen. The view
 * model owns the list and its loading. initView loads it with the flag true, and a pull to refresh
 * reloads it with false, passing the refresh layout each time.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_live_list.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.LiveViewModel

/**
 * 赛程直播列表
 */
class LiveListActivity : BaseActivity() {
    private lateinit var mViewModel: LiveViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_live_list
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_live_arrange)
    }


    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        mViewModel.initRecycle(recyclerView)
        mViewModel.liveList(smart_refresh,true)
    }


    override fun wingetListener() {
        smart_refresh.setOnRefreshListener {
            mViewModel.liveList(smart_refresh,false)
        }
        tv_history.click {
            // Opens the replay screen in a new task, and only when the activity reference is not
            // null.
            activity?.let {
                val intent = Intent(it, LiveHistoryActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

}
