/*
 * Shows the family education situation answers. initView gets the ViewModel through a factory that
 * receives this activity, lets it bind the RecyclerView, then starts the fetch. initRecycle must
 * come first, because loadData's success path notifies mAdapter only if it already exists.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_show_family_message_test_question.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils

class ShowFamilyMessageTestQuestionActivity : BaseActivity() {

    private lateinit var mViewModel: ShowFamilyMessageTestQuestionViewModel

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_family_educational_situation)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_show_family_message_test_question
    }

    override fun initView() {
        // ViewModelProviders returns the existing instance for this owner when there is one, so
        // the factory, and the activity it captures, are used only on first creation.
        mViewModel = ViewModelProviders.of(
                this,
                ShowFamilyMessageTestQuestionViewModel.ShowFamilyMessageTestQuestionViewModelFactory(activity)
        ).get(ShowFamilyMessageTestQuestionViewModel::class.java)

        mViewModel.initRecycle(recyclerView)

        mViewModel.loadData()
    }

    override fun wingetListener() {

    }
}
