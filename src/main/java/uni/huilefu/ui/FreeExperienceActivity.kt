/*
 * Screen that shows free-experience content in a view pager under a tab layout, with both set up
 * by its view model in initView. Other code opens it through the companion function.
 */
package uni.huilefu.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_free_experience.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.FreeExperienceViewModel

class FreeExperienceActivity :BaseActivity() {

    companion object{

        const val CURRENT_ITEM = "CURRENT_ITEM"

        /**
         * Returns nothing. It starts this activity from the activity given by getActivity() and
         * stores currentItem under CURRENT_ITEM.
         */
        fun getInstance(currentItem:Int) {
            val intent = Intent(getActivity() as Context, FreeExperienceActivity::class.java)
            intent.putExtra(CURRENT_ITEM,currentItem)
            getActivity().startActivity(intent)
        }
    }

    private lateinit var mViewModel :FreeExperienceViewModel

    override fun setTitle(): String = AppUtils.getString(R.string.string_free_experience)

    override fun setLayoutId(): Int = R.layout.activity_free_experience

    override fun initView() {
        mViewModel = ViewModelProviders.of(this,FreeExperienceViewModel.FreeExperienceViewModelFactory(getActivity()))
            .get(FreeExperienceViewModel::class.java)
        // The view pager and tab layout are handed over together, so the view model sets up both.
        mViewModel.vpSetFragment(viewPager,xTabLayout)
    }


    override fun wingetListener() {

    }
}
