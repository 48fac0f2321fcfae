/*
 * Target-library screen with two pages, index 0 behind the tvForMe label and index 1 behind
 * tvForChild. initView creates GoodHabitAddTargetViewModel, which sets up the ViewPager fragments
 * and keeps the current page in currentItem. Tapping a label calls setItem with that page's index,
 * the two labels and the pager, so the view model updates the index, the labels and the shown page
 * together. mViewModel is lateinit, so initView must assign it before either tap handler runs, or
 * the access throws.
 */
package uni.huilefu.ui

import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.GoodHabitAddTargetViewModel

class GoodHabitAddTargetActivity: BaseActivity() {
    private lateinit var mViewModel: GoodHabitAddTargetViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_add_target
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_target_library)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this, GoodHabitAddTargetViewModel.GoodHabitAddTargetViewModelFactory(BaseActivity.getActivity())).get(
            GoodHabitAddTargetViewModel::class.java)

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        val view1: TextView = findViewById(R.id.tvForMe)
        val view2: TextView = findViewById(R.id.tvForChild)
        // Both labels are handed over together with the pager and the fragment manager.
        mViewModel.vpSetFragment(viewPager, view1, view2, supportFragmentManager)

    }

    override fun wingetListener() {
       findViewById<TextView>(R.id.tvForMe).setOnClickListener { view ->
           if (mViewModel.currentItem == 0) {
               return@setOnClickListener
           }
           // The views are looked up again on every tap instead of being kept in fields.
           val view1: TextView = findViewById(R.id.tvForMe)
           val view2: TextView = findViewById(R.id.tvForChild)
           val viewPager: ViewPager = findViewById(R.id.viewPager)
           mViewModel.setItem(0, view1, view2, viewPager)
       }

        findViewById<TextView>(R.id.tvForChild).setOnClickListener { view ->
            if (mViewModel.currentItem == 1) {
                return@setOnClickListener
            }
            val view1: TextView = findViewById(R.id.tvForMe)
            val view2: TextView = findViewById(R.id.tvForChild)
            val viewPager: ViewPager = findViewById(R.id.viewPager)
            mViewModel.setItem(1, view1, view2, viewPager)
        }

    }

}
