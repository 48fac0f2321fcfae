/*
 * Shows one participant's course-test result: name, phone, total score, group, the test's date
 * range and optional start and end times. The companion's getInstance packs every input into
 * Intent extras. initView reads the number, id, phone and name back to send two view-model
 * requests, and onObserve fills the layout when each LiveData emits. The view model must be
 * created in initView before onObserve registers observers on it. Each response writes only its
 * own views, so the two can arrive in either order.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.CourseTestMarkViewModel

class CourseTestMarkActivity : BaseActivity() {

    private lateinit var mViewModel: CourseTestMarkViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_course_test_mark
    }

    override fun setTitle(): String {
        return "成绩评分"
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(CourseTestMarkViewModel::class.java)

        mViewModel.setHeightOrWidth(findViewById(R.id.ll_parent))

        // The non-null assertions here and on the next line throw if an extra is missing;
        // launching through getInstance always sets all four.
        mViewModel.courseTestResultTime(intent.getStringExtra(NUMBER)!!, intent.getStringExtra(MID)!!)

        mViewModel.courseTestResult(intent.getStringExtra(PHONE)!!, intent.getStringExtra(NAME)!!, intent.getStringExtra(NUMBER)!!, intent.getStringExtra(MID)!!)
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tv_confirm).click {
            finish()
        }
    }

    override fun onObserve() {
        super.onObserve()

        // Only the first row is read, so the response needs at least one row. Both ends pass
        // through AppUtils.getTime and are formatted to day precision, giving text shaped like
        // "yyyy-MM-dd - yyyy-MM-dd".
        mViewModel.courseTestResultTimeLV.observe(this, { data ->
            findViewById<TextView>(R.id.tv_time).text = "${AppUtils.getDataStr(AppUtils.getTime(data.rows[0].startTime)!!.toLong(), "yyyy-MM-dd")} - ${AppUtils.getDataStr(AppUtils.getTime(data.rows[0].endTime)!!.toLong(), "yyyy-MM-dd")}"
        })

        mViewModel.courseTestResultLV.observe(this, { data ->
            findViewById<TextView>(R.id.tv_name).text = data[0].name
            findViewById<TextView>(R.id.tv_phone).text = data[0].phoneNo
            // A score of 85 is shown as "85分".
            findViewById<TextView>(R.id.tv_mark).text = "${data[0].totalScore}分"
            findViewById<TextView>(R.id.tv_group).text = intent.getStringExtra(GROUP_NAME)

            // Zero stands for "not given". getInstance defaults both times to 0, so a caller that
            // omits them, as CourseTestMessageActivity does, gets both rows hidden.
            if (intent.getLongExtra(END_TIME, 0) != 0L) {
                findViewById<LinearLayout>(R.id.ll_end_time).visible()

                findViewById<TextView>(R.id.tv_end_time).text = AppUtils.getDataStr(intent.getLongExtra(END_TIME, 0))
            }else {
                findViewById<LinearLayout>(R.id.ll_end_time).gone()
            }

            if (intent.getLongExtra(START_TIME, 0) != 0L) {
                findViewById<LinearLayout>(R.id.ll_start_time).visible()

                findViewById<TextView>(R.id.tv_start_time).text = AppUtils.getDataStr(intent.getLongExtra(START_TIME, 0))
            }else {
                findViewById<LinearLayout>(R.id.ll_start_time).gone()
            }
        })
    }

    companion object {
        private const val NUMBER = "NUMBER"
        private const val MID = "MID"
        private const val NAME = "NAME"
        private const val PHONE = "PHONE"
        private const val GROUP_NAME = "GROUP_NAME"
        private const val START_TIME = "START_TIME"
        private const val END_TIME = "END_TIME"
        /**
         * startTime and endTime default to 0, which onObserve treats as absent. The screen is
         * started from getActivity() rather than from a context passed in.
         */
        fun getInstance(number: String, id: String, name: String, phone: String, groupName: String, startTime: Long = 0, endTime: Long = 0) {
            val intent = Intent(getActivity(), CourseTestMarkActivity::class.java)
            intent.putExtra(NUMBER, number)
            intent.putExtra(MID, id)
            intent.putExtra(NAME, name)
            intent.putExtra(PHONE, phone)
            intent.putExtra(GROUP_NAME, groupName)
            intent.putExtra(START_TIME, startTime)
            intent.putExtra(END_TIME, endTime)
            getActivity().startActivity(intent)
        }
    }
}
