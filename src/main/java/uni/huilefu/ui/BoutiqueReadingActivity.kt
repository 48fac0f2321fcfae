/*
 * Lists boutique reading content as pages in a ViewPager with an XTabLayout. getInstance starts
 * the screen with an optional title extra. initView builds the view model and calls loadData. When
 * datalv emits, its list is passed to vpSetFragment along with the pager and the tab bar.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.BoutiqueReadingViewModel

class BoutiqueReadingActivity : BaseActivity() {

    companion object {
        private val TITLE = "title"
        fun getInstance(title: String) {
            val intent = Intent(activity, BoutiqueReadingActivity::class.java)
            intent.putExtra(TITLE, title)
            activity.startActivity(intent)
        }
    }


    private lateinit var mViewModel: BoutiqueReadingViewModel
    override fun setLayoutId(): Int = R.layout.activity_boutique_reading

    /**
     * A missing or empty title extra falls back to the built-in default title. The extra is read a
     * second time with !! because the first read has just shown it is not null or empty.
     */
    override fun setTitle(): String = if (intent.getStringExtra(TITLE).isNullOrEmpty()) "精品阅读" else intent.getStringExtra(
        TITLE
    )!!

    override fun initView() {

        mViewModel = ViewModelProviders.of(this, BoutiqueReadingViewModel.BoutiqueReadingViewModelFactory(activity))
            .get(BoutiqueReadingViewModel::class.java)

        mViewModel.loadData()

    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()

        with(mViewModel) {
            datalv.observe(activity, Observer { it ->
                vpSetFragment(findViewById<ViewPager>(R.id.viewPager), findViewById<XTabLayout>(R.id.xTabLayout), it.list)
            })
        }

    }
}
