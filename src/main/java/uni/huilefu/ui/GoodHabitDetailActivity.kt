/*
 * Shows the detail screen for one habit target, whose id comes from the TARGET_ID intent extra and
 * falls back to 0 when the extra is missing. initView sizes the background, registers on the
 * default EventBus, builds the view model for that id, binds the list and starts a load. The
 * observed data then fills in the day counter. The edit, calendar, punch and gift buttons each
 * open another screen for the same id. Events with flag 13 reload the data, flag 14 closes the
 * screen, and onDestroy unregisters the EventBus subscriber.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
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
import uni.huilefu.viewmodel.GoodHabitDetailViewModel

class GoodHabitDetailActivity : BaseActivity()
{
    override fun setTitle(): String
    {
        return AppUtils.getString(R.string.string_detail)
    }

    private lateinit var mViewModel: GoodHabitDetailViewModel


    override fun setLayoutId(): Int
    {
        return R.layout.activity_good_habit_detail
    }

    override fun initView()
    {
        // Background spans the screen minus 40dp margin, with a 1000:850 aspect ratio
        val ivBg = findViewById<ImageView>(R.id.ivBg)
        ivBg.layoutParams.width = AppUtils.screenWidth()  - AppUtils.dp2px(40f)
        // For example, on a 1080 px screen where 40dp is 120 px, the width is 960 and the height
        // is 960 * 850 / 1000 = 816.
        ivBg.layoutParams.height = ivBg.layoutParams.width  * 850 / 1000
        EventBus.getDefault().register(this)
        // The factory hands the target id to the view model. onObserve and onEvent read the
        // lateinit mViewModel, so they throw if they run before this assignment.
        mViewModel = ViewModelProviders.of(this,GoodHabitDetailViewModel.GoodHabitDDetailViewModelFactory(activity,intent.getIntExtra(TARGET_ID,0))).get(GoodHabitDetailViewModel::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData()
    }

    override fun wingetListener()
    {
        val ivEdit = findViewById<ImageView>(R.id.ivEdit)
        ivEdit.click {
            // Only this screen takes the id as a String, together with a true flag.
            GoodHabitPlanTargetActivity.getInstance(intent.getIntExtra(TARGET_ID,0).toString(),true)
        }
        val ivCalendar = findViewById<ImageView>(R.id.ivCalendar)
        ivCalendar.click {
            GoodHabitRecordActivity.getInstance(intent.getIntExtra(TARGET_ID,0))
        }
        val ivPunch = findViewById<ImageView>(R.id.ivPunch)
        ivPunch.click {
            GoodHabitPublishActivity.getInstance(intent.getIntExtra(TARGET_ID,0))
        }
        val ivGif = findViewById<ImageView>(R.id.ivGif)
        ivGif.click {
            GoodHabitGiftActivity.getInstance(intent.getIntExtra(TARGET_ID,0))
        }
    }

    override fun onObserve()
    {
        super.onObserve()
        mViewModel.dataLV.observe(this){
            val tvDay = findViewById<TextView>(R.id.tvDay)
            // The text reads "Day N", where N is what AppUtils.getDay returns for the record's
            // time and AppUtils.getDataStr().
            tvDay.text ="第 ${AppUtils.getDay(it.time,AppUtils.getDataStr())} 天"
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // A null event gives a null flag, which matches no branch and is ignored.
        when(result?.flag){
            13 ->{
                mViewModel.loadData()
            }
            14 ->{
                finish()
            }
        }
    }

    companion object
    {
        private const val TARGET_ID = "TARGET_ID"

        // Starts from the shared activity reference, so callers need only the id.
        fun getInstance(targetId: Int)
        {
            val intent = Intent(activity, GoodHabitDetailActivity::class.java)
            intent.putExtra(TARGET_ID,targetId)
            activity.startActivity(intent)
        }
    }
}
