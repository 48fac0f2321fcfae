/*
 * Shows a circle's posts in tabbed pages and opens the publish screen for that circle. getInstance
 * passes the circle id and title as extras. The id goes to the view model's factory, and the view
 * model then fills the view pager and tab layout. Both extras are forwarded when publishing.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MarqueeTextView
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.CircleListActivityViewModel

class CircleListActivity : BaseActivity() {

    override fun setTitle(): String {
        // Falls back to the generic circle title when the title extra is missing.
        return intent.getStringExtra(CIRCLE_TITLE)?: AppUtils.getString(R.string.string_circle)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_circle_list
    }

    private lateinit var mViewModel : CircleListActivityViewModel

    override fun initView() {
        findViewById<MarqueeTextView>(R.id.tvTitle).text = intent.getStringExtra(CIRCLE_TITLE)
        // Missing id defaults to 0 here, unlike the -1 default in the detail screen.
        mViewModel = ViewModelProviders.of(this, CircleListActivityViewModel.CircleListActivityViewModelFactory(getActivity(), intent.getIntExtra(CIRCLE_ID, 0)))
                .get(CircleListActivityViewModel::class.java)
        mViewModel.setVFragment(findViewById(R.id.viewPager), findViewById(R.id.xTabLayout))
    }

    override fun wingetListener() {
        findViewById<TextView>(R.id.tvPublish).click {
            SendCircleActivity.getInstance(
                    intent.getIntExtra(CIRCLE_ID, 0),
                    intent.getStringExtra(CIRCLE_TITLE)!!
            )
        }
    }

    companion object {

        private const val CIRCLE_ID = "CIRCLE_ID"
        private const val CIRCLE_TITLE = "CIRCLE_TITLE"

        /**
         * Both extras must be set here, since the publish button requires the title.
         */
        fun getInstance(circleId: Int,circleTitle : String) {
            val intent = Intent(getActivity(), CircleListActivity::class.java)
            intent.putExtra(CIRCLE_ID,circleId)
            intent.putExtra(CIRCLE_TITLE,circleTitle)
            getActivity().startActivity(intent)
        }

    }


}
