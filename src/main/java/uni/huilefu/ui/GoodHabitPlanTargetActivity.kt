/*
 * Shows one good-habit plan's targets and lets the user punch in, restart or delete the plan.
 * initView reads the PLAN_ID and RESTART extras, builds the view model, attaches the list and
 * starts loading. onObserve then reacts to the view model's LiveData: the target-size result
 * decides whether to punch in, delete and restart results notify listeners and close the screen,
 * and the loaded data fills the habit list and a header built from the first target. Because the
 * view model is created in initView, the listener and observer setup needs initView to have run
 * first.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.GoodHabitMannerBean
import uni.huilefu.bean.GoodHabitTargetDetailBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.GoodHabitAddTargetDetailViewModel

class GoodHabitPlanTargetActivity : BaseActivity() {
    companion object {
        /**
         * Starts this screen from `activity`; restart defaults to false, so callers that omit it
         * get the layout without the delete button.
         */
        fun getInstance(planId: String, restart: Boolean = false) {
            val intent = Intent(activity, GoodHabitPlanTargetActivity::class.java)
            intent.putExtra("PLAN_ID", planId)
            intent.putExtra("RESTART", restart)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: GoodHabitAddTargetDetailViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_plan_target
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_target_library)
    }

    override fun initView() {
        // RESTART shows the delete button beside tvPunchClock, whose click then restarts.
        if (intent.getBooleanExtra("RESTART", false)) {
            findViewById<TextView>(R.id.tvPunchClock).visible()
            findViewById<TextView>(R.id.tvPunchDelete).visible()
        } else {
            findViewById<TextView>(R.id.tvPunchClock).visible()
            findViewById<TextView>(R.id.tvPunchDelete).gone()
        }

        // PLAN_ID is force-unwrapped, so starting this screen without that extra throws
        // NullPointerException.
        mViewModel = ViewModelProviders.of(
            this,
            GoodHabitAddTargetDetailViewModel.GoodHabitAddTargetDetailViewModelFactory(
                activity,
                intent.getStringExtra("PLAN_ID")!!
            )
        )
            .get(GoodHabitAddTargetDetailViewModel::class.java)

        mViewModel.initRecycle(findViewById<RecyclerView>(R.id.recyclerView))

        mViewModel.loadData()
    }

    override fun wingetListener() {
        // In restart mode the click goes straight to clockDialog(true); otherwise targetSize() is
        // requested and the targetSize observer decides whether punchClock runs.
        findViewById<TextView>(R.id.tvPunchClock).click {

            if (intent.getBooleanExtra("RESTART", false)) {
                mViewModel.clockDialog(true)
            } else {
                mViewModel.targetSize()
            }
        }

        // Opens the same clockDialog as the restart path, but with false.
        findViewById<TextView>(R.id.tvPunchDelete).click {
            mViewModel.clockDialog(false)
        }
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.targetSize.observe(
            this@GoodHabitPlanTargetActivity,
            Observer<GoodHabitMannerBean> {
                // Five or more entries in targetRecord block punching in with a toast; with 4
                // records punchClock runs, with 5 it does not.
                if (it.targetRecord.size >= 5) {
                    AppUtils.getString(R.string.string_must_target)
                        .also { tip -> ToastUtil.showShortToast(tip) }

                    return@Observer
                }

                mViewModel.punchClock()
            })

        mViewModel.deleteLV.observe(this@GoodHabitPlanTargetActivity, Observer {
            // Delete and restart post the same event code before finishing, so listeners cannot
            // tell the two outcomes apart.
            EventBus.getDefault().post(EventBusBean(13))
            finish()
        })

        mViewModel.restartLV.observe(this@GoodHabitPlanTargetActivity, Observer {
            EventBus.getDefault().post(EventBusBean(13))
            finish()
        })


        mViewModel.dataLV.observe(this@GoodHabitPlanTargetActivity, Observer<GoodHabitTargetDetailBean> {
            //习惯
            if (!it.habit.isNullOrEmpty()) {
                // The list is refilled in place so the adapter keeps the same backing list; a null
                // or empty habit list leaves the previous items showing.
                mViewModel.mList.clear()
                mViewModel.mList.addAll(it.habit)

                mViewModel.getAdapter()?.notifyDataSetChanged()
            }

            //目标
            if (!it.target.isNullOrEmpty()) {
                // Only index 0 passes the filter, so at most one target fills the header.
                it.target.filterIndexed { index, target -> index == 0 }
                    .forEach { bean ->
                        findViewById<RelativeLayout>(R.id.rlImage).run {
                            val width = AppUtils.screenWidth()
                            layoutParams.width = width
                            // Keeps a 500:370 aspect ratio; a 1080 px wide screen gives 1080 * 370
                            // / 500 = 799, since integer division drops the .2.
                            layoutParams.height = width * 370 / 500
                        }
                        GlideUtil.loadDefaultImage(
                            this@GoodHabitPlanTargetActivity,
                            bean.image,
                            findViewById<ImageView>(R.id.ivImage),
                            R.drawable.loading_300_750
                        )
                        findViewById<TextView>(R.id.tvTitle).text = bean.title
                        findViewById<TextView>(R.id.tvCount).text = bean.content
                    }
            }
        })
    }
}
