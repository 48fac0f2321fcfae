/*
 * Lists teacher courses and lets the user buy the ones selected in the list. initView registers
 * with EventBus, gets the view model, binds the RecyclerView and starts the first load. The buy
 * button reads the adapter's selection map and asks the view model for each selected course's pay
 * status. It shows a toast if the course is already bought and opens CoursePayActivity otherwise.
 * An EventBus event with flag 10 clears the list and reloads it, and onDestroy unregisters from
 * the bus.
 */
package uni.huilefu.ui

import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.StatusListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.TeacherCoursesBuyViewModel

class TeacherCoursesBuyActivity : BaseActivity() {
    private val TAG = javaClass.simpleName
    lateinit var mViewModel: TeacherCoursesBuyViewModel
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_teacher_course_buy)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_teacher_courses_buy
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        mViewModel = ViewModelProviders.of(this).get(TeacherCoursesBuyViewModel::class.java)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        mViewModel.teacherCourse()
    }

    override fun wingetListener() {
        val tv_buy: TextView = findViewById(R.id.tv_buy)
        tv_buy.click {
            // If the adapter or its map is still null, the click does nothing.
            val mMap = mViewModel.mAdapter?.mMap ?: return@click
            // The map's keys are positions in mList, and a true value marks a selected row. Each
            // selected row gets its own status check, so two selected courses can give two toasts
            // or two pay screens.
            mMap.forEach { (position, b) ->
                if (b) {
                    mViewModel.payStatus(
                        mViewModel.mList[position].id.toString(),
                        object : StatusListener {
                            override fun onStatus(status: Boolean) {
                                if (status) {
                                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_already_buy))
                                } else {
                                    // Only reached when the status is false. The arguments all
                                    // come from the same list position, with an empty string in
                                    // the fourth slot; courseName!! throws if the name is null.
                                    CoursePayActivity.getInstance(
                                        mViewModel.mList[position].courseName!!,
                                        mViewModel.mList[position].price.toString(),
                                        mViewModel.mList[position].id,
                                        "",
                                        mViewModel.mList[position].teachers
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Null events and any other flag are ignored. Clearing and notifying before the reload
        // empties the list on screen until new data arrives, and the reload passes false to
        // teacherCourse.
        if (result?.flag == 10) {
            mViewModel.mList.clear()
            mViewModel.adapter?.notifyDataSetChanged()
            mViewModel.teacherCourse(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
